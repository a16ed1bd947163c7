// Stand-in for the KzPush SDK's (Sohu Kuaizhan push) string helper.
package com.sohu.kzpush.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
