/*
 * Exercises MainActivity's toolbar, drawer, floating menu and popups through the page's plugin
 * calls and simulated clicks, after each test starts the activity and waits for site info. Answers
 * are read with pageMessages in Cordova's encoded form: a length, then S or F, the keep-callback
 * flag and status, the callback id, and an s-prefixed string. For example, "14 S01 KZApp1 sOK" is
 * 14 characters of a success with no kept callback and status 1. Callback ids count from KZApp1 in
 * each test, because JUnit makes a new instance per test.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.plugins.popup.KZPopupMenuWindow;
import com.sohu.kuaizhan.wrapper.widget.FloatingActionsMenu;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static com.sohu.kuaizhan.wrapper.R.drawable.*;
import static com.sohu.kuaizhan.wrapper.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

public class ToolbarJobsTest extends AppTestBase {
    /**
     * The left and right toolbar buttons.
     */
    static final int L = kz_sdk_toolbar_left, R = kz_sdk_toolbar_right;
    /**
     * The stub's site url, which is the home page once site info has loaded.
     */
    static final String HOME = "https://site8230993899.example.com/";

    @Before
    public void go() throws Exception {
        start(new Intent());
        idleUntil(() -> KZApplication.getInstance().getSiteName() != null);
    }

    int icon(int id) {
        // Reports the drawable resource the button was given, so icon changes compare by resource
        // id.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    PopupWindow pop() {
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    ListView list() {
        // The popup's first child is the list of menu items.
        return (ListView) ((ViewGroup) pop().getContentView()).getChildAt(0);
    }

    static WindowManager.LayoutParams at(PopupWindow w) {
        // A popup's screen position is read from the layout params of its root view.
        return (WindowManager.LayoutParams) w.getContentView().getRootView().getLayoutParams();
    }

    static JSONArray menu(String... ids) throws Exception {
        JSONArray a = new JSONArray();
        // Each item gets its id and the upper-cased id as its name.
        for (String i : ids) a.put(new JSONObject().put("id", i).put("name", i.toUpperCase()));
        return a;
    }

    int dp(int d) {
        // Rounds dp times density to whole pixels, matching the positions asserted below.
        return Math.round(d * activity.getResources().getDisplayMetrics().density);
    }

    @Test // a bad colour is refused to the page, colour kept
    public void titleAndColour() throws Exception {
        exec("setActionBarTitle", "Hello");
        exec("setActionBarColor", "#ff0000");
        TextView t = (TextView) view(kz_sdk_toolbar_title);
        assertEquals("Hello", t.getText().toString());
        // The colour is applied to the background of the title's parent.
        assertEquals(0xffff0000, ((ColorDrawable) ((View) t.getParent()).getBackground()).getColor());
        exec("setActionBarColor", "bogus");
        // Two OK answers, then a failure with status 9 and the message; 25 is the length of "F09
        // KZApp3 sUnknown color".
        assertEquals("14 S01 KZApp1 sOK14 S01 KZApp2 sOK25 F09 KZApp3 sUnknown color", pageMessages());
        assertEquals(0xffff0000, ((ColorDrawable) ((View) t.getParent()).getBackground()).getColor());
    }

    @Test // true is refused (native back shown) until the button is native back
    public void backClick() throws Exception {
        // The first call leaves the button as native back: the click calls goBack and the page
        // gets no message at all.
        exec("setBackClick", true);
        assertTrue(shown(L));
        assertEquals(kz_sdk_action_back, icon(L));
        shadowWeb().setCanGoBack(true);
        view(L).performClick();
        assertEquals(1, shadowWeb().getGoBackInvocations());
        assertEquals("", pageMessages());
        // The second call is taken: each click now answers callback KZApp2, kept open (S11), and
        // goBack is not called again.
        exec("setBackClick", true);
        view(L).performClick();
        view(L).performClick();
        assertEquals("14 S11 KZApp2 sOK14 S11 KZApp2 sOK", pageMessages());
        assertEquals(1, shadowWeb().getGoBackInvocations());
    }

    @Test
    public void webPopMenu() throws Exception {
        exec("setWebPopMenu", menu("a", "b"));
        view(R).performClick();
        // The popup is expected 4dp below the bottom of the right button.
        int[] p = new int[2];
        view(R).getLocationOnScreen(p);
        assertTrue(pop().isShowing());
        assertEquals(p[1] + view(R).getHeight() + dp(4), at(pop()).y);
        assertEquals(2, list().getCount());
        // Item 1 sends its id b and closes the popup; item 0 still answers a, both on the kept
        // callback KZApp1.
        list().performItemClick(null, 1, 1);
        assertFalse(pop().isShowing());
        list().performItemClick(null, 0, 0);
        assertEquals("13 S11 KZApp1 sb13 S11 KZApp1 sa", pageMessages());
    }

    @Test // unread ends after one tap
    public void moreAndNewMessage() throws Exception {
        // The right button is shown and its clicks go to the page on callback KZApp1.
        exec("setActionMoreClick", true);
        assertTrue(shown(R));
        view(R).performClick();
        assertEquals("14 S11 KZApp1 sOK", pageMessages());
        // Between the two reads the page gets OK on both KZApp1 and KZApp2 and the icon returns to
        // more, so the next tap answers only KZApp1.
        exec("setNewMessage", true);
        assertEquals(kz_sdk_action_unread, icon(R));
        view(R).performClick();
        assertEquals("14 S11 KZApp1 sOK14 S11 KZApp2 sOK", pageMessages());
        assertEquals(kz_sdk_action_more, icon(R));
        view(R).performClick();
        assertEquals("14 S11 KZApp1 sOK", pageMessages());
    }

    @Test
    public void drawerMenu() throws Exception {
        exec("setLeftDrawerMenu", menu("x", "y"));
        assertEquals(kz_sdk_action_drawer_menu, icon(L));
        // The drawer animates: idling a second and then computeScroll lets it settle open before
        // the check.
        view(L).performClick();
        DrawerLayout d = (DrawerLayout) view(left_drawer);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        d.computeScroll();
        shadowOf(getMainLooper()).idle();
        assertTrue(d.isDrawerOpen(Gravity.LEFT));
        ((ListView) view(drawer_menu_list)).performItemClick(null, 1, 1);
        // The item's id y goes back on the kept callback.
        assertEquals("13 S11 KZApp1 sy", pageMessages());
    }

    @Test // sub pages have no exit dialog on back, top pages do
    public void pageTypeExitUnknown() throws Exception {
        // Page type 2 gives no exit dialog on back; type 1 does.
        exec("setPageType", 2);
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertNull(getLatestAlertDialog());
        exec("setPageType", 1);
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertNotNull(getLatestAlertDialog());
        // An unknown action fails with status 7 and "Invalid action"; exit then finishes the
        // activity and answers OK.
        exec("nope");
        exec("exit");
        assertTrue(activity.isFinishing());
        assertEquals("14 S01 KZApp1 sOK14 S01 KZApp2 sOK26 F07 KZApp3 sInvalid action14 S01 KZApp4 sOK", pageMessages());
    }

    @Test
    public void nativeMenu() throws Exception {
        // With no page menu the right button shows the more icon and opens the four-item native
        // menu.
        assertEquals(kz_sdk_action_more, icon(R));
        view(R).performClick();
        ListView m = list();
        assertEquals(4, m.getCount());
        // Item 0 asks the page for share info; given null it still shows the share dialog with
        // three platform items.
        m.performItemClick(null, 0, 0);
        assertEquals("SOHUZ.api.share_info()", shadowWeb().getLastEvaluatedJavascript());
        shadowWeb().getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        idleUntil(() -> getLatestAlertDialog() != null);
        assertArrayEquals(new String[]{"微信", "微博", "QQ"}, shadowOf(getLatestAlertDialog()).getItems());
        m.performItemClick(null, 1, 1);
        // Item 1 loads auth/me on the site, item 2 reloads, and item 3 replaces the web view and
        // loads the home page.
        assertEquals(HOME + "auth/me", shadowWeb().getLastLoadedUrl());
        m.performItemClick(null, 2, 2);
        assertEquals(1, shadowWeb().getReloadInvocations());
        WebView old = webView();
        m.performItemClick(null, 3, 3);
        assertNotSame(old, webView());
        assertEquals(HOME, shadowWeb().getLastLoadedUrl());
    }

    @Test
    public void floatingMenuRefreshScroll() throws Exception {
        // The web view sits directly inside the SwipeRefreshLayout; its listener is private, so it
        // is read by reflection and fired as a pull would fire it.
        SwipeRefreshLayout s = (SwipeRefreshLayout) webView().getParent();
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        s.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
        assertEquals(1, shadowWeb().getReloadInvocations());
        // A finished page load ends the refresh.
        shadowWeb().getWebViewClient().onPageFinished(webView(), HOME);
        assertFalse(s.isRefreshing());
        FloatingActionsMenu fam = (FloatingActionsMenu) view(multiple_actions);
        fam.expand();
        // A down at y 400 and then a move to y 200 (actions 0 and 2) is an upward drag, which
        // collapses and hides the floating menu; moving back to 400 shows it again.
        for (int y : new int[]{400, 200}) {
            webView().dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 400 ? 0 : 2, 10, y, 0));
        }
        assertFalse(fam.isExpanded());
        assertEquals(View.GONE, fam.getVisibility());
        webView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
        assertEquals(View.VISIBLE, fam.getVisibility());
        // Share asks the page for share info; home replaces the web view and loads HOME.
        view(share).performClick();
        assertEquals("SOHUZ.api.share_info()", shadowWeb().getLastEvaluatedJavascript());
        WebView old = webView();
        view(home).performClick();
        assertNotSame(old, webView());
        assertEquals(HOME, shadowWeb().getLastLoadedUrl());
    }

    @Test // right button state order more > web menu > native menu
    public void rightStateOrder() throws Exception {
        // A page menu, the more handler and new message are all set; with new message off again
        // the icon is more.
        exec("setWebPopMenu", menu("a", "b"));
        exec("setActionMoreClick", true);
        exec("setNewMessage", true);
        exec("setNewMessage", false);
        assertEquals(kz_sdk_action_more, icon(R));
        // More wins over the web menu: the click answers only KZApp2, the setActionMoreClick
        // callback.
        view(R).performClick();
        assertEquals("14 S11 KZApp2 sOK", pageMessages());
        // Without more, the web menu's two items show, and a second click closes the popup.
        exec("setActionMoreClick", false);
        view(R).performClick();
        assertEquals(2, list().getCount());
        view(R).performClick();
        assertFalse(pop().isShowing());
        // reset clears the page's state, so the four-item native menu returns; reset's OK on
        // KZApp6 is the only message since the previous read.
        exec("reset");
        view(R).performClick();
        assertEquals(4, list().getCount());
        assertEquals("14 S01 KZApp6 sOK", pageMessages());
    }

    @Test // popup centred below the anchor, kept inside the margins at either edge
    public void popupPlacement() throws Exception {
        // w is the popup width and m the side margin; the top and bottom margins of 4 are raw
        // pixels, not dp.
        int w = dp(118), m = dp(10), sw = activity.getResources().getDisplayMetrics().widthPixels;
        KZPopupMenuWindow p = new KZPopupMenuWindow.Builder().with(activity).width(w)
                .margins(new int[]{m, 4, m, 4}).contentView(new View(activity)).build();
        int[] xy = new int[2];
        View c = view(content_frame);
        c.getLocationOnScreen(xy);
        p.showBelow(c);
        // Under the content frame the popup is centred: x is the frame's centre minus half of w,
        // and y is the frame's bottom plus the top margin 4.
        assertEquals(xy[0] + c.getWidth() / 2 - w / 2, at(p).x);
        assertEquals(xy[1] + c.getHeight() + 4, at(p).y);
        p.dismiss();
        // Centring on the left button would put x left of m, so x is clamped to m.
        p.showBelow(view(L));
        assertEquals(m, at(p).x);
        p.dismiss();
        view(R).getLocationOnScreen(xy);
        // The right button must end at the screen edge for the clamp to be tested; there x becomes
        // sw - m - w.
        assertEquals("right button at the screen's right edge", sw, xy[0] + view(R).getWidth());
        p.showBelow(view(R));
        assertEquals(sw - m - w, at(p).x);
    }
}
