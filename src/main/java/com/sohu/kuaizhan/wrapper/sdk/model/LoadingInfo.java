/*
 * Gson-parsed reply of app/loading; LoadingUtils stores both urls in preferences.
 */
package com.sohu.kuaizhan.wrapper.sdk.model;

public class LoadingInfo {
    public String imageUrl;
    public String adUrl;
}
