/*
 * Common base for the app's activities on the support ActionBarActivity; adds no behaviour.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.support.v7.app.ActionBarActivity;

public class BaseActivity extends ActionBarActivity {
}
