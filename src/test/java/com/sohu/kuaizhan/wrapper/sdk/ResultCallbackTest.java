/*
 * Runs a real site-info request through FSApi's client and a ResultCallback against a local
 * MockWebServer, checking which callback branch each queued server outcome reaches. The test
 * points the kz.fs.url system property at the mock server and restores it afterwards. call()
 * clears the shared result field, enqueues the request, then pumps the main looper until a branch
 * fills that field.
 */
package com.sohu.kuaizhan.wrapper.sdk;

import android.app.Application;
import android.os.Looper;

import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.model.SiteInfo;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultCallbackTest {
    /**
     * Written by whichever callback branch runs; call() resets it to null first so an earlier
     * result cannot end the wait.
     */
    private String got;

    private String call() throws Exception {
        got = null;
        FSApi.getHttpClient().getService(ApplicationService.class).getSiteInfo("1").enqueue(new ResultCallback<SiteInfo>() {
            public void onSuccess(SiteInfo d) { got = "ok " + d.siteName; }
            // Records only whether a throwable is attached, so no particular exception type is
            // asserted.
            protected void onNetworkFailure(NetworkFailure f) { got = "net " + (f.throwable != null); }
            protected void onRequestFailure(RequestFailure f) { got = "request " + f.code; }
            protected void onInterfaceFailure(InterfaceFailure f) { got = "interface"; }
        });
        // Waits at most 250 × 20 ms, about 5 seconds, idling the main looper so callbacks posted
        // to it run; on timeout it returns null.
        for (int i = 0; i < 250 && got == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    // Each server outcome reaches its own ResultCallback method.
    @Test
    public void outcomes() throws Exception {
        String old = System.getProperty("kz.fs.url");
        MockWebServer server = new MockWebServer();
        server.start();
        System.setProperty("kz.fs.url", server.url("/fs/").toString());
        try {
            // MockWebServer serves queued responses in order, so the next three calls get a JSON
            // body, a 500 and an empty body.
            server.enqueue(new MockResponse().setBody("{\"siteName\":\"s\"}"));
            server.enqueue(new MockResponse().setResponseCode(500));
            server.enqueue(new MockResponse().setBody(""));
            assertEquals("ok s", call());
            assertEquals("request 500", call());
            assertEquals("interface", call());
            // With the server shut down, the fourth call cannot connect.
            server.shutdown();
            assertEquals("net true", call());
        } finally {
            // Puts back the earlier value, or clears the property if there was none.
            if (old == null) System.clearProperty("kz.fs.url"); else System.setProperty("kz.fs.url", old);
        }
    }
}
