/*
 * Entry screen built on KZWebActivity. After the base setup it picks the first page from the
 * launching intent: an ad URL first, then a push target URL, otherwise the home page. It sets
 * mSource to match, so that back leads home. It also builds the native pop menu and handles its
 * four items by id.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sohu.kuaizhan.wrapper.Constants;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.plugins.module.KZPopMenu;
import com.sohu.kuaizhan.wrapper.plugins.module.KZPopMenuItem;
import com.sohu.kuaizhan.wrapper.utils.LogUtils;
import com.sohu.kuaizhan.wrapper.utils.VersionUtils;

import java.util.ArrayList;

/**
 * Entry activity; opens the ad url, the push target url or the home page.
 */
public class MainActivity extends KZWebActivity {
    /**
     * These ids link the items built in initMenu to the checks in onNativePopMenuItemClicked.
     */
    private static String ID_MENU_SHARE = "menu_share";
    private static String ID_MENU_PERSONAL_CENTER = "menu_personal_center";
    private static String ID_MENU_REFRESH = "menu_refresh";
    private static String ID_MENU_GO_HOME = "menu_go_home";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, because mKZToolbar is created there in createViews.
        initMenu();

        if (VersionUtils.shouldCheck(this)) {
            VersionUtils.checkVersion(this, false);
        }

        // Each URL is loaded into the web view that super.onCreate already built, without
        // rebuilding it. mSource is set first so that back later returns to the home page.
        String adUrl = getIntent().getStringExtra(Constants.EXTRA_AD_URL);
        if (adUrl != null) {
            mSource = SOURCE_AD;
            loadUrl(adUrl);
        } else {
            String targetUrl = getIntent().getStringExtra("INTENT_KEY_TARGET_URL");
            if (targetUrl != null) {
                mSource = SOURCE_PUSH;
                loadUrl(targetUrl);
            } else {
                mSource = SOURCE_NORMAL;
                loadHomePage();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a push target URL in the new intent is handled here; an ad URL extra is not
        // checked. The base class has already passed the intent to the web view.
        if (intent.getExtras() != null) {
            String targetUrl = intent.getExtras().getString("INTENT_KEY_TARGET_URL");
            if (targetUrl != null) {
                mSource = SOURCE_PUSH;
                loadUrl(targetUrl);
            }
        }
    }

    private void initMenu() {

        KZPopMenu popMenu = new KZPopMenu();
        popMenu.menus = new ArrayList<>();

        KZPopMenuItem menuShare = new KZPopMenuItem();
        menuShare.id = ID_MENU_SHARE;
        menuShare.name = "分享";
        menuShare.iconRes = R.drawable.kz_sdk_menu_item_share;

        KZPopMenuItem menuPersonalCenter = new KZPopMenuItem();
        menuPersonalCenter.id = ID_MENU_PERSONAL_CENTER;
        menuPersonalCenter.name = "个人中心";
        menuPersonalCenter.iconRes = R.drawable.kz_sdk_menu_item_personal_center;

        KZPopMenuItem menuRefresh = new KZPopMenuItem();
        menuRefresh.id = ID_MENU_REFRESH;
        menuRefresh.name = "刷新页面";
        menuRefresh.iconRes = R.drawable.kz_sdk_menu_item_refresh;

        KZPopMenuItem menuGoHome = new KZPopMenuItem();
        menuGoHome.id = ID_MENU_GO_HOME;
        menuGoHome.name = "回到首页";
        menuGoHome.iconRes = R.drawable.kz_sdk_menu_item_home;

        popMenu.menus.add(menuShare);
        popMenu.menus.add(menuPersonalCenter);
        popMenu.menus.add(menuRefresh);
        popMenu.menus.add(menuGoHome);

        // The toolbar shows the items in the order they were added: share, personal center,
        // refresh, home.
        mKZToolbar.setNativePopMenu(popMenu.menus);

    }

    @Override
    public void onNativePopMenuItemClicked(KZPopMenuItem kzPopMenuItem) {

        // Each id is tested separately rather than with else-if. Since the ids are distinct, at
        // most one branch runs.
        if(kzPopMenuItem.id.equals(ID_MENU_SHARE)){
            share();
        }
        if(kzPopMenuItem.id.equals(ID_MENU_PERSONAL_CENTER)){
            String url = KZApplication.getInstance().getHomePage();
            // Avoids a double slash: a home page ending in "/" gets "auth/me" appended, and any
            // other gets "/auth/me". The page loads in the current web view.
            if(url.endsWith("/")){
                url += "auth/me";
            }else {
                url += "/auth/me";
            }
            LogUtils.d(url);
            loadUrl(url);
        }
        if(kzPopMenuItem.id.equals(ID_MENU_REFRESH)){
            // Reloads the current page in place, unlike the home item, which rebuilds the web view
            // through loadHomePage.
            appView.reload();
        }
        if(kzPopMenuItem.id.equals(ID_MENU_GO_HOME)){
            loadHomePage();
        }
        super.onNativePopMenuItemClicked(kzPopMenuItem);
    }

}
