/*
 * Retrofit description of the server endpoints. Each method returns an unexecuted Call that
 * callers enqueue. Every argument, including those of the POST, is sent as a query parameter.
 */
package com.sohu.kuaizhan.wrapper.sdk.service;

import com.sohu.kuaizhan.wrapper.sdk.model.LaunchStats;
import com.sohu.kuaizhan.wrapper.sdk.model.LoadingInfo;
import com.sohu.kuaizhan.wrapper.sdk.model.SiteInfo;
import com.sohu.kuaizhan.wrapper.sdk.model.UserInfo;
import com.sohu.kuaizhan.wrapper.sdk.model.VersionInfo;
import com.sohu.kuaizhan.wrapper.share.ShareConfig;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ApplicationService {
    @GET("site/info")
    Call<SiteInfo> getSiteInfo(@Query("site_id") String siteId);

    @GET("share/config")
    Call<ShareConfig> getShareConfig(@Query("site_id") String siteId, @Query("platform") String platform);

    @GET("app/version")
    Call<VersionInfo> getVersionInfo(@Query("site_id") String siteId);

    @GET("app/loading")
    Call<LoadingInfo> getLoadingInfo(@Query("site_id") String siteId);

    /**
     * Takes the version name, not the version code, as StatisticsHelper passes it.
     */
    @GET("stats/launch")
    Call<LaunchStats> reportLaunch(@Query("site_id") String siteId, @Query("version") String version);

    @POST("wx/login")
    Call<String> loginFromWX(@Query("site_id") String siteId, @Query("code") String code);

    /**
     * The only endpoint keyed by an access token instead of a site id.
     */
    @GET("user/id")
    Call<UserInfo> getUserId(@Query("access_token") String accessToken);
}
