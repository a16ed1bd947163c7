/*
 * Sends one launch report to the fs server with the app's site id and version name. Only success
 * is handled, by logging the returned count. Failures pass unnoticed because ResultCallback's
 * failure hooks are empty.
 */
package com.sohu.kuaizhan.wrapper.statistics;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.model.LaunchStats;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.sohu.kuaizhan.wrapper.utils.LogUtils;

public class StatisticsHelper {

    /** Reports one launch of this version for the site. */
    public void onApplicationCreate() {
        KZApplication app = KZApplication.getInstance();
        FSApi.getHttpClient().getService(ApplicationService.class)
                .reportLaunch(app.getSiteId(), app.getVersionName())
                .enqueue(new ResultCallback<LaunchStats>() {
                    @Override
                    public void onSuccess(LaunchStats data) {
                        LogUtils.d("launches: " + data.launches);
                    }
                });
    }
}
