/*
 * Adapts a list of KZDrawerMenuItem entries to drawer rows that show only a title. Titles use a
 * colour list built once in the constructor: the theme colour while pressed, grey otherwise. Each
 * of addMenus, addMenu and clear changes the list and then calls notifyDataSetChanged so the list
 * view redraws. Rows are recycled through a DrawerMenuHolder kept in each view's tag.
 */
package com.sohu.kuaizhan.wrapper.plugins.drawer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.plugins.module.KZDrawerMenuItem;

import java.util.ArrayList;
import java.util.List;

public class KZDrawerMenuAdapter extends BaseAdapter {
    List<KZDrawerMenuItem> mMenuItems = new ArrayList<>();
    Context mContext;
    LayoutInflater mLayoutInflater;
    ColorStateList drawerMenuItemColor;

    public KZDrawerMenuAdapter(Context context,int themeColor) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A ColorStateList uses the first state set that matches. Pressed rows get themeColor. The
        // empty set matches any state, so every other row gets color_666. Putting the empty set
        // first would make it win every time.
        int[][] states = {{android.R.attr.state_pressed},{}};
        int[] colors = {themeColor,context.getResources().getColor(R.color.color_666)};
        drawerMenuItemColor = new ColorStateList(states,colors);
    }

    public void addMenus(List<KZDrawerMenuItem> menuItems) {
        mMenuItems.addAll(menuItems);
        notifyDataSetChanged();
    }

    public void addMenu(KZDrawerMenuItem menuItem) {
        mMenuItems.add(menuItem);
        notifyDataSetChanged();
    }

    public void clear() {
        mMenuItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerMenuHolder menuHolder;
        // A new row is inflated only when there is no view to recycle; its holder is stored as the
        // tag so later binds skip findViewById.
        if (convertView == null) {
            menuHolder = new DrawerMenuHolder();
            convertView = mLayoutInflater.inflate(R.layout.kz_sdk_drawer_menu_item_layout, null);
            menuHolder.mMenuTitle = (TextView) convertView.findViewById(R.id.kz_sdk_drawer_menu_item_title);
            convertView.setTag(menuHolder);
        } else {
            menuHolder = (DrawerMenuHolder) convertView.getTag();
        }
        // The colour list is set on every bind, so recycled rows carry it as well.
        menuHolder.mMenuTitle.setTextColor(drawerMenuItemColor);
        bindData(menuHolder, position);
        return convertView;
    }

    private void bindData(DrawerMenuHolder holder, int position) {
        if (mMenuItems == null || holder == null) {
            return;
        }
        KZDrawerMenuItem item = mMenuItems.get(position);
        // A null or empty name is shown as "". The recycled row's old title is always overwritten,
        // never left in place.
        holder.mMenuTitle.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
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
        // The id is just the position, so it changes when items are added or cleared and is not
        // stable.
        return mMenuItems == null ? 0 : position;
    }

    public static class DrawerMenuHolder {
        TextView mMenuTitle;
    }
}
