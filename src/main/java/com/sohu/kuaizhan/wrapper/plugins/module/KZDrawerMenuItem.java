/*
 * One drawer menu entry; KZDrawerMenuAdapter shows its name as the title.
 */
package com.sohu.kuaizhan.wrapper.plugins.module;

public class KZDrawerMenuItem {
    public String id;
    public String name;
}
