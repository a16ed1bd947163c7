// Stand-in for the AVOS Cloud (LeanCloud) analytics SDK: keeps the value it is given.
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {
    private static boolean sCrashReportEnabled;

    public static void enableCrashReport(Context context, boolean enabled) {
        sCrashReportEnabled = enabled;
    }
}
