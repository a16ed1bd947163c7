package com.sohu.kuaizhan.wrapper;

public class Constants {
    /** Intent extra holding the url of the launch ad to open. */
    public static final String EXTRA_AD_URL = "extra_ad_url";

    /** Production base URLs of the two API servers. */
    public static final String FS_BASE_URL = "https://fs.kuaizhan.com/api/";
    public static final String CLUB_BASE_URL = "https://club.kuaizhan.com/api/";
}
