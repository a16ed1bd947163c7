package com.sohu.kuaizhan.wrapper.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.sohu.kuaizhan.wrapper.plugins.login.WeiXin;

/**
 * Called back by the WeChat app; hands the auth result to WeiXin.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing straight away keeps this activity from showing any screen of its own.
        WeiXin.createWXLogin(WeiXin.mAppId, this).handleIntent(getIntent());
        finish();
    }
}
