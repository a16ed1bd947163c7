/*
 * Gson reply of app/version; versionCode is compared with the installed code.
 */
package com.sohu.kuaizhan.wrapper.sdk.model;

public class VersionInfo {
    public int versionCode;
    public String versionName;
    public String url;
    public String description;
}
