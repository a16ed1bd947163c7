/*
 * Builds the content to share for the current page and passes it, together with a share
 * configuration, to ShareUtils. The content comes from the first source that applies: the value
 * staged by shareFromSdk, the result of a page script call, or the web view's own title and URL.
 * The constructor loads the share configuration from a disk cache, and each share also fetches it
 * from the server to refresh that cache. Shares that start from the script callback or from the
 * page grab are posted to the main thread through a handler.
 */
package com.sohu.kuaizhan.wrapper.plugins.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.sohu.kuaizhan.wrapper.share.ShareConfig;
import com.sohu.kuaizhan.wrapper.share.ShareContent;
import com.sohu.kuaizhan.wrapper.share.ShareUtils;
import com.sohu.kuaizhan.wrapper.utils.ACache;

import java.io.File;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;

/**
 * APP分享
 */
public class KZShare {
    /**
     * Subdirectory under the activity's cache dir that holds the ACache store for the share
     * config.
     */
    private static final String SHARE_DIR = "share";
    /**
     * ACache key for the share config JSON. The constructor reads it, and it is written after each
     * successful server fetch.
     */
    private static final String KEY_SHARE_CONF = "share_conf";

    private Activity mActivity;
    private CordovaWebView mAppView;

    private final File mShareCacheDir;
    /**
     * Last known share config. It stays null until the disk cache or a server reply supplies one,
     * and shareWithContent checks it to decide whether to share at once.
     */
    private ShareConfig mShareConfig;

    /**
     * Content staged by shareFromSdk. While it is non-null, share() uses it instead of asking the
     * page, until resetSdkShare clears it.
     */
    private ShareContent mKZSdkShareContent;

    /**
     * Bound to the main looper. The script callback and the page-grab path post shareWithContent
     * through it.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private KZShare(CordovaWebView appView, Activity activity) {
        mAppView = appView;
        mActivity = activity;
        mShareCacheDir = new File(mActivity.getCacheDir().getAbsolutePath() + File.separator + SHARE_DIR);
        //缓存分享配置
        try {
            final ACache aCache = ACache.get(mShareCacheDir);
            JSONObject jo = aCache.getAsJSONObject(KEY_SHARE_CONF);
            if (jo != null) {
                mShareConfig = ShareConfig.fromJson(jo);
            }
        } catch (JSONException e) {
            /*ignore*/
        }
    }

    public static KZShare create(CordovaWebView webView, Activity activity) {
        return new KZShare(webView, activity);
    }

    /**
     * The content is stored in every case. share=true shares it at once, while false only stages
     * it for a later share() call.
     */
    public void shareFromSdk(String image, String title, String description, String url, boolean share) {
        mKZSdkShareContent = new ShareContent.Builder()
                .setTitle(title)
                .setDescription(description)
                .setUrl(url)
                .setImage(image)
                .build();
        if (share) {
            share();
        }
    }

    public void share() {
        if (mKZSdkShareContent != null) {
            shareWithContent(mKZSdkShareContent);
        } else {
            // The callback gets the script result serialized as JSON, so an undefined or null
            // result arrives as the string "null", which leads to the page grab.
            mAppView.evaluateJavascript("SOHUZ.api.share_info()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (value == null || value.equals("null")) {
                        shareFromPageGrab();
                    } else {
                        // A missing title, desc, pic or url reads as "". A result that is not a
                        // JSON object falls back to the page title and URL.
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            String title = jsonObject.optString("title");
                            String description = jsonObject.optString("desc");
                            String image = jsonObject.optString("pic");
                            String url = jsonObject.optString("url");   // 可能返回空字符串
                            String webUrl = mAppView.getUrl();
                            // URL fallback chain: the page's url, then the web view's current URL,
                            // then the app home page. For example, url "" with webUrl "" ends with
                            // the home page.
                            if (TextUtils.isEmpty(url)) {
                                if (TextUtils.isEmpty(webUrl)) {
                                    url = KZApplication.getInstance().getHomePage();
                                } else {
                                    url = webUrl;
                                }
                            }
                            final ShareContent shareContent = new ShareContent.Builder()
                                    .setTitle(title)
                                    .setDescription(description)
                                    .setUrl(url)
                                    .setImage(image)
                                    .build();
                            // The share runs on the main thread through mMainHandler, not directly
                            // inside the script callback.
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    shareWithContent(shareContent);
                                }
                            });
                        } catch (JSONException e) {
                            shareFromPageGrab();
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses the web view title as both title and description, with no image. A null or empty title
     * or URL becomes "".
     */
    public void shareFromPageGrab() {
        String shareTitle = mAppView.getTitle();
        shareTitle = TextUtils.isEmpty(shareTitle) ? "" : shareTitle;
        String shareUrl = mAppView.getUrl();
        shareUrl = TextUtils.isEmpty(shareUrl) ? "" : shareUrl;

        final ShareContent shareContent = new ShareContent.Builder()
                .setTitle(shareTitle)
                .setDescription(shareTitle)
                .setUrl(shareUrl)
                .setImage(null)
                .build();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                shareWithContent(shareContent);
            }
        });
    }

    /**
     * After this, share() goes back to asking the page script.
     */
    public void resetSdkShare() {
        mKZSdkShareContent = null;
    }

    /**
     * With a cached config the share happens at once, and the server fetch still runs to refresh
     * the cache. Without one, the share happens only if the fetch succeeds with a non-null config;
     * otherwise nothing is shared.
     */
    private void shareWithContent(final ShareContent shareContent) {
        if (mShareConfig != null) {
            doShare(mShareConfig, shareContent);
        }

        ApplicationService service = FSApi.getHttpClient().getService(ApplicationService.class);
        Call<ShareConfig> call = service.getShareConfig(KZApplication.getInstance().getSiteId(), "all");
        call.enqueue(new ResultCallback<ShareConfig>() {
            @Override
            public void onSuccess(ShareConfig shareConfig) {
                if (shareConfig != null) {
                    if (mShareConfig == null) {/* mShareConfig不为空的情况下，上面会执行doShare方法，此处不需要调用 */
                        doShare(shareConfig, shareContent);
                    }
                    // 缓存shareConfig
                    mShareConfig = shareConfig;
                    try {
                        ACache.get(mShareCacheDir).put(KEY_SHARE_CONF, ShareConfig.toJson(mShareConfig));
                    } catch (JSONException e) {/*ignore*/}
                }
            }
        });

    }

    private void doShare(@NonNull ShareConfig shareConfig, @NonNull ShareContent shareContent) {
        ShareUtils.share(mActivity, shareConfig, shareContent);
    }


}
