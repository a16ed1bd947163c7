/*
 * A PopupWindow that shows content in a rounded bubble with an arrow, placed below an anchor view.
 * The Builder checks its inputs and fills defaults (transparent background, zero margins) before
 * calling the constructor. The constructor wraps the content in a KZPopupWindowLayout. showBelow
 * first works out the anchor point and the window's screen rect. It then copies both into that
 * layout, so the arrow is drawn at the anchor, and shows the window at the rect's top-left corner.
 * The margins array is read as left, top, right, bottom.
 */
package com.sohu.kuaizhan.wrapper.plugins.popup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.utils.DisplayUtil;
import com.sohu.kuaizhan.wrapper.utils.LogUtils;

public class KZPopupMenuWindow extends PopupWindow {
    /**
     * computeWindowPos handles only BELOW_OF; with any other relation, mWindowRect keeps its
     * previous value.
     */
    public static int LEFT_OF = 0;
    public static int RIGHT_OF = 1;
    public static int BELOW_OF = 2;
    public static int ABOVE_OF = 3;

    // 锚点位置，指定了即指明了pop上箭头的位置
    private final Point mAnchorPos = new Point();
    /**
     * The window's screen rect, rewritten by computeWindowPos and copied into the root view on
     * each showBelow.
     */
    private final Rect mWindowRect = new Rect();
    // 装配上下左右margin
    private final int[] mMargins;
    private final Context mContext;
    // 预设背景色或者resId以及contentView
    private final Drawable mBackGround;
    private final View mContentView;
    private final LayoutInflater mInflater;
    /**
     * The root view wraps the content and draws the bubble and arrow behind it.
     */
    private final KZPopupWindowLayout mRootView;

    public KZPopupMenuWindow(Context context,
                             int width,
                             int height,
                             View contentView,
                             Drawable backGround,
                             int[] margins) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMargins = margins;
        setWidth(width);
        setHeight(height);
        mContentView = contentView;
        mBackGround = backGround;
        mRootView = new KZPopupWindowLayout(mContext);
        init();
    }

    private void init() {
        setTouchable(true);
        // Touchable but not focusable, so the window takes taps without taking focus from the
        // activity. It is still told about touches outside its window.
        setFocusable(false);
        setOutsideTouchable(true);
        setBackgroundDrawable(mBackGround);
        if (mContentView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // The content fills the root view, inside the padding the root view keeps for the
            // arrow.
            mRootView.addView(mContentView,params);
        }
        setContentView(mRootView);
    }

    public void showBelow(View anchor) {
        // The order matters: the rect and anchor are computed first, then copied into the root
        // view, then the window is shown. This way the first draw already uses the current arrow
        // position.
        computeWindowPos(anchor,BELOW_OF);
        mRootView.setWindowRect(mWindowRect);
        mRootView.setAnchorPos(mAnchorPos);
        // With NO_GRAVITY, the x and y values are offsets from the screen's top-left, which
        // matches the screen coordinates in mWindowRect.
        showAtLocation(anchor, Gravity.NO_GRAVITY,mWindowRect.left,mWindowRect.top);
    }

    private void computeAnchorPos(View anchor) {
        int[] position = new int[2];
        anchor.getLocationOnScreen(position);
        LogUtils.d(DisplayUtil.getScreenHeight(mContext)+"");
        LogUtils.d(DisplayUtil.getScreenWidth(mContext)+"");
        // The anchor point is the middle of the anchor's bottom edge, in screen pixels. For
        // example, a view at (900,100) that is 80 by 48 gives (940,148).
        mAnchorPos.set(position[0] + anchor.getWidth() / 2, position[1] + anchor.getHeight());
    }

    private void computeWindowPos(View anchor,int relation) {
        computeAnchorPos(anchor);
        if (relation == BELOW_OF) {
            // measure(0,0) passes UNSPECIFIED specs, so the height is the content's natural height
            // plus the root view's arrow padding. The width comes from the size set on the window,
            // not from this measurement.
            mRootView.measure(0,0);
            int width = getWidth();
            int height = mRootView.getMeasuredHeight();
            int left,right,top,bottom;
            left = mMargins[0];
            top = mMargins[1];
            right = mMargins[2];
            bottom = mMargins[3];
            // The top margin is the gap below the anchor's bottom edge. For example, anchor y 148,
            // top margin 10 and height 300 give top 158 and bottom 458.
            top += mAnchorPos.y;
            bottom = height + top;
            // When the window fits between the margins, it is centred on the anchor and then
            // shifted back inside them. For example, with screen 1080, width 400, margins 20 and
            // anchor x 1000: right is 1200, so the window shifts 140 left to the range 660..1060.
            if (mMargins[0] + width + mMargins[2] < DisplayUtil.getScreenWidth(mContext)) {
                left = mAnchorPos.x - width / 2;
                right = mAnchorPos.x + width / 2;
                // The overshoot past the left margin moves both edges right. For example, anchor x
                // 100, width 400 and margin 20 give left -100 and right 300, which become 20 and
                // 420.
                if (left < mMargins[0]) {
                    right += mMargins[0] - left;
                    left = mMargins[0];
                }
                if (right > DisplayUtil.getScreenWidth(mContext) - mMargins[2]) {
                    left -= mMargins[2] -
                            (DisplayUtil.getScreenWidth(mContext) - right);
                    right = DisplayUtil.getScreenWidth(mContext) - mMargins[2];
                }
            } else {
                // When the width does not fit between the margins, the rect spans the screen minus
                // the margins, and width is ignored. For example, screen 1080 and margins 20 give
                // 20..1060.
                left = mMargins[0];
                right = DisplayUtil.getScreenWidth(mContext) - mMargins[2];
            }
            // Only left and top of this rect place the window; its size comes from setWidth and
            // setHeight. The root view uses the rect to map the anchor to the arrow's x.
            mWindowRect.set(left,top,right,bottom);
        }
    }

    /**
     * Call with() first, because backGround(int), contentView(int) and build() all need the
     * context.
     */
    public static class Builder {
        private Context context;
        /**
         * Both default to WRAP_CONTENT, which is negative. build() rejects a negative width, so
         * width() must be called with a real size.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private View contentView;
        private Drawable backGround;
        private int[] margins;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder width(int width) {
            // Negative values are rejected, and that includes the MATCH_PARENT and WRAP_CONTENT
            // constants.
            if (width < 0)
                throw new IllegalArgumentException("width must be a positive int value");
            this.width = width;
            return this;
        }

        /**
         * Height is not checked, so WRAP_CONTENT or MATCH_PARENT may be passed.
         */
        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder backGround(int resId) {
            if (context == null) throw new IllegalStateException("you must call with() method before backGround()");
            // Context.getDrawable(int) exists only from API 21; older devices go through
            // Resources.getDrawable.
            return Build.VERSION.SDK_INT >= 21 ? backGround(context.getDrawable(resId)) : backGround(context.getResources().getDrawable(resId));
        }

        public Builder backGround(Drawable back) {
            this.backGround = back;
            return this;
        }

        public Builder contentView(int resId) {
            // A resId of 0 is refused before anything is inflated. The view is inflated with a
            // null parent.
            if (resId == 0) throw new IllegalArgumentException("ivalidate resId");
            if (context == null) throw new IllegalArgumentException("you must call with() method before contentView(int resId)");
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(resId,null);
            return contentView(contentView);
        }

        public Builder contentView(View contentView) {
            if (contentView == null) throw new IllegalArgumentException("parameter content view can not be null");
            this.contentView = contentView;
            return this;
        }

        public Builder margins(int[] margins) {
            // The array must hold exactly left, top, right and bottom. It is stored, not copied,
            // so later changes to it affect where the window is placed.
            if (margins.length != 4) throw new IllegalArgumentException("margins is a 4-length int array");
            this.margins = margins;
            return this;
        }

        public KZPopupMenuWindow build() {
            if (context == null) throw new IllegalArgumentException("you must call with() method before build()");
            if (width < 0) throw new IllegalArgumentException("you must call width() method before build()");
            // The background defaults to transparent and the margins to zero. contentView may stay
            // null, which leaves the root view with no content.
            if (backGround == null) backGround = DisplayUtil.getDrawable(context,R.color.transparent);
            if (margins == null) margins = new int[]{0,0,0,0};
            return new KZPopupMenuWindow(context,width,height,contentView,backGround,margins);
        }
    }

}
