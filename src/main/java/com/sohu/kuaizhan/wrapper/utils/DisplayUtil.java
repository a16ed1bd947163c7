package com.sohu.kuaizhan.wrapper.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Pixel conversion, drawables and screen size.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 rounds to nearest for positive values: 3dp at density 1.5 is 4.5 px, stored
        // as 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A drawable id gives its drawable; a colour id gives a ColorDrawable of that colour. */
    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    /**
     * Uses the display metrics of the current configuration.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
