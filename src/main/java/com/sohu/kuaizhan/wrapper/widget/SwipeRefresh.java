package com.sohu.kuaizhan.wrapper.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around the web view; the web view ends the refreshing when a page finishes.
 */
public class SwipeRefresh extends SwipeRefreshLayout {

    /**
     * Both constructors are kept: one for creating it in code, one for inflation from XML.
     */
    public SwipeRefresh(Context context) {
        super(context);
    }

    public SwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
