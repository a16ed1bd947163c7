package com.sohu.kuaizhan.wrapper.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.sohu.kuaizhan.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.NativeToJsMessageQueue;
import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stub API server once, points the app at it, and drives MainActivity as a page would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    protected MainActivity activity;
    private int callbackIds;

    @BeforeClass
    public static void startServer() throws Exception {
        // Static, so one server serves every test class in the JVM; port 0 avoids clashes with
        // anything already listening.
        if (server == null) {
            server = StubServer.start(0, StubServer.DEFAULT_DATA);
        }
        // Runs for every class, so a class that left the app pointed at another server is pointed
        // back here.
        pointAt(server);
    }

    protected static void pointAt(StubServer s) {
        // Both base urls end in '/', so callers append relative paths such as "wx/login".
        System.setProperty("kz.fs.url", "http://127.0.0.1:" + s.getPort() + "/fs/");
        System.setProperty("kz.club.url", "http://127.0.0.1:" + s.getPort() + "/club/");
    }

    protected MainActivity start(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return activity;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // 250 rounds of idle plus a 20 ms sleep put the cap at roughly 5 s before the test fails.
        for (int i = 0; i < 250; i++) {
            // Idling before the first check lets a condition met by already queued work return
            // without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    protected WebView webView() {
        return (WebView) activity.appView.getView();
    }

    protected ShadowWebView shadowWeb() {
        return shadowOf(webView());
    }

    /** A page's call: PluginManager.exec("KZApp", action, id, args); returns the callback id. */
    protected String exec(String action, Object... args) throws Exception {
        // Mode 0 keeps answers in the queue until pageMessages pops them, so tests can compare the
        // exact encoded text.
        queue().setBridgeMode(0); // the page polls for answers
        // Ids count up per test instance, so the first exec in a test is KZApp1; the expected
        // message strings depend on this order.
        String id = "KZApp" + (++callbackIds);
        activity.appView.getPluginManager().exec("KZApp", action, id, new JSONArray(args).toString());
        // Plugin work posted to the main looper has run before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /** What the native side has sent to the page since the last call, encoded as Cordova does. */
    protected String pageMessages() throws Exception {
        // Popping empties the queue, so each call returns only what came since the previous one;
        // null means nothing was queued.
        String messages = queue().popAndEncode(false);
        return messages == null ? "" : messages;
    }

    private NativeToJsMessageQueue queue() throws Exception {
        // Read by reflection, so this is tied to the field name in CordovaWebViewImpl.
        Field f = CordovaWebViewImpl.class.getDeclaredField("nativeToJsMessageQueue");
        f.setAccessible(true);
        return (NativeToJsMessageQueue) f.get(activity.appView);
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }
}
