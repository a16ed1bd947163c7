/*
 * Thin string get and put wrappers over one private preferences file, shared by the launch-info
 * code and the version-check code.
 */
package com.sohu.kuaizhan.wrapper.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static final String NAME = "kz_sdk_preferences";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Returns null when the key is absent. */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    /**
     * apply commits in memory at once and writes to disk asynchronously, so a getString right
     * after already sees the new value.
     */
    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}
