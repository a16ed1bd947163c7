/*
 * Reads site and push settings from the manifest meta-data when the process starts, starts the
 * push, cloud analytics, crash-handler, statistics and loading-image services, and exposes the
 * values through a static singleton. The home page comes first from the saved "home_url"
 * preference and otherwise from the manifest. setSiteInfo later swaps it for the site's URL and
 * saves it, so the next start reads the saved value. Until onCreate runs, getInstance returns null
 * and the getters return null or 0.
 */
package com.sohu.kuaizhan.wrapper;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.sohu.kuaizhan.wrapper.sdk.model.SiteInfo;
import com.sohu.kuaizhan.wrapper.statistics.CrashHandler;
import com.sohu.kuaizhan.wrapper.statistics.StatisticsHelper;
import com.sohu.kuaizhan.wrapper.utils.LoadingUtils;
import com.sohu.kuaizhan.wrapper.utils.LogUtils;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;
import com.sohu.kzpush.api.KzPush;
import com.sohu.kzpush.exception.KzPushException;

public class KZApplication extends Application {

    private String mHomePage;
    private String mSiteId;
    private String mMasterPushChannel;
    private String mAppname;
    private String mCodeVersion;
    private String mJsVersion;

    private String mAespwd;
    private String mRequestToken;

    private SiteInfo mSiteInfo;

    /* push */
    private long pushId;
    private String pushKey;


    private static KZApplication mInstance;
    private static final String TAG = "KZApplicion";
    private StatisticsHelper mStatisticsHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any setup, so getInstance returns this object for the rest of onCreate
        // and after it.
        mInstance = this;
        //读取设置host，如果有自定义域名则使用自定义域名，否则用默认域名
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            mHomePage = SharedPreferencesUtils.getString(this, "home_url");
            // A URL saved earlier by setSiteInfo wins over the manifest homeUrl; null means none
            // has been saved yet.
            if (mHomePage == null) {
                mHomePage = appInfo.metaData.getString("homeUrl");
            }
            // substring(1) drops the first character of the stored string. A missing key makes
            // getString return null, so this throws a NullPointerException, which the
            // NameNotFoundException catch below does not handle.
            mSiteId = appInfo.metaData.getString("siteId").substring(1);
            mMasterPushChannel = appInfo.metaData.getString("masterPushChannel").substring(1);
            mAespwd = appInfo.metaData.getString("aesPwd");
            mRequestToken = appInfo.metaData.getString("requestToken").substring(1);
            mAppname = appInfo.metaData.getString("appName");
            mCodeVersion = appInfo.metaData.getString("codeVersion");
            // getFloat returns 0.0 for a missing key, so mJsVersion would then be "0.0".
            mJsVersion = String.valueOf(appInfo.metaData.getFloat("jsVersion"));

            /* push */
            pushId = Long.valueOf(appInfo.metaData.getString("pushId").substring(1));
            pushKey = appInfo.metaData.getString("pushKey");
            Log.d(TAG, "PushId:" + pushId);
            // A push setup failure is only printed, so the rest of startup still runs.
            try {
                KzPush.enableDebug(false);
                KzPush.initialize(this, pushId, pushKey);
            } catch (KzPushException e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, every config field stays null and pushId stays 0, push
            // is not set up, and the services below still start.
            LogUtils.d("error for retrieve appInfo.");
        }
        //init AVOSCloud
        AVOSCloud.initialize(this, "YOUR_AVOSCLOUD_APP_ID", "YOUR_AVOSCLOUD_APP_KEY");
        AVOSCloud.setDebugLogEnabled(true);
        AVAnalytics.enableCrashReport(this, false);
        CrashHandler.getInstance(this).enableCrashHandler(true);
        //数据统计
        mStatisticsHelper = new StatisticsHelper();
        mStatisticsHelper.onApplicationCreate();

        //获取启动图片
        LoadingUtils.fetchLoadingInfo();
    }

    public void setSiteInfo(SiteInfo siteInfo) {
        // Site info lacking a URL, logo or name is ignored as a whole, leaving the home page and
        // the saved preference unchanged.
        if (siteInfo == null || TextUtils.isEmpty(siteInfo.siteUrl)
                || TextUtils.isEmpty(siteInfo.logo) || TextUtils.isEmpty(siteInfo.siteName))
            return;

        this.mSiteInfo = siteInfo;
        // A non-empty privateSiteUrl takes priority. With privateSiteUrl empty and siteUrl
        // "a.com", the home page becomes "a.com".
        if (!TextUtils.isEmpty(mSiteInfo.privateSiteUrl)) {
            mHomePage = siteInfo.privateSiteUrl;
        } else {
            mHomePage = mSiteInfo.siteUrl;
        }
        //把自定义域名保存的sharePreference
        SharedPreferencesUtils.putString(this, "home_url", mHomePage);
    }

    public static KZApplication getInstance() {
        return mInstance;
    }


    public String getSiteName() {
        // Stays null until setSiteInfo accepts a complete SiteInfo.
        return mSiteInfo != null ? mSiteInfo.siteName : null;
    }

    public String getHomePage() {
        return mHomePage;
    }

    public String getSiteId() {
        return mSiteId;
    }

    public String getMasterPushChannel() {
        return mMasterPushChannel;
    }

    public String getAppname() {
        return mAppname;
    }

    public String getCodeVersion() {
        return mCodeVersion;
    }

    public String getJsVersion() {
        return mJsVersion;
    }

    public String getVersionName() {
        // "0.0.0" is returned only when the package lookup fails.
        String versionName = "0.0.0";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {}
        return versionName;
    }

    public int getVersionCode() {
        // -1 marks a failed package lookup.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {}
        return versionCode;
    }

    public String getAespwd() {
        return mAespwd;
    }

    public String getRequestToken() {
        return mRequestToken;
    }

    /* push */
    public long getPushId() {
        return pushId;
    }

    /**
     * Changes only the stored value; KzPush keeps the id it was initialized with in onCreate.
     */
    public void setPushId(long pushId) {
        this.pushId = pushId;
    }
    /* push */

}
