/*
 * Fetches the site's launch-screen info asynchronously. On success, it saves the image and ad urls
 * under two preference keys for the next start to read. On failure, the stored values stay as they
 * were.
 */
package com.sohu.kuaizhan.wrapper.utils;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.model.LoadingInfo;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;

public class LoadingUtils {
    private static final String KEY_IMAGE_URL = "loading_image_url";
    private static final String KEY_AD_URL = "loading_ad_url";

    /** Stores the launch image and ad urls in preferences for the next start. */
    public static void fetchLoadingInfo() {
        final KZApplication app = KZApplication.getInstance();
        FSApi.getHttpClient().getService(ApplicationService.class)
                .getLoadingInfo(app.getSiteId())
                .enqueue(new ResultCallback<LoadingInfo>() {
                    @Override
                    public void onSuccess(LoadingInfo data) {
                        // A null field from the server is stored as null, which SharedPreferences
                        // treats as removing the key.
                        SharedPreferencesUtils.putString(app, KEY_IMAGE_URL, data.imageUrl);
                        SharedPreferencesUtils.putString(app, KEY_AD_URL, data.adUrl);
                    }
                });
    }
}
