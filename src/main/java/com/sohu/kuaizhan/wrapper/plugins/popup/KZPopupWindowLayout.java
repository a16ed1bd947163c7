/*
 * A LinearLayout that paints a rounded bubble with an upward arrow behind its children. The arrow
 * points at an anchor. init sets the sizes in dp and fixes the top padding once, so the children
 * sit below the arrow strip; onMeasure applies that padding again before each measure. The owning
 * window passes in its screen rect and the anchor point through setWindowRect and setAnchorPos.
 * draw maps the anchor into view coordinates, paints the body and arrow in one colour, and then
 * lets the children draw on top.
 */
package com.sohu.kuaizhan.wrapper.plugins.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.utils.DisplayUtil;

public class KZPopupWindowLayout extends LinearLayout {
    /**
     * These pixel defaults are replaced by dp-based sizes in init.
     */
    private static final int ARROW_HEIGHT_DEFAULT = 8;
    private static final int ARROW_WIDTH_DEFAULT = 16;
    private static final int RADIUS_DEFAULT = 8;
    private static final int BACK_COLOR_DEFAULT = Color.parseColor("#49484b");

    int mArrowHeight = ARROW_HEIGHT_DEFAULT;
    int mArrowWidth = ARROW_WIDTH_DEFAULT;
    int mRadius = RADIUS_DEFAULT;
    int mBackColor = BACK_COLOR_DEFAULT;

    // 父类window的位置
    Rect mWindowRect = new Rect();
    // 锚点的位置
    Point mAnchorPos = new Point();

    Context mContext;
    /**
     * Computed once in init. A later setArrowHeight changes the arrow drawn but not this padding.
     */
    int mPaddingTop;

    public KZPopupWindowLayout(Context context) {
        this(context,null);
    }

    public KZPopupWindowLayout(Context context,AttributeSet attrs) {
        this(context,attrs,0);
    }

    public KZPopupWindowLayout(Context context,AttributeSet attrs,int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init(context);
    }

    /**
     * 初始化箭头大小等信息
     */
    public void init(Context context) {
        mContext = context;
        // The layout itself is transparent, so only the shapes painted in draw show.
        setBackgroundColor(getResources().getColor(R.color.transparent));
        // The sizes are 6, 12 and 4 dp. For example, at density 2 they become 12, 24 and 8 pixels.
        mArrowHeight = DisplayUtil.dip2px(context,6);
        mArrowWidth = DisplayUtil.dip2px(context,12);
        mRadius = DisplayUtil.dip2px(context,4);

        mPaddingTop = getPaddingBottom() + mArrowHeight;
    }

    /**
     * 由于箭头仅仅是画在View的边缘上，我们将View的padding加大，
     * 以容纳整个箭头
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The padding is applied again before each measure, so the children always start below the
        // arrow strip.
        setPadding(getPaddingLeft(),mPaddingTop,getPaddingRight(),getPaddingBottom());
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    public void setArrowHeight(int arrowHeight) {
        mArrowHeight = arrowHeight;
    }

    public int getArrowHeight() {
        return mArrowHeight;
    }

    public void setArrowWidth(int arrowWidth) {
        mArrowWidth = arrowWidth;
    }

    public int getArrowWidth() {
        return mArrowWidth;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    public int getRadius() {
        return mRadius;
    }

    public void setBackColor(int color) {
        this.mBackColor = color;
    }

    public int getBackColor() {
        return this.mBackColor;
    }

    public void setWindowRect(Rect rect) {
        // The values are copied, so the caller's Rect is not shared; getWindowRect also returns a
        // copy.
        this.mWindowRect.set(rect.left,rect.top,rect.right,rect.bottom);
    }

    public Rect getWindowRect() {
        return new Rect(this.mWindowRect);
    }

    public void setAnchorPos(Point pos) {
        this.mAnchorPos.set(pos.x,pos.y);
    }

    public Point getAnchorPos() {
        return new Point(this.mAnchorPos);
    }

    /**
     * 初始箭头在view图中的位置
     * 指定位置的锚点映射到view图中对应的位置
     * 如果映射后的位置在view's rect范围外，则默认在中间
     */
    public int mapAnchorX() {
        // The anchor's screen x becomes an offset inside the window; if the anchor lies outside
        // the window, the middle is used. For example, a window at 660..1060 with anchor x 1000
        // gives 340.
        return (mAnchorPos.x <= mWindowRect.right &&
                mAnchorPos.x >= mWindowRect.left) ?
                mAnchorPos.x - mWindowRect.left : mWindowRect.width() / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(mBackColor);
        paint.setAntiAlias(true);
        // The body starts mArrowHeight down, which leaves the top strip free for the arrow that
        // points up into it.
        RectF rect = new RectF(0,mArrowHeight,getWidth(),getHeight());
        canvas.drawRoundRect(rect,mRadius,mRadius,paint);

        PointF p0 = new PointF();
        PointF p1 = new PointF();
        PointF p2 = new PointF();
        int arrowX = mapAnchorX();
        // 画Arrow
        if (arrowX < 0) {// 默认中间位置
            p0.set(rect.width() / 2 - mArrowWidth / 2,rect.top);
            p1.set(rect.width() / 2 + mArrowWidth / 2,rect.top);
            p2.set(rect.width() / 2,rect.top - mArrowHeight);
        } else {
            // The base sits on the body's top edge and the tip is mArrowHeight above it. For
            // example, x 340, width 24 and height 12 give a base from 328 to 352 at y 12 and a tip
            // at (340,0).
            p0.set(arrowX - mArrowWidth / 2,rect.top);
            p1.set(arrowX + mArrowWidth / 2,rect.top);
            p2.set(arrowX,rect.top-mArrowHeight);
        }
        Path path = new Path();
        path.moveTo(p0.x,p0.y);
        path.lineTo(p2.x,p2.y);
        path.lineTo(p1.x,p1.y);
        path.close();
        // The same paint is used for the body and the arrow, so they merge into one shape.
        canvas.drawPath(path,paint);

        // super.draw runs last, so the children are drawn over the bubble.
        super.draw(canvas);
    }
}
