/*
 * Adapts KZPopMenuItem entries to fixed-size popup menu rows. Each row has a title and,
 * optionally, an icon. The icon choice and the row width and height are fixed in the constructor
 * and applied on every getView. Each of addMenus, addMenu and clear changes the list and then
 * notifies observers. Rows are recycled through a PopMenuHolder kept in each view's tag.
 */
package com.sohu.kuaizhan.wrapper.plugins.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.plugins.module.KZPopMenuItem;
import com.sohu.kuaizhan.wrapper.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class KZPopMenusAdapter extends BaseAdapter {
    List<KZPopMenuItem> mMenuItems = new ArrayList<>();
    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Set once in the constructor. It decides both whether the icon shows and how the title is
     * aligned, for every row.
     */
    boolean mMenuWithIcon;
    /**
     * Width and height given to every row, in pixels, through AbsListView.LayoutParams.
     */
    private int width;
    private int height;

    public KZPopMenusAdapter(Context context,int allWidth,int allHeight,boolean menuWithIcon) {
        mContext = context;
        width = allWidth;
        height = allHeight;
        mMenuWithIcon = menuWithIcon;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addMenus(List<KZPopMenuItem> menuItems) {
        mMenuItems.addAll(menuItems);
        notifyDataSetChanged();
    }

    public void addMenu(KZPopMenuItem menuItem) {
        mMenuItems.add(menuItem);
        notifyDataSetChanged();
    }

    public void clear() {
        mMenuItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopMenuHolder menuHolder;
        // A new row is inflated only when there is no view to recycle. The holder caches the three
        // child views for later binds.
        if (convertView == null) {
            menuHolder = new PopMenuHolder();
            convertView = mLayoutInflater.inflate(R.layout.kz_sdk_popup_menu_item_layout, null);
            menuHolder.mMenuTitle = (TextView) convertView.findViewById(R.id.pop_menu_item_title);
            menuHolder.mMenuIcon = (ImageView) convertView.findViewById(R.id.menu_item_icon);
            menuHolder.mMenuContainer = (LinearLayout) convertView.findViewById(R.id.pop_menu_item_container);
            convertView.setTag(menuHolder);
        } else {
            menuHolder = (PopMenuHolder) convertView.getTag();
        }
        // Both branches set visibility and gravity, because a recycled row must not keep settings
        // from an earlier bind. With icons, the title sits left and is centred vertically; without
        // them, it is centred horizontally only.
        if (mMenuWithIcon) {
            menuHolder.mMenuIcon.setVisibility(View.VISIBLE);
            menuHolder.mMenuTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            menuHolder.mMenuIcon.setVisibility(View.GONE);
            menuHolder.mMenuTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // The row was inflated with a null parent, so the layout's root params are not applied.
        // Setting LayoutParams here gives every row the adapter's fixed size.
        convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
        bindData(menuHolder, position);
        return convertView;
    }

    private void bindData(PopMenuHolder holder, int position) {
        if (mMenuItems == null || holder == null) {
            return;
        }
        KZPopMenuItem item = mMenuItems.get(position);
        holder.mMenuTitle.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
        // The icon is loaded only when icons are on; otherwise the icon view is GONE and its
        // drawable does not matter.
        if (mMenuWithIcon) {
            holder.mMenuIcon.setImageDrawable(DisplayUtil.getDrawable(mContext,item.iconRes));
        }
    }

    @Override
    public int getCount() {
        return mMenuItems == null ? 0 : mMenuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenuItems == null ? null : mMenuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable across addMenus or clear.
        return mMenuItems == null ? 0 : position;
    }

    public static class PopMenuHolder {
        LinearLayout mMenuContainer;
        TextView mMenuTitle;
        ImageView mMenuIcon;
    }
}
