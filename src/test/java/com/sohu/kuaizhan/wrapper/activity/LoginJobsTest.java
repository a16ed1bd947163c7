/*
 * Drives login-related plugin actions through MainActivity against the stub server. The page's
 * wxLogin call sends a WeChat auth request, and a simulated answer delivered through
 * WXEntryActivity is exchanged for an access_token cookie before the redirect loads. logout clears
 * cookies, and the page's document.cookie decides the push user. Helpers open the activity and
 * wait for site info, fake WeChat answers and page loads, and call the stub club API directly over
 * HTTP.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.CookieManager;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;
import com.sohu.kuaizhan.wrapper.wxapi.WXEntryActivity;
import com.sohu.kzpush.api.KzPush;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends AppTestBase {
    private static final String SITE = "https://site8230993899.example.com/";
    private static final String ME = SITE + "me";
    /**
     * Static so it is shared by every test in the class: the stub refuses a code once used, so
     * wx-code-bob is spent once and later callers reuse the token.
     */
    private static String bobToken;
    /**
     * Kept so wxAnswer can pause and resume the same activity that open started.
     */
    private ActivityController<MainActivity> ctl;

    private void open() throws Exception {
        ctl = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        activity = ctl.get();
        idleUntil(() -> KZApplication.getInstance().getSiteName() != null);
    }

    /** WeChat calls WXEntryActivity back with this answer, then MainActivity resumes. */
    private void wxAnswer(int err, String code) {
        // The response is serialised into a Bundle and passed as intent extras, so WXEntryActivity
        // reads it as it would read a real callback.
        SendAuth.Resp r = new SendAuth.Resp();
        r.errCode = err;
        r.code = code;
        Bundle b = new Bundle();
        r.toBundle(b);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(b)).setup();
        // Forces the pause and resume cycle the answer needs before MainActivity acts on it.
        ctl.pause().resume();
    }

    /** A page loads and finishes; its document.cookie is c. */
    private void pageCookie(String c) {
        // Client callbacks are switched on before loadUrl so the finished load makes the app
        // evaluate document.cookie; the callback then gets the cookie string JSON-quoted, as a
        // WebView returns script results.
        shadowWeb().performSuccessfulPageLoadClientCallbacks();
        webView().loadUrl(SITE + "p");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("document.cookie", shadowWeb().getLastEvaluatedJavascript());
        shadowWeb().getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(c));
    }

    private static String club(String method, String path) throws Exception {
        // Calls the stub club API directly, bypassing the app; kz.club.url is the property pointAt
        // sets.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("kz.club.url") + path).openConnection();
        c.setRequestMethod(method);
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token.
            return s.useDelimiter("\\A").next();
        }
    }

    private static String bobToken() throws Exception {
        if (bobToken == null) {
            // The stub answers with a JSON string, so the quotes are stripped to leave the bare
            // token.
            bobToken = club("POST", "wx/login?site_id=8230993899&code=wx-code-bob").replace("\"", "");
        }
        return bobToken;
    }

    private static void settle() throws Exception {
        // Idles the main looper for about half a second so any late network answer has been
        // handled before a negative assert.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    private static String cookies() {
        // valueOf turns a null cookie list into the string "null", which logout asserts.
        return String.valueOf(CookieManager.getInstance().getCookie(SITE));
    }

    @Test // WeChat login: a cancelled answer does nothing; the code becomes a token cookie, the redirect loads
    public void wxLogin() throws Exception {
        open();
        // Identity of the last sent request is compared, so a new object proves wxLogin sent one,
        // with the snsapi_userinfo scope.
        BaseReq before = WXAPIFactory.getLastSentReq();
        exec("wxLogin", "wx-app", ME);
        assertNotSame(before, WXAPIFactory.getLastSentReq());
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.getLastSentReq()).scope);
        // errCode -2 is a cancelled answer; after settling, the redirect must still not have
        // loaded.
        wxAnswer(-2, "wx-code-alice");
        settle();
        assertNotEquals(ME, shadowWeb().getLastLoadedUrl());
        wxAnswer(0, "wx-code-alice");
        idleUntil(() -> ME.equals(shadowWeb().getLastLoadedUrl()));
        // The token is read back from the cookie and checked against the stub, where alice's code
        // maps to user 10001.
        Matcher m = Pattern.compile("access_token=(\\w+)").matcher(cookies());
        assertTrue(cookies(), m.find());
        assertTrue(club("GET", "user/id?access_token=" + m.group(1)).contains("\"10001\""));
    }

    @Test // logout clears the cookies and loads the redirect, a bare host made http://
    public void logout() throws Exception {
        open();
        CookieManager.getInstance().setCookie(SITE, "access_token=x");
        exec("logout", "site8230993899.example.com/bye");
        assertEquals("null", cookies());
        assertEquals("http://site8230993899.example.com/bye", shadowWeb().getLastLoadedUrl());
        exec("logout", ME);
        assertEquals(ME, shadowWeb().getLastLoadedUrl());
    }

    @Test // a new access_token (the last cookie) registers its user for push; losing it unregisters
    public void pushUser() throws Exception {
        open();
        // bob's real token, so the app can resolve it to user 10002; here access_token is the last
        // cookie.
        String t = bobToken();
        pageCookie("a=1; access_token=" + t);
        idleUntil(() -> "10002".equals(KzPush.getUser()));
        assertEquals(t, SharedPreferencesUtils.getString(activity, "access_token"));
        // Dropping the cookie clears the push user and stores an empty token rather than removing
        // the key.
        pageCookie("a=1");
        assertNull(KzPush.getUser());
        assertEquals("", SharedPreferencesUtils.getString(activity, "access_token"));
    }

    @Test // no login for an empty scope or state or a used code; no push user for an unknown token
    public void refused() throws Exception {
        open();
        // Either empty argument stops wxLogin before any request goes out, so the last sent
        // request stays the same object.
        BaseReq before = WXAPIFactory.getLastSentReq();
        exec("wxLogin", "", ME);
        exec("wxLogin", "wx-app", "");
        assertSame(before, WXAPIFactory.getLastSentReq());
        // Spends wx-code-bob first, so the answer below carries a used code that the stub refuses.
        bobToken();
        exec("wxLogin", "wx-app", ME);
        wxAnswer(0, "wx-code-bob");
        // An unknown token, placed before another cookie, must register no push user.
        pageCookie("access_token=nope; a=1");
        settle();
        assertNotEquals(ME, shadowWeb().getLastLoadedUrl());
        assertFalse(cookies().contains("access_token"));
        assertNull(KzPush.getUser());
    }
}
