/*
 * Custom toolbar view that looks up its three child views once inflation finishes and sends clicks
 * on the two icons to a single listener. Owners set the listener, title, colour and icons through
 * setters. Until setKZToolbarListener is called, icon clicks are ignored.
 */
package com.sohu.kuaizhan.wrapper.plugins.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.R;

/**
 * Root view of kz_sdk_tool_bar: left icon, centred title, right icon. Icon clicks go to the
 * ToolbarListener.
 */
public class ToolBar extends LinearLayout {

    public interface ToolbarListener {
        void onActionLeft(View v);

        void onActionRight(View v);
    }

    ImageView mLeft;
    TextView mTitle;
    ImageView mRight;
    ToolbarListener mListener;

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated without a parent, so the root's match_parent is lost: fill the action bar.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Children exist only after inflation, so they are looked up here rather than in the
        // constructor. Every setter below dereferences these fields and needs this to have run
        // first.
        mLeft = (ImageView) findViewById(R.id.kz_sdk_toolbar_left);
        mTitle = (TextView) findViewById(R.id.kz_sdk_toolbar_title);
        mRight = (ImageView) findViewById(R.id.kz_sdk_toolbar_right);
        mLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set or replaced any time after
                // inflation.
                if (mListener != null) {
                    mListener.onActionLeft(v);
                }
            }
        });
        mRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onActionRight(v);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes both icon clicks do nothing.
     */
    public void setKZToolbarListener(ToolbarListener listener) {
        mListener = listener;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setLeftDrawable(int resId) {
        mLeft.setImageResource(resId);
    }

    public void setLeftDrawable(Drawable drawable) {
        mLeft.setImageDrawable(drawable);
    }

    public void setRightDrawable(int resId) {
        mRight.setImageResource(resId);
    }

    public void setRightDrawable(Drawable drawable) {
        mRight.setImageDrawable(drawable);
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space in the layout.
     */
    public void setShowLeftEnabled(boolean show) {
        mLeft.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setShowRightEnabled(boolean show) {
        mRight.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public View getRightView() {
        return mRight;
    }
}
