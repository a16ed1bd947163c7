/*
 * Data for a pop menu: a title, its colours as strings, and its entries.
 */
package com.sohu.kuaizhan.wrapper.plugins.module;

import java.util.List;

public class KZPopMenu {
    public String title;
    public String titleColor;
    public String actionBarColor;
    public String statusBarColor;
    public List<KZPopMenuItem> menus;
}
