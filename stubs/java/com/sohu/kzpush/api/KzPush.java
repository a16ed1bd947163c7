// Stand-in for the push SDK (KzPush): checks the credentials and keeps the user.
package com.sohu.kzpush.api;

import android.content.Context;

import com.sohu.kzpush.exception.KzPushException;
import com.sohu.kzpush.utils.StringUtil;

public class KzPush {
    private static boolean sDebug;
    private static Context sContext;
    private static String sUser;

    public static void enableDebug(boolean debug) {
        sDebug = debug;
    }

    /** Refuses an id <= 0 or an empty key. */
    public static void initialize(Context context, long id, String key) throws KzPushException {
        if (id <= 0 || StringUtil.isEmpty(key)) {
            throw new KzPushException("invalid push id " + id + " or empty key");
        }
        sContext = context.getApplicationContext();
    }

    public static void registerUser(String userId) {
        sUser = userId;
    }

    /** Drops the current user when it is the one given. */
    public static void unregisterUser(String userId) {
        if (sUser != null && sUser.equals(userId)) {
            sUser = null;
        }
    }

    public static String getUser() {
        return sUser;
    }
}
