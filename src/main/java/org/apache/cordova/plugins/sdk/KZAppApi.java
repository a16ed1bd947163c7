/*
 * Contract the hosting activity must implement. KZAppPlugin casts the Cordova activity to it and
 * calls these methods on the UI thread, with arguments parsed from the page's JavaScript call.
 */
package org.apache.cordova.plugins.sdk;

import com.sohu.kuaizhan.wrapper.plugins.module.KZDrawerMenuItem;
import com.sohu.kuaizhan.wrapper.plugins.module.KZPopMenuItem;

import java.util.List;

import org.apache.cordova.CallbackContext;

/**
 * Native actions the pages call through the KZApp plugin (KZAppPlugin), one method per action.
 */
public interface KZAppApi {
    void setActionBarTitle(String title);

    void setActionBarColor(String color);

    /**
     * Methods that take a CallbackContext answer the page themselves. For the others, the plugin
     * sends success after the call returns.
     */
    void setBackClick(boolean intercept, CallbackContext callbackContext);

    void setWebPopMenu(List<KZPopMenuItem> menus, CallbackContext callbackContext);

    void setActionMoreClick(boolean visible, CallbackContext callbackContext);

    void setNewMessage(boolean visible, CallbackContext callbackContext);

    void setPageType(int type_id);

    void setLeftDrawerMenu(List<KZDrawerMenuItem> drawerItemList, CallbackContext callbackContext);

    void wxLogin(String scope, String state);

    void logout(String state);

    void share(String title, String desc, String imgUrl, String kzUrl, boolean trigger);

    void exit();

    void reset();
}
