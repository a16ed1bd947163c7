/*
 * Wraps an inflated ToolBar view, installs it as the activity's action bar custom view, and drives
 * its left and right buttons from two state enums. Web callers register Cordova CallbackContexts
 * for back, drawer item, web menu, new message and "more". Results go out with keepCallback set,
 * so one context can fire many times. setLeftType and setRightType update both the state field and
 * the button's icon and visibility, and taps come in through ToolbarListener, where they are
 * dispatched by the current type. switchRightType rebuilds the right button from whichever
 * callbacks and menu windows are still set, so callers clear the matching fields before calling
 * it. initDrawer must run before setDrawerMenu, and attachToActivity needs an ActionBarActivity
 * context.
 */
package com.sohu.kuaizhan.wrapper.plugins.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.plugins.drawer.KZDrawerMenuAdapter;
import com.sohu.kuaizhan.wrapper.plugins.module.KZDrawerMenuItem;
import com.sohu.kuaizhan.wrapper.plugins.module.KZPopMenuItem;
import com.sohu.kuaizhan.wrapper.plugins.popup.KZPopMenusAdapter;
import com.sohu.kuaizhan.wrapper.plugins.popup.KZPopupMenuWindow;
import com.sohu.kuaizhan.wrapper.utils.DisplayUtil;
import com.sohu.kuaizhan.wrapper.utils.LogUtils;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

public class KZToolBar extends LinearLayout implements ToolBar.ToolbarListener {
    private static final String TAG = KZToolBar.class.getSimpleName();
    //PAGE TYPE
    public enum PageType {
        PAGE_TYPE_TOP,
        PAGE_TYPE_SUB,
        PAGE_LEVEL_EXT
    }

    //菜单按钮的状态
    public enum LeftType {
        /**
         * On a tap, BACK_WEB sends to the web back callback, BACK calls
         * mEventHandler.onActionBack, MENU toggles the drawer, and NONE hides the button.
         */
        LEFT_TYPE_BACK_WEB,
        LEFT_TYPE_BACK,
        LEFT_TYPE_MENU,
        LEFT_TYPE_NONE,
    }

    //菜单按钮的状态
    public enum RightType {
        /**
         * MORE and MSG send to the more and new-message callbacks, and MENU_WEB and MENU_NATIVE
         * toggle their popup windows. NATIVE, WEB and MORE all show the same "more" icon.
         */
        RIGHT_TYPE_MENU_NATIVE,
        RIGHT_TYPE_MENU_WEB,
        RIGHT_TYPE_MORE,
        RIGHT_TYPE_MSG,
        RIGHT_TYPE_NONE
    }

    public static interface KZToolBarEventHandler {
        void onActionBack();

        void onNativePopMenuItemClicked(KZPopMenuItem item);
    }

    LeftType mLeftType;
    RightType mRightType;

    /**
     * A null callback means the web side has not asked for that feature. The callbacks are
     * replaced or cleared by the setters and by reset.
     */
    CallbackContext mBackCallback;
    CallbackContext mDrawerCallback;
    CallbackContext mWebMenuCallback;
    CallbackContext mNewMsgCallback;
    CallbackContext mMoreCallback;

    ToolBar mToolbar;
    //web pop menu window
    KZPopupMenuWindow mWebMenuWindow;
    //native pop menu window
    KZPopupMenuWindow mNativeMenuWindow;
    //navigation drawer
    DrawerLayout mDrawer;
    ListView mDrawerMenuListView;

    String mToolBarColor;
    PageType mPageType = PageType.PAGE_TYPE_TOP;
    /**
     * Public and mutable. It is the row height in dp for both popup menus and is converted to
     * pixels in buildMenuWindow.
     */
    public static int POP_MENU_ITEM_HEIGHT_DP = 44;

    KZToolBarEventHandler mEventHandler;
    Context mContext;

    public KZToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtils.d("KZToolBar");
        this.mContext = context;
        init();
    }

    public KZToolBar(Context context) {
        super(context);
        LogUtils.d("KZToolBar");
        this.mContext = context;
        init();
    }

    public void init() {
        LogUtils.d("init");
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and never added to this LinearLayout. It is shown through
        // attachToActivity or getContentView.
        mToolbar = (ToolBar) inflater.inflate(R.layout.kz_sdk_tool_bar, null);
        setLeftType(LeftType.LEFT_TYPE_NONE);
        setRightType(RightType.RIGHT_TYPE_NONE);
        mToolbar.setKZToolbarListener(this);
        // reset runs last, so switchRightType sees every callback and menu window as null and ends
        // at RIGHT_TYPE_NONE.
        reset();
    }

    /**
     * Clears every web callback and the web menu window, and locks the drawer closed. The native
     * menu window and the left type are kept, so the right button falls back to the native menu if
     * one was set.
     */
    public void reset() {
        if (mDrawer != null) {
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        mBackCallback = null;
        mDrawerCallback = null;
        mWebMenuCallback = null;
        mNewMsgCallback = null;
        mMoreCallback = null;
        mWebMenuWindow = null;
        switchRightType();
    }

    public void attachToActivity(KZToolBarEventHandler eventHandler) {
        // Throws ClassCastException if the context is not an ActionBarActivity. If there is no
        // support action bar, nothing is attached and mEventHandler stays unset, so native back
        // and native menu taps are dropped.
        ActionBarActivity activity = (ActionBarActivity) mContext;
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            LogUtils.d("attached to " + actionBar.getClass().getSimpleName());
            mEventHandler = eventHandler;
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            //设置自己的toolbar
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(mToolbar);
            // After setCustomView the custom view's parent is the action bar Toolbar. Zeroing its
            // content insets lets the custom toolbar use the full width.
            Toolbar parent = (Toolbar) mToolbar.getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    public void initDrawer(final DrawerLayout drawer, final ListView drawerListView) {
        mDrawer = drawer;
        mDrawerMenuListView = drawerListView;
    }

    public void setDrawerMenu(final List<KZDrawerMenuItem> drawerMenus, final CallbackContext itemClickCallback) {
        setLeftType(LeftType.LEFT_TYPE_MENU);
        mDrawerCallback = itemClickCallback;
        // The drawer header follows the toolbar colour if setToolbarColor was called, and
        // otherwise uses R.color.color_3c.
        int headerColor = mToolBarColor != null ? Color.parseColor(mToolBarColor)
                : mContext.getResources().getColor(R.color.color_3c);
        KZDrawerMenuAdapter adapter = new KZDrawerMenuAdapter(mContext, headerColor);
        adapter.addMenus(drawerMenus);
        mDrawerMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the clicked item's id as a string, taking the position as an index into
                // the drawerMenus list passed here. keepCallback lets later clicks reach the same
                // callback.
                PluginResult r = new PluginResult(PluginResult.Status.OK, String.valueOf(drawerMenus.get(position).id));
                r.setKeepCallback(true);
                itemClickCallback.sendPluginResult(r);
            }
        });
        mDrawerMenuListView.setAdapter(adapter);
        // Unlocks the drawer so it can open. reset locks it closed again.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public PageType getPageType() {
        return mPageType;
    }

    public void setPageType(PageType pageType) {
        mPageType = pageType;
    }

    public void setToolbarColor(@NonNull String color) {
        mToolBarColor = color;
        if (mToolBarColor != null) {
            // Color.parseColor throws IllegalArgumentException on an unparseable string, so a bad
            // colour fails here.
            mToolbar.setBackgroundColor(Color.parseColor(color));
        }
    }

    public void setTitleColor(@NonNull String color) {
        if (color != null) {
            mToolbar.setTitleColor(Color.parseColor(color));
        }
    }

    public void setTitle(String title) {
        mToolbar.setTitle(title);
    }

    //左侧为回退按钮时，可改由web处理回退事件（通过callbackContext回调），
    //否则显示native的回退按钮。
    public void setBackClick(boolean backClick, final CallbackContext callbackContext) {
        // Web back handling is granted only when the left button is currently plain back. For
        // example, on a drawer page (LEFT_TYPE_MENU), backClick=true falls to the else branch and
        // replaces the drawer icon with a native back button. Calling again while already in
        // BACK_WEB also drops to native back.
        if (backClick && mLeftType == LeftType.LEFT_TYPE_BACK) {
            mBackCallback = callbackContext;
            setLeftType(LeftType.LEFT_TYPE_BACK_WEB);
        } else {
            mBackCallback = null;
            setLeftType(LeftType.LEFT_TYPE_BACK);
        }
    }

    public void dismissPopMenu() {
        if (mWebMenuWindow != null) mWebMenuWindow.dismiss();
        if (mNativeMenuWindow != null) mNativeMenuWindow.dismiss();
    }

    public void setWebPopMenu(final List<KZPopMenuItem> webMenu, final CallbackContext webMenuCallback) {
        mWebMenuCallback = webMenuCallback;
        setRightType(RightType.RIGHT_TYPE_MENU_WEB);
        // Both popups are dismissed before the web menu window is replaced, so an open old window
        // is not left on screen.
        if (mWebMenuWindow != null) mWebMenuWindow.dismiss();
        if (mNativeMenuWindow != null) mNativeMenuWindow.dismiss();
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> item, View parent, int position, long id) {
                if (mWebMenuWindow != null)
                    mWebMenuWindow.dismiss();
                // The item comes from the adapter, not by indexing webMenu, and is sent back by
                // its id with the callback kept.
                KZPopMenuItem select = (KZPopMenuItem) item.getAdapter().getItem(position);
                if (select != null && webMenuCallback != null) {
                    PluginResult r = new PluginResult(PluginResult.Status.OK, select.id);
                    r.setKeepCallback(true);
                    webMenuCallback.sendPluginResult(r);
                }
            }
        };
        mWebMenuWindow = buildMenuWindow(webMenu, false, itemClickListener);
    }

    public void setNativePopMenu(List<KZPopMenuItem> nativeMenu) {
        setRightType(RightType.RIGHT_TYPE_MENU_NATIVE);
        // Setting a native menu also hides the left button, whatever it showed before.
        setLeftType(LeftType.LEFT_TYPE_NONE);
        if (mWebMenuWindow != null) mWebMenuWindow.dismiss();
        if (mNativeMenuWindow != null) mNativeMenuWindow.dismiss();
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> item, View parent, int position, long id) {
                if (mNativeMenuWindow != null)
                    mNativeMenuWindow.dismiss();
                KZPopMenuItem select = (KZPopMenuItem) item.getAdapter().getItem(position);
                if (select != null && mEventHandler != null) {
                    mEventHandler.onNativePopMenuItemClicked(select);
                }
            }
        };
        mNativeMenuWindow = buildMenuWindow(nativeMenu, true, itemClickListener);
    }

    private KZPopupMenuWindow buildMenuWindow(List<KZPopMenuItem> menulist, boolean hasImage, AdapterView.OnItemClickListener itemClickListener) {
        // Rows with images get a 140dp-wide window with 5dp/2dp margins, and text-only rows get
        // 118dp with 10dp/4dp. All values are converted to pixels.
        int popwidth = DisplayUtil.dip2px(mContext, hasImage ? 140 : 118);
        int horizontalMargin = DisplayUtil.dip2px(mContext, hasImage ? 5 : 10);
        int verticalMargin = DisplayUtil.dip2px(mContext, hasImage ? 2 : 4);
        ListView v = new ListView(mContext);
        KZPopMenusAdapter adapter = new KZPopMenusAdapter(mContext, popwidth,
                DisplayUtil.dip2px(mContext, POP_MENU_ITEM_HEIGHT_DP), hasImage);
        adapter.addMenus(menulist);
        v.setAdapter(adapter);
        v.setOnItemClickListener(itemClickListener);
        v.setDivider(DisplayUtil.getDrawable(mContext, R.color.divider_666));
        v.setDividerHeight(DisplayUtil.dip2px(mContext, 0.5f));
        KZPopupMenuWindow window = new KZPopupMenuWindow.Builder()
                .with(mContext)
                .width(popwidth)
                .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                .margins(new int[]{horizontalMargin, verticalMargin, horizontalMargin, verticalMargin})
                .contentView(v).build();
        // An outside touch that lands on the toolbar's right button is consumed here instead of
        // being left to the window. The button's own tap handler, which toggles the window, then
        // decides, so the same tap does not both dismiss and reopen the menu.
        window.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_OUTSIDE
                        && shouldInterceptTouchEvent(event);
            }
        });
        return window;
    }

    private boolean shouldInterceptTouchEvent(MotionEvent ev) {
        // Raw screen coordinates are compared with the right view's global visible rect. The
        // result is false when that view is not visible at all.
        float x = ev.getRawX();
        float y = ev.getRawY();
        Rect rect = new Rect();
        View rightItemView = mToolbar.getRightView();
        return rightItemView.getGlobalVisibleRect(rect)
                && rect.contains((int) x, (int) y);
    }

    public void setNewMsg(boolean newMsg, CallbackContext newMsgCallback) {
        if (newMsg) {
            mNewMsgCallback = newMsgCallback;
            setRightType(RightType.RIGHT_TYPE_MSG);
        } else {
            mNewMsgCallback = null;
            // Turning the message flag off rebuilds the right type from the remaining state
            // instead of restoring a saved value.
            switchRightType();
        }
    }

    public void setMore(boolean more, CallbackContext moreCallback) {
        if (more) {
            setRightType(RightType.RIGHT_TYPE_MORE);
            mMoreCallback = moreCallback;
        } else {
            mMoreCallback = null;
            switchRightType();
        }
    }

    //按优先级恢复右边按钮的类型：more、web菜单、native菜单
    private void switchRightType() {
        // The web menu needs both its callback and its window, and reset clears both, so after
        // reset only "more" or the native menu can win.
        if (mMoreCallback != null) {
            setRightType(RightType.RIGHT_TYPE_MORE);
        } else if (mWebMenuCallback != null && mWebMenuWindow != null) {
            setRightType(RightType.RIGHT_TYPE_MENU_WEB);
        } else if (mNativeMenuWindow != null) {
            setRightType(RightType.RIGHT_TYPE_MENU_NATIVE);
        } else {
            setRightType(RightType.RIGHT_TYPE_NONE);
        }
    }



    public void setLeftType(final LeftType leftType) {
        mLeftType = leftType;
        switch (mLeftType) {
            case LEFT_TYPE_BACK_WEB:
            // BACK and BACK_WEB share one icon and differ only in how onActionLeft dispatches the
            // tap.
            case LEFT_TYPE_BACK:
                mToolbar.setLeftDrawable(R.drawable.kz_sdk_action_back);
                mToolbar.setShowLeftEnabled(true);
                break;
            case LEFT_TYPE_MENU:
                mToolbar.setLeftDrawable(R.drawable.kz_sdk_action_drawer_menu);
                mToolbar.setShowLeftEnabled(true);
                break;
            case LEFT_TYPE_NONE:
                mToolbar.setShowLeftEnabled(false);
                mToolbar.setLeftDrawable(null);
                break;
            default:
                break;
        }
    }

    public void setRightType(final RightType rightType) {
        mRightType = rightType;
        switch (mRightType) {
            case RIGHT_TYPE_MENU_NATIVE:
                mToolbar.setRightDrawable(R.drawable.kz_sdk_action_more);
                mToolbar.setShowRightEnabled(true);
                break;
            case RIGHT_TYPE_MENU_WEB:
            case RIGHT_TYPE_MORE:
                mToolbar.setRightDrawable(R.drawable.kz_sdk_action_more);
                mToolbar.setShowRightEnabled(true);
                break;
            case RIGHT_TYPE_MSG:
                mToolbar.setRightDrawable(R.drawable.kz_sdk_action_unread);
                mToolbar.setShowRightEnabled(true);
                break;
            case RIGHT_TYPE_NONE:
                mToolbar.setShowRightEnabled(false);
                mToolbar.setRightDrawable(null);
                break;
            default:
                break;
        }
    }

    public View getContentView() {
        return mToolbar;
    }

    @Override
    public void onActionLeft(View v) {
        // Each left type sends the tap to a different receiver. A missing callback, handler or
        // drawer makes the tap a no-op.
        switch (mLeftType) {
            case LEFT_TYPE_BACK_WEB:
                if (mBackCallback != null) {
                    PluginResult r = new PluginResult(PluginResult.Status.OK);
                    r.setKeepCallback(true);
                    mBackCallback.sendPluginResult(r);
                }
                break;
            case LEFT_TYPE_BACK:
                if (mEventHandler != null) {
                    mEventHandler.onActionBack();
                }
                break;
            case LEFT_TYPE_MENU:
                if (mDrawer != null) {
                    // Toggles the left-edge drawer: open closes it, closed opens it.
                    boolean drawerOpen = mDrawer.isDrawerOpen(Gravity.LEFT);
                    if (drawerOpen) {
                        mDrawer.closeDrawer(Gravity.LEFT);
                    } else {
                        mDrawer.openDrawer(Gravity.LEFT);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActionRight(View v) {
        LogUtils.d("rightType:" + mRightType.toString());
        // MORE and MSG share this branch. The more callback fires on every tap, while the
        // new-message callback fires once and is cleared. For example, setMore(true) then
        // setNewMsg(true) shows the unread icon; a tap reaches both callbacks, clears the message
        // callback, and switchRightType brings back the MORE icon.
        if (mRightType == RightType.RIGHT_TYPE_MORE || mRightType == RightType.RIGHT_TYPE_MSG) {
            if (mMoreCallback != null) {
                PluginResult r = new PluginResult(PluginResult.Status.OK);
                r.setKeepCallback(true);
                mMoreCallback.sendPluginResult(r);
            }

            if (mNewMsgCallback != null) {
                PluginResult r = new PluginResult(PluginResult.Status.OK);
                r.setKeepCallback(true);
                mNewMsgCallback.sendPluginResult(r);
                mNewMsgCallback = null;
                //刷新right显示类型
                switchRightType();
            }
        } else if (mRightType == RightType.RIGHT_TYPE_MENU_WEB) {
            // The same tap toggles the popup, showing it below the button or dismissing it if it
            // is already open.
            if (mWebMenuWindow != null)
                if (mWebMenuWindow.isShowing())
                    mWebMenuWindow.dismiss();
                else
                    mWebMenuWindow.showBelow(v);
        } else if (mRightType == RightType.RIGHT_TYPE_MENU_NATIVE) {
            if (mNativeMenuWindow != null)
                if (mNativeMenuWindow.isShowing())
                    mNativeMenuWindow.dismiss();
                else
                    mNativeMenuWindow.showBelow(v);
        }

    }

}
