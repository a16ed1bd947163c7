// Stand-in for the AVOS Cloud (LeanCloud) SDK: keeps the values it is given.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    private static Context sContext;
    private static String sAppId;
    private static String sAppKey;
    private static boolean sDebugLogEnabled;

    public static void initialize(Context context, String appId, String appKey) {
        sContext = context.getApplicationContext();
        sAppId = appId;
        sAppKey = appKey;
    }

    public static void setDebugLogEnabled(boolean enabled) {
        sDebugLogEnabled = enabled;
    }
}
