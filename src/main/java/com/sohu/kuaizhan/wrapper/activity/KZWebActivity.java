/*
 * Hosts a Cordova web view inside a pull-to-refresh container, together with a toolbar, a side
 * drawer and a floating action menu, and implements the app API that page scripts call for titles,
 * colours, menus, login, sharing and exit. onCreate reads the config.xml preferences and plugin
 * entries, builds the Cordova interface, wires the native views, and then calls init() to build
 * the web view. init() can run again to throw away the current web view and build a new one, which
 * is what loadUrl(url, true) does. Activity lifecycle events are forwarded to appView whenever it
 * exists. mSource records whether the current page came from a push, an ad or normal navigation,
 * and onBackPressed uses it. Each page-finished message starts a cookie check that registers or
 * unregisters the user id with KzPush, keeping the last seen access token and user id in shared
 * preferences.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.plugins.login.WeiXin;
import com.sohu.kuaizhan.wrapper.plugins.module.KZDrawerMenuItem;
import com.sohu.kuaizhan.wrapper.plugins.module.KZPopMenuItem;
import com.sohu.kuaizhan.wrapper.plugins.share.KZShare;
import com.sohu.kuaizhan.wrapper.plugins.toolbar.KZToolBar;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.ClubApi;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.model.SiteInfo;
import com.sohu.kuaizhan.wrapper.sdk.model.UserInfo;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.sohu.kuaizhan.wrapper.utils.LogUtils;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;
import com.sohu.kuaizhan.wrapper.widget.FloatingActionsMenu;
import com.sohu.kuaizhan.wrapper.widget.SwipeRefresh;
import com.sohu.kzpush.api.KzPush;
import com.sohu.kzpush.utils.StringUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.Config;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.plugins.sdk.KZAppApi;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;

/**
 * This class is the main Activity for Cordova.
 * <p/>
 * Your MainActivity must inherit from this, or from a subclass of this.
 */
public class KZWebActivity extends BaseActivity implements  KZToolBar.KZToolBarEventHandler, KZAppApi, IWeiboHandler.Response {
    public static String TAG = KZWebActivity.class.getSimpleName();
    /**
     * Origin of the current page. Any value other than SOURCE_NORMAL makes onBackPressed reload
     * the home page in a fresh web view and reset this field. Subclasses set it just before
     * loading an ad or push URL.
     */
    protected int mSource = SOURCE_NORMAL;
    protected static final int SOURCE_PUSH = 0;
    protected static final int SOURCE_AD = 1;
    protected static final int SOURCE_NORMAL = 2;

    public static final String PUSH_TAG = "mqtt";

    protected CordovaWebView appView;
    protected CordovaInterfaceImpl cordovaInterface;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaPreferences preferences;
    protected FrameLayout contentFrame;
    /**
     * Passed to handlePause and handleResume. It is refreshed from the "KeepRunning" preference
     * (default true) on every loadUrl and reload.
     */
    protected boolean keepRunning = true;
    /**
     * Rebuilt on every init(). It wraps the current web view, so it must be replaced together with
     * appView.
     */
    SwipeRefresh mSwipe;

    DrawerLayout mDrawer;
    ListView mDrawerMenuList;

    KZShare mKZShare;
    FloatingActionsMenu mFam;
    KZToolBar mKZToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must be set before createViews looks up its views, and
        // loadConfig must fill preferences before init builds the engine from them. Saved state is
        // restored before init so that onCordovaInit can hand it to the new plugin manager.
        super.onCreate(savedInstanceState);
        LOG.i(TAG, "Apache Cordova native platform version 4.1.1 is starting");
        setContentView(R.layout.kz_sdk_activity_kzweb);
        loadConfig();
        cordovaInterface = makeCordovaInterface();
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
        createViews();
        init();
    }

    protected void init() {
        // When a web view already exists, it is destroyed and the frame is cleared before the new
        // one is added. This keeps exactly one swipe container in contentFrame and drops the old
        // page history.
        if (appView != null) {
            appView.handleDestroy();
            contentFrame.removeAllViews();
            appView = null;
        }
        appView = makeWebView();
        mSwipe = new SwipeRefresh(this);
        // The cast requires the engine chosen from the preferences to be the system web view
        // engine. The swipe container and the web view are linked both ways: the view knows its
        // swipe control and is added as its child.
        SystemWebView webView = (SystemWebView) appView.getView();
        webView.setSwipeRefresh(mSwipe);
        mSwipe.setOnRefreshListener(new SwipeRefresh.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("TAG", "onRefresh");
                // appView is read when the refresh fires, so after a later init() the
                // pull-to-refresh reloads the new view.
                appView.reload();
            }
        });
        mSwipe.addView(webView);
        appView.getView().setId(100);
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentFrame.addView(mSwipe);

        // The action menu and the share helper are bound to the newly built view on every init, so
        // they never point at a destroyed one.
        mFam.attachToWebView(webView);
        mKZShare = KZShare.create(appView, this);
        // A view returned by makeWebView starts uninitialized. Plugins are created from the
        // config.xml entries and preferences here, before onCordovaInit gives the interface the
        // plugin manager to deliver any restored state or pending result.
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        // Wire the hardware volume controls to control media if desired.
        String volumePref = preferences.getString("DefaultVolumeStream", "");
        if ("media".equals(volumePref.toLowerCase(Locale.ENGLISH))) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Parses the app's config.xml. Intent extras are then layered over its preferences, so a
     * launching intent can override a preference value. The parser is also stored in the static
     * Config field so that code reading Config sees the same data.
     */
    protected void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        preferences = parser.getPreferences();
        preferences.setPreferencesBundle(getIntent().getExtras());
        pluginEntries = parser.getPluginEntries();
        Config.parser = parser;
    }


    @Override
    public void onResponse(BaseResponse baseResponse) {

    }

    /**
     * Must run after setContentView and before init, which uses contentFrame and mFam. The home
     * button resets mSource so that back behaves normally afterwards, and both buttons collapse
     * the floating menu before acting.
     */
    protected void createViews() {
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        mFam = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFam.collapse();
                        mSource = SOURCE_NORMAL;
                        loadHomePage();
                    }
                }
        );
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {mFam.collapse();
                        share();
                    }
                }
        );
        mDrawer = (DrawerLayout) findViewById(R.id.left_drawer);
        mDrawerMenuList = (ListView) findViewById(R.id.drawer_menu_list);

        // The toolbar is created here, so every toolbar call in this class and its subclasses
        // requires createViews to have run.
        mKZToolbar = new KZToolBar(this);
        mKZToolbar.attachToActivity(this);

        mKZToolbar.initDrawer(mDrawer, mDrawerMenuList);
    }

    protected CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(makeWebViewEngine());
    }

    protected CordovaWebViewEngine makeWebViewEngine() {
        return CordovaWebViewImpl.createEngine(this, preferences);
    }

    /**
     * The anonymous subclass routes every Cordova plugin message to this activity's onMessage, so
     * subclasses can override onMessage to receive them.
     */
    protected CordovaInterfaceImpl makeCordovaInterface() {
        return new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                return KZWebActivity.this.onMessage(id, data);
            }
        };
    }

    /**
     * Load the url into the webview.
     *
     * @param url
     */
    public void loadUrl(String url, boolean closeLastView) {

        this.keepRunning = preferences.getBoolean("KeepRunning", true);
        if (closeLastView) {
            // Restart plugins
            init();
        }
        appView.loadUrl(url);
    }

    /**
     * Load the url into the webview.
     *
     * @param url
     */
    public void loadUrl(String url) {
        loadUrl(url, false);
    }

    /**
     * Creates a web view only when none exists, then refreshes keepRunning. It does not touch a
     * page that is already loaded.
     */
    public void reload() {
        if (this.appView == null) {
            init();
        }

        this.keepRunning = preferences.getBoolean("KeepRunning", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LOG.d(TAG, "Paused the activity.");
        if (this.appView != null) {
            // Script execution is kept alive while paused if keepRunning is set, or if a plugin is
            // still waiting for an activity result.
            appView.handlePause(keepRunning || cordovaInterface.activityResultCallback != null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LOG.d(TAG, "Resumed the activity.");
        if (this.appView != null) {
            this.getWindow().getDecorView().requestFocus();
            appView.handleResume(keepRunning);
            // A login response held by WeiXin is picked up on every resume while a web view
            // exists. It is converted to a Bundle and passed, together with appView, to
            // WeiXin.onWXAuthResult.
            SendAuth.Resp resp = WeiXin.getWXAuthResp();
            if(resp != null) {
                LogUtils.d("        //wx auth resp su");
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                WeiXin.onWXAuthResult(appView, bundle);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LOG.d(TAG, "Stopped the activity.");
        if (this.appView != null) {
            appView.handleStop();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LOG.d(TAG, "Started the activity.");

        if (this.appView != null) {
            appView.handleStart();
        }
    }

    /**
     * Called when the activity is to be shut down.
     */
    @Override
    public void onDestroy() {
        LOG.d(TAG, "CordovaActivity.onDestroy()");
        super.onDestroy();

        if (this.appView != null) {
            // Destroying the view lets its plugins release their resources when the activity goes
            // away.
            appView.handleDestroy();
        }
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The request code is recorded first, so that cordovaInterface can match the later
        // onActivityResult to the plugin that started it.
        cordovaInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Called when a web page request fails.
     */
    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        // The body only runs when an "errorUrl" preference is set, the failing URL is not that
        // error URL itself, and a web view exists.
        final String errorUrl = this.preferences.getString("errorUrl", null);
        if (errorUrl != null && !(failingUrl.equals(errorUrl)) && appView != null) {

            runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }
    }


    /**
     * Receives messages from Cordova. For "onReceivedError" the data must be a JSONObject with
     * errorCode, description and url; if a key is missing, the JSONException is printed and the
     * message is dropped. "onPageFinished" starts the user id check. The method returns null for
     * every id.
     */
    public Object onMessage(String id, Object data) {

        if ("onReceivedError".equals(id)) {
            JSONObject d = (JSONObject) data;
            try {
                this.onReceivedError(d.getInt("errorCode"), d.getString("description"), d.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if ("onPageFinished".equals(id)) {
            registerUserId();
        }

        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The Cordova state is saved before super, so it ends up in the same outState bundle.
        cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward to plugins
        if (this.appView != null) {
            PluginManager pm = this.appView.getPluginManager();
            if (pm != null) {
                pm.onConfigurationChanged(newConfig);
            }
            // Any open pop menu is dismissed on a configuration change such as rotation, but only
            // while a web view exists.
            mKZToolbar.dismissPopMenu();
        }
    }

    /**
     * The site info request is asynchronous, and its result is stored only on success. The home
     * page starts loading at once, in a fresh web view, without waiting for that request.
     */
    public void loadHomePage() {
        Call<SiteInfo> siteInfoCall = FSApi.getHttpClient().getService(ApplicationService.class).getSiteInfo(KZApplication.getInstance().getSiteId());
        siteInfoCall.enqueue(new ResultCallback<SiteInfo>() {
            @Override
            public void onSuccess(SiteInfo data) {
                KZApplication.getInstance().setSiteInfo(data);
            }

            @Override
            protected void onNetworkFailure(NetworkFailure failure) {

            }

            @Override
            protected void onRequestFailure(RequestFailure failure) {

            }

            @Override
            protected void onInterfaceFailure(InterfaceFailure failure) {

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
        loadUrl(KZApplication.getInstance().getHomePage(), true);
    }

    @Override
    public void setActionBarTitle(String title) {
        LogUtils.d("setTitle:" + title);
        mKZToolbar.setTitle(title);
    }

    @Override
    public void setActionBarColor(String color) {
        mKZToolbar.setToolbarColor(color);
    }

    @Override
    public void setBackClick(boolean intercept, CallbackContext callbackContext) {
        mKZToolbar.setBackClick(intercept, callbackContext);
    }

    @Override
    public void setWebPopMenu(List<KZPopMenuItem> menus, CallbackContext callbackContext) {
        mKZToolbar.setWebPopMenu(menus, callbackContext);
    }
    @Override
    public void setActionMoreClick(boolean visible, CallbackContext callbackContext) {
        mKZToolbar.setMore(visible, callbackContext);
    }

    @Override
    public void setNewMessage(boolean visible, CallbackContext callbackContext) {
        mKZToolbar.setNewMsg(visible, callbackContext);
    }

    public void setLeftType(KZToolBar.LeftType leftType) {
        mKZToolbar.setLeftType(leftType);
    }

    @Override
    public void setPageType(int type_id) {
        KZToolBar.PageType pageType;
        // Maps page type ids: 1 gives PAGE_TYPE_TOP and 2 gives PAGE_TYPE_SUB. Any other value,
        // for example 0 or 3, gives PAGE_LEVEL_EXT.
        if (type_id == 1){pageType = KZToolBar.PageType.PAGE_TYPE_TOP;}
        else if(type_id == 2){pageType = KZToolBar.PageType.PAGE_TYPE_SUB;}
        else {pageType = KZToolBar.PageType.PAGE_LEVEL_EXT;}
        mKZToolbar.setPageType(pageType);
    }

    @Override
    public void setLeftDrawerMenu(List<KZDrawerMenuItem> drawerItemList, CallbackContext callbackContext) {
        mKZToolbar.setDrawerMenu(drawerItemList, callbackContext);
    }

    @Override
    public void wxLogin(final String scope, final String state) {
        // The login starts only when both scope and state are non-empty; otherwise the call does
        // nothing.
        if(!TextUtils.isEmpty(scope) && !TextUtils.isEmpty(state)) {
            WeiXin.createWXLogin(scope, this).login(state);
        }
    }

    @Override
    public void logout(final String state) {
        // Needs both a web view and a non-empty state; otherwise nothing happens.
        if(appView != null && !TextUtils.isEmpty(state)) {
            WeiXin.logout(appView, state);
        }
    }

    public void share() {
        mKZShare.share();
    }

    @Override
    public void share(final String title, final String desc, final String imgUrl, final String kzUrl, final boolean trigger) {
        // The arguments are reordered here: shareFromSdk takes the image URL first, then title,
        // description and URL.
        mKZShare.shareFromSdk(imgUrl, title, desc, kzUrl, trigger);
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void reset() {
        mKZToolbar.reset();
        mKZShare.resetSdkShare();
    }

    /**
     * Sends a synthetic back key down and then up through the engine client, so the page or a
     * plugin can handle back itself. Only the up event's result decides the outcome: null or false
     * falls through to onBackPressed. If there is no client, the call does nothing.
     */
    public void goBack() {

        // The cast holds as long as makeWebView returns a CordovaWebViewImpl, which it does unless
        // a subclass overrides it.
        CordovaWebViewImpl view = (CordovaWebViewImpl) this.appView;
        CordovaWebViewEngine.Client client = view.getEngineClient();
        if(client != null) {

            client.onDispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Boolean ret = client.onDispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            if (ret == null || !ret.booleanValue()) {
                onBackPressed();
            }
        }

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.appView != null) {
            appView.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded after super, so the plugin that called startActivityForResult receives the
        // result.
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The menu key opens an exit confirmation dialog whose positive button finishes the
        // activity. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            DialogFragment exitFragment = new DialogFragment() {
                @Override
                public Dialog onCreateDialog(Bundle savedInstanceState) {
                    return new AlertDialog.Builder(getActivity())
                            .setTitle("离开" + KZApplication.getInstance().getAppname())
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }
                            )
                            .setNegativeButton("取消", null)
                            .create();
                }
            };
            exitFragment.show(getFragmentManager(), "");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActionBack() {
        goBack();
    }

    @Override
    public void onNativePopMenuItemClicked(KZPopMenuItem kzPopMenuItem) {
    }

    @Override
    public void onBackPressed() {

        LogUtils.d("back");
        // Back is checked in this order: a page from a push or an ad goes back to a fresh home
        // page; otherwise the web history goes back one step; otherwise a top-level page asks
        // whether to exit. On any other page type with no history, back does nothing.
        if (mSource != SOURCE_NORMAL){
            mSource = SOURCE_NORMAL;
            loadUrl(KZApplication.getInstance().getHomePage(), true);
        } else if (appView.getEngine().canGoBack()) {
            appView.getEngine().goBack();
        } else if(mKZToolbar.getPageType() == KZToolBar.PageType.PAGE_TYPE_TOP){
            DialogFragment exitFragment = new DialogFragment() {
                @Override
                public Dialog onCreateDialog(Bundle savedInstanceState) {
                    return new AlertDialog.Builder(getActivity())
                            .setTitle("离开" + KZApplication.getInstance().getAppname())
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }
                            )
                            .setNegativeButton("取消", null)
                            .create();
                }
            };
            exitFragment.show(getFragmentManager(), "");
        }
    }

    /**
     * Reads document.cookie through the engine. evaluateJavascript returns the value JSON-encoded,
     * with surrounding quotes, which is why the pattern also stops at a double quote. For example,
     * the result "a=1; access_token=abc" yields abc, without the closing quote.
     */
    private void registerUserId() {
        appView.getEngine().evaluateJavascript("document.cookie", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (!StringUtil.isEmpty(value)) {
                        //access token in cookie
                        String access_token = null;
                        Log.d(PUSH_TAG, "Get from cookie");

                        // Use regex to search content of cookie.
                        Pattern p = Pattern.compile("access_token=([^;\"]*)");
                        Matcher m = p.matcher(value);
                        if (m.find()) {
                            access_token = m.group(1);
                        }

                        // The stored token is the one seen on an earlier page. Comparing it with
                        // the cookie value detects a login or a logout.
                        String access_token_stored = SharedPreferencesUtils.getString(KZWebActivity.this, "access_token", "");

                        // No token in the cookie but one stored means the user logged out. The
                        // stored token is cleared and the stored user_id, which is "" if none was
                        // ever saved, is unregistered. Errors are only logged.
                        if(StringUtil.isEmpty(access_token) && !StringUtil.isEmpty(access_token_stored)) {
                            //1 logged in 2 logged out
                            SharedPreferencesUtils.putString(KZWebActivity.this, "access_token", "");
                            String user_id = SharedPreferencesUtils.getString(KZWebActivity.this, "user_id", "");
                            try {
                                KzPush.unregisterUser(user_id);
                            } catch (Exception e) {
                                Log.e(PUSH_TAG, String.format("Unregister user id error: %s", e));
                            }
                        } else if(!StringUtil.isEmpty(access_token) && !access_token.equals(access_token_stored)) {
                            SharedPreferencesUtils.putString(KZWebActivity.this, "access_token", access_token);
                            //1 not logged in 2 logged in
                            Call<UserInfo> register = ClubApi.getHttpClient().getService(ApplicationService.class).getUserId(access_token);
                            register.enqueue(new ResultCallback<UserInfo>() {
                                @Override
                                public void onSuccess(UserInfo data) {
                                    if (data != null && data.userDetail != null && data.userDetail.userId != null) {
                                        Log.d(PUSH_TAG, String.format("Get user_id=%s from server", data.userDetail.userId));
                                        try {
                                            KzPush.registerUser(data.userDetail.userId);
                                            SharedPreferencesUtils.putString(KZWebActivity.this, "user_id", data.userDetail.userId);
                                        } catch (Exception e) {
                                            Log.e(PUSH_TAG, String.format("Register user id error: %s", e));
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
    }
}
