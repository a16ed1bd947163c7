/*
 * One pop menu entry; KZPopMenusAdapter shows its name and, when icons are on, its iconRes
 * drawable.
 */
package com.sohu.kuaizhan.wrapper.plugins.module;

public class KZPopMenuItem {
    public String id;
    public String name;
    public int iconRes;
}
