package com.sohu.kuaizhan.wrapper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.apache.cordova.engine.SystemWebView;

/**
 * Floating menu that gets out of the way while the page is read: collapsed and hidden while the
 * page scrolls down, shown again on scroll up.
 */
public class FloatingActionsMenu extends com.getbase.floatingactionbutton.FloatingActionsMenu {
    private float mLastY;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any touch listener the web view already had.
     */
    public void attachToWebView(SystemWebView webView) {
        final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Scroll direction from the finger's drag (works on every API level, unlike onScrollChange):
        // finger up = page scrolls down. The listener only watches; the web view still scrolls.
        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // mLastY moves only after a drag beyond the slop, so slow drags add up until they
                // cross it.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mLastY = event.getY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                        && Math.abs(event.getY() - mLastY) > slop) {
                    if (event.getY() < mLastY) {
                        // Collapsed before hiding, so the menu reappears closed.
                        collapse();
                        setVisibility(GONE);
                    } else {
                        setVisibility(VISIBLE);
                    }
                    mLastY = event.getY();
                }
                return false;
            }
        });
    }
}
