/*
 * Fresh client per call; kz.fs.url overrides the default fs URL.
 */
package com.sohu.kuaizhan.wrapper.sdk.api;

import com.sohu.kuaizhan.wrapper.Constants;

public class FSApi {
    public static HttpClient getHttpClient() {
        return new HttpClient("kz.fs.url", Constants.FS_BASE_URL);
    }
}
