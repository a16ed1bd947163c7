package com.sohu.kuaizhan.wrapper.utils;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public class LogUtils {
    public static final String TAG = "KZWrapper";

    /**
     * All messages share TAG, so logcat can be filtered on it.
     */
    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
