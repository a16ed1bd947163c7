package com.sohu.kuaizhan.wrapper;

/**
 * Shared intent keys and default API base URLs. Keep the trailing slash: relative paths such as
 * site/info resolve below it.
 */
public class Constants {
    /** Intent extra holding the url of the launch ad to open. */
    public static final String EXTRA_AD_URL = "extra_ad_url";

    /**
     * Default base URLs of the two API servers, placeholders: the settings
     * (system properties) kz.fs.url / kz.club.url point the app at a real one.
     */
    public static final String FS_BASE_URL = "https://fs.example.com/api/";
    public static final String CLUB_BASE_URL = "https://club.example.com/api/";
}
