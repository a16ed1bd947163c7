/*
 * Builds a new club-server client on each call; kz.club.url overrides the default.
 */
package com.sohu.kuaizhan.wrapper.sdk.api;

import com.sohu.kuaizhan.wrapper.Constants;

public class ClubApi {
    public static HttpClient getHttpClient() {
        return new HttpClient("kz.club.url", Constants.CLUB_BASE_URL);
    }
}
