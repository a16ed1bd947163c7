package com.sohu.kuaizhan.wrapper.activity;

import android.app.AlertDialog;
import android.content.Intent;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShareJobsTest extends AppTestBase {
    /**
     * The url is left as %s so each test sets its own; the shared text is desc, a space, then the
     * url.
     */
    private static final String INFO = "{\"title\":\"T\",\"desc\":\"D\",\"pic\":\"http://p/i.png\",\"url\":\"%s\"}";

    private void clickShare(String info) {
        // Clears any earlier dialog so it is not taken for the one this share opens.
        ShadowAlertDialog.reset();
        view(R.id.share).performClick();
        assertEquals("SOHUZ.api.share_info()", shadowWeb().getLastEvaluatedJavascript());
        shadowWeb().getLastEvaluatedJavascriptCallback().onReceiveValue(info);
    }

    /** Waits for the share dialog, picks item i; checks the ACTION_SEND that goes out. */
    private void pick(int i, String pkg, String subject, String text) throws Exception {
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Cleared right after being taken so the next pick waits for a new dialog.
        ShadowAlertDialog.reset();
        // The item order fixes the indexes tests pass: 0 goes to com.tencent.mm, 1 to
        // com.sina.weibo, 2 to com.tencent.mobileqq.
        assertArrayEquals(new String[]{"微信", "微博", "QQ"}, shadowOf(d).getItems());
        shadowOf(d).clickOnItem(i);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(pkg, sent.getPackage());
        assertEquals(subject, sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test // the share button shares the page's share info to the platform picked
    public void sharesPageInfo() throws Exception {
        start(new Intent());
        clickShare(String.format(INFO, "http://s/a"));
        pick(1, "com.sina.weibo", "T", "D http://s/a");
    }

    @Test // a page without share info shares its title and url
    public void nullInfoSharesPage() throws Exception {
        start(new Intent());
        String url = webView().getUrl(); // Robolectric's title is the url too
        clickShare("null");
        pick(0, "com.tencent.mm", url, url + " " + url);
    }

    @Test // info lacking a field shares what it has; a result that is no object shares the page
    public void incompleteInfo() throws Exception {
        start(new Intent());
        String url = webView().getUrl();
        clickShare("{\"title\":\"T\",\"url\":\"http://s/a\"}");
        // The missing desc becomes an empty string, so the text starts with the space.
        pick(0, "com.tencent.mm", "T", " http://s/a");
        // A JSON string is valid JSON but no object, so it counts as no share info.
        clickShare("\"T\"");
        pick(0, "com.tencent.mm", url, url + " " + url);
    }

    @Test // an empty url falls back to the web view's url, then to the home page
    public void emptyUrlFallsBack() throws Exception {
        start(new Intent());
        // Waiting for site info makes the app's home page differ from the web view's first url, so
        // the two fallbacks can be told apart.
        idleUntil(() -> KZApplication.getInstance().getSiteName() != null);
        String url = webView().getUrl();
        clickShare(String.format(INFO, ""));
        pick(2, "com.tencent.mobileqq", "T", "D " + url);
        // An empty load leaves the web view's url empty, forcing the second fallback to the home
        // page.
        webView().loadUrl("");
        clickShare(String.format(INFO, ""));
        String home = KZApplication.getInstance().getHomePage();
        assertNotEquals(url, home);
        pick(2, "com.tencent.mobileqq", "T", "D " + home);
        settle(); // the server's answer opens no second dialog
        // Exactly the two picked dialogs; a third would mean the late answer opened another.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test // content given by the page: shared at once, or kept for the next share until reset
    public void sdkShare() throws Exception {
        start(new Intent());
        // The arguments are title, desc, pic, url and whether to share at once.
        exec("share", "ST", "SD", "http://p/s.png", "http://s/sdk", true);
        pick(0, "com.tencent.mm", "ST", "SD http://s/sdk");
        exec("share", "K", "KD", null, "http://s/k", false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        view(R.id.share).performClick();
        pick(0, "com.tencent.mm", "K", "KD http://s/k");
        // Drops the kept content so the page's own share info is used again.
        exec("reset");
        clickShare(String.format(INFO, "http://s/a"));
        pick(0, "com.tencent.mm", "T", "D http://s/a");
    }

    @Test // config cached: a new start shares from it with the server down; with neither nothing shows
    public void configCache() throws Exception {
        int port;
        // Binding port 0 and closing at once yields a port nothing listens on.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String down = "http://127.0.0.1:" + port + "/fs/";
        try {
            start(new Intent());
            // Set after start, so only the share's config request hits the closed port, and no
            // config has been cached yet.
            System.setProperty("kz.fs.url", down);
            clickShare(String.format(INFO, "http://s/a"));
            settle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            pointAt(server);
            clickShare(String.format(INFO, "http://s/b"));
            pick(0, "com.tencent.mm", "T", "D http://s/b");
            // A new start with the server down must share from the config cached by the previous
            // share.
            start(new Intent());
            System.setProperty("kz.fs.url", down);
            clickShare(String.format(INFO, "http://s/c"));
            pick(1, "com.sina.weibo", "T", "D http://s/c");
        } finally {
            // The other tests in this class expect the shared server.
            pointAt(server);
        }
    }
}
