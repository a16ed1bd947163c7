/*
 * Drives WeChat sign-in and turns its result into a site login in a Cordova WebView. createWXLogin
 * registers the app id with the WeChat SDK. login stores the redirect url in a static field and
 * sends an auth request. handleIntent passes WeChat's reply to onResp, which keeps the auth
 * response statically until getWXAuthResp takes it. onWXAuthResult rebuilds the response from a
 * Bundle and exchanges its code for a token through ApplicationService. On success it stores the
 * token as a cookie and loads the redirect url. logout clears cookies and loads a given url.
 */
package com.sohu.kuaizhan.wrapper.plugins.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.ClubApi;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.cordova.CordovaWebView;

import retrofit.Call;

public class WeiXin implements IWXAPIEventHandler {

    IWXAPI mWXApi;
    Context mContext;

    /**
     * Static, so every constructor call overwrites mAppId, and the mRedirect set by login is what
     * onWXAuthResult later reads.
     */
    public static String mAppId;
    public static String mRedirect;

    /**
     * Holds the last auth response until getWXAuthResp takes it.
     */
    private static SendAuth.Resp mWXResp;

    private WeiXin(String appId, Context context) {
        mAppId = appId;
        mContext = context;
        mWXApi = WXAPIFactory.createWXAPI(context, appId);
        mWXApi.registerApp(appId);
    }

    public static WeiXin createWXLogin(String appId, Context context) {
        return new WeiXin(appId, context);
    }

    public void login(String redirect) {
        mRedirect = redirect;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "android_kuaizhan_wrapper";
        mWXApi.sendReq(req);
    }

    public void handleIntent(Intent intent) {
        mWXApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only auth responses are kept; other response types are ignored.
        if (baseResp instanceof SendAuth.Resp) {
            mWXResp = (SendAuth.Resp) baseResp;
        }
    }

    /**
     * One-shot read: the field is cleared, so a second call returns null until another auth
     * response arrives.
     */
    public static SendAuth.Resp getWXAuthResp() {
        SendAuth.Resp resp = mWXResp;
        mWXResp = null;
        return resp;
    }

    public static void onWXAuthResult(final CordovaWebView webView, Bundle bundle){
        final SendAuth.Resp resp = new SendAuth.Resp();
        final String redirectUrl = mRedirect; // 临时存一份，防止调用login()改变当前的redirectUrl
        resp.fromBundle(bundle);
        // Any other error code, such as a cancelled or denied auth, does nothing, and the WebView
        // is left as it is.
        if(resp.errCode == BaseResp.ErrCode.ERR_OK){
            String code = resp.code;
            // 通过code获取access_token
            ApplicationService applicationService = ClubApi.getHttpClient().getService(ApplicationService.class);
            final String siteId = KZApplication.getInstance().getSiteId();
            Call<String> loginCall = applicationService.loginFromWX(siteId,code);
            loginCall.enqueue(new ResultCallback<String>() {
                @Override
                public void onSuccess(String token) {
                    // An empty token or a missing redirect url ends the callback without loading
                    // anything. The three failure callbacks are empty, so failures also leave the
                    // page unchanged.
                    if (TextUtils.isEmpty(token)) {
                        return;
                    } else if(TextUtils.isEmpty(redirectUrl)){
                        return;
                    }

                    // 登录至快站
                    setTokenToWebView(webView,redirectUrl,token);
                    webView.loadUrl(redirectUrl);
                }

                @Override
                protected void onNetworkFailure(ResultCallback.NetworkFailure failure) {
                }

                @Override
                protected void onRequestFailure(ResultCallback.RequestFailure failure) {
                }

                @Override
                protected void onInterfaceFailure(ResultCallback.InterfaceFailure failure) {
                }
            });
        }
    }

    private static void setTokenToWebView(CordovaWebView webView, String redirectUrl, String token){
        // 3600 * 24 * 180 = 15,552,000 seconds, which is 180 days. The expiry is kept in epoch
        // seconds and multiplied back by 1000 for Date.
        long durationExpires = 3600 * 24 * 180;
        long timeExpires = System.currentTimeMillis() / 1000 + durationExpires;
        Date date = new Date(timeExpires * 1000);
        // The cookie Expires date is written in English day and month names, in GMT.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The leading dot in Domain makes the cookie cover the redirect host and its subdomains.
        String domain = Uri.parse(redirectUrl).getHost();
        String cookieValue = String.format("access_token=%s; Domain=.%s; Path=/; Expires=%s",
                token, domain, dateFormat.format(date));
        // The cookie is stored against the application's home page url, while its Domain attribute
        // names the redirect host.
        webView.getCookieManager().setCookie(KZApplication.getInstance().getHomePage(),cookieValue);
    }

    public static void logout(@NonNull CordovaWebView webView,String redirect) {
        // Clearing every cookie also removes the access_token cookie set at login.
        webView.getCookieManager().clearCookies();
        if (!redirect.startsWith("http://") && !redirect.startsWith("https://")) {
            redirect = "http://" + redirect;
        }
        webView.loadUrl(redirect);
    }
}
