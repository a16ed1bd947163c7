/*
 * Checks what happens when the application and MainActivity start against the stub server:
 * meta-data read into KZApplication, the crash handler, launch report and launch-image prefs, the
 * home page that site info replaces, site-info validation, ad and target urls, BaseFragment
 * navigation, the daily version check with its update dialog, and back handling. Small helpers
 * read state from KZApplication, the shadow web view and shared preferences. newerVersion runs a
 * second stub server from edited data and points the app back at the shared one in finally, so
 * later tests see the default server.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.sohu.kuaizhan.stubserver.StubServer;
import com.sohu.kuaizhan.wrapper.Constants;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.fragment.BaseFragment;
import com.sohu.kuaizhan.wrapper.sdk.model.SiteInfo;
import com.sohu.kuaizhan.wrapper.statistics.CrashHandler;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;
import com.sohu.kuaizhan.wrapper.utils.VersionUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

public class StartJobsTest extends AppTestBase {
    /**
     * HOME is the meta-data home page used before site info arrives; SITE is the stub's site url
     * that replaces it.
     */
    private static final String HOME = "https://8230993899.example.com/", SITE = "https://site8230993899.example.com/";

    private KZApplication app() {
        return KZApplication.getInstance();
    }

    private String url() {
        return shadowWeb().getLastLoadedUrl();
    }

    private String pref(String key) {
        return SharedPreferencesUtils.getString(app(), key);
    }

    // Meta-data, push, crash handler, launch report, launch-image info; a refused push id does not stop start.
    @Test
    public void start() throws Exception {
        KZApplication a = app();
        // The nine meta-data values are joined with | so one assert checks them all.
        assertEquals("8230993899|0|kzaespwd|kzrequesttoken|站点|1.0.2|1.2|1001|" + HOME, a.getSiteId() + "|"
                + a.getMasterPushChannel() + "|" + a.getAespwd() + "|" + a.getRequestToken() + "|" + a.getAppname() + "|"
                + a.getCodeVersion() + "|" + a.getJsVersion() + "|" + a.getPushId() + "|" + a.getHomePage());
        // Waits for both the launch-image info saved in prefs and a "launches: N" log line from
        // the launch report.
        idleUntil(() -> pref("loading_ad_url") != null && ShadowLog.getLogs().stream().anyMatch(l -> l.msg.matches("launches: \\d+")));
        assertEquals(SITE + "static/loading.png", pref("loading_image_url"));
        assertEquals(SITE + "ad", pref("loading_ad_url"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // An uncaught exception on a new thread reaches the installed CrashHandler, which writes a
        // file under files/crash holding the message.
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        t.start();
        t.join();
        File[] crashes = new File(a.getFilesDir(), "crash").listFiles();
        assertTrue(new String(Files.readAllBytes(crashes[0].toPath()), "UTF-8").contains("boom"));

        // A non-numeric pushId is put into the manifest meta-data and onCreate rerun with the
        // handler cleared: the id reads as 0, start still completes and the handler is installed
        // again.
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).applicationInfo.metaData.putString("pushId", "p0");
        Thread.setDefaultUncaughtExceptionHandler(null);
        a.onCreate();
        assertEquals(0, a.getPushId());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }

    // Home page, then the server's site info becomes the saved home page, used on the next start.
    @Test
    public void homePage() throws Exception {
        start(new Intent());
        assertEquals(HOME, url());
        idleUntil(() -> app().getSiteName() != null);
        // Rerunning onCreate reloads saved state, so the next activity opens SITE, the home page
        // saved from the server's site info.
        app().onCreate();
        start(new Intent());
        assertEquals(SITE, url());
    }

    // privateSiteUrl wins over siteUrl; an incomplete site info is ignored.
    @Test
    public void siteInfoRules() {
        SiteInfo s = new SiteInfo();
        s.siteName = "n";
        s.siteUrl = "http://a/";
        s.privateSiteUrl = "http://p/";
        // Without a logo the info is incomplete and the home page stays HOME; once the logo is set
        // the info is taken and privateSiteUrl wins over siteUrl.
        app().setSiteInfo(s);
        assertEquals(HOME, app().getHomePage());
        s.logo = "l";
        app().setSiteInfo(s);
        assertEquals("http://p/", app().getHomePage());
        // bad has no url, so neither the home page nor the site name changes.
        SiteInfo bad = new SiteInfo();
        bad.siteName = "x";
        bad.logo = "l";
        app().setSiteInfo(bad);
        assertEquals("http://p/", app().getHomePage());
        assertEquals("n", app().getSiteName());
    }

    // An ad url or a target url opens; back returns home; a new intent's target url opens.
    @Test
    public void adAndTargetUrls() throws Exception {
        // Each extra opens its url instead of the home page, and back from it loads HOME rather
        // than leaving.
        for (String key : new String[]{Constants.EXTRA_AD_URL, "INTENT_KEY_TARGET_URL"}) {
            start(new Intent().putExtra(key, "http://x/" + key));
            assertEquals("http://x/" + key, url());
            activity.onBackPressed();
            assertEquals(HOME, url());
        }
        // onNewIntent is called directly on the running activity, which loads the new target url.
        activity.onNewIntent(new Intent().putExtra("INTENT_KEY_TARGET_URL", "http://x/new"));
        assertEquals("http://x/new", url());
    }

    /**
     * how 0 only starts MainActivity, 1 also finishes the host, and 2 finishes it and passes an
     * ACTION_VIEW intent whose data becomes the ad url extra.
     */
    private FragmentActivity goFrom(int how) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment f = new BaseFragment();
        host.getSupportFragmentManager().beginTransaction().add(f, "f").commitNow();
        if (how == 0) f.goActivity(MainActivity.class);
        else if (how == 1) f.goActivityAndFinish(MainActivity.class);
        else f.goActivityAndFinish(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://x/ad")));
        return host;
    }

    // BaseFragment starts MainActivity, finishes where it says, and the ad url opens.
    @Test
    public void fragmentNavigation() throws Exception {
        Intent next = null;
        for (int how = 0; how < 3; how++) {
            FragmentActivity host = goFrom(how);
            next = shadowOf(host).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(how > 0, host.isFinishing());
            assertEquals(how == 2 ? "http://x/ad" : null, next.getStringExtra(Constants.EXTRA_AD_URL));
        }
        // The last intent, from how 2, is started for real, so its ad url must load.
        start(next);
        assertEquals("http://x/ad", url());
    }

    // An equal version shows no dialog and the check is once a day.
    @Test
    public void sameVersion() throws Exception {
        // The check is due before any start; starting records it, so it is not due again that day.
        assertTrue(VersionUtils.shouldCheck(app()));
        start(new Intent());
        assertFalse(VersionUtils.shouldCheck(app()));
        // A further check against the same version ends in the up-to-date toast and no dialog.
        VersionUtils.checkVersion(activity, true);
        idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(getLatestAlertDialog());
    }

    // A newer version opens the update dialog, whose button opens the download url.
    @Test
    public void newerVersion() throws Exception {
        File data = File.createTempFile("data", ".json");
        // Copies the stub data with versionCode raised from 22 to 23, so the server offers a newer
        // version.
        Files.write(data.toPath(), new String(Files.readAllBytes(StubServer.DEFAULT_DATA.toPath()), "UTF-8")
                .replace("\"versionCode\": 22", "\"versionCode\": 23").getBytes("UTF-8"));
        data.deleteOnExit();
        StubServer s = StubServer.start(0, data);
        // Points the app at the temporary server; finally restores the shared one and stops this
        // one even when an assert fails.
        pointAt(s);
        try {
            start(new Intent());
            idleUntil(() -> getLatestAlertDialog() != null);
            ok(getLatestAlertDialog());
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(SITE + "app/site-1.0.2.apk", view.getDataString());
        } finally {
            pointAt(server);
            s.stop();
        }
    }

    private static void ok(AlertDialog d) {
        // Idling after the click runs what the click posted, such as a started activity or finish.
        d.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog shown() throws Exception {
        // Waits until the dialog is showing, not only created.
        idleUntil(() -> getLatestAlertDialog() != null && getLatestAlertDialog().isShowing());
        return getLatestAlertDialog();
    }

    // History back, then the leave dialog on the top page (OK finishes); the menu key shows it too.
    @Test
    public void back() throws Exception {
        start(new Intent());
        // The menu key is consumed and opens the same leave dialog.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(0, KeyEvent.KEYCODE_MENU)));
        shown().dismiss();
        // With history, back only calls goBack and shows no dialog; without it the leave dialog
        // appears and OK finishes the activity.
        shadowWeb().setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowWeb().getGoBackInvocations());
        assertFalse(getLatestAlertDialog().isShowing());
        shadowWeb().setCanGoBack(false);
        activity.onBackPressed();
        ok(shown());
        assertTrue(activity.isFinishing());
    }
}
