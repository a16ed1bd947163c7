/*
 * Gson-parsed reply of site/info; field names match the JSON keys.
 */
package com.sohu.kuaizhan.wrapper.sdk.model;

public class SiteInfo {
    public String siteName;
    public String siteUrl;
    public String privateSiteUrl;
    public String logo;
}
