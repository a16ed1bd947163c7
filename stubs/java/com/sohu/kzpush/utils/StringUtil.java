// Stand-in for the string helper of the push SDK (KzPush).
package com.sohu.kzpush.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
