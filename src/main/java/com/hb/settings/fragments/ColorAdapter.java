/*
 * Grid adapter that shows one color swatch per palette entry and a check mark on the entry at
 * selectedIndex. The constructor picks the palette once. The owning fragment moves the mark by
 * changing selectedIndex and then calling notifyDataSetChanged.
 */
package com.hb.settings.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hb.settings.R;
import com.hb.settings.utils.ColorUtils;

final class ColorAdapter extends BaseAdapter {

    private final int[] colors;

    /**
     * Position that gets the check mark; a value outside the palette marks nothing.
     */
    int selectedIndex;

    public ColorAdapter(boolean full, Context context) {
        colors = full? ColorUtils.getBackgroundPalette(context) : ColorUtils.getTogglePalette(context);
    }

    @Override
    public final int getCount() {
        return colors.length;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_color, parent, false);
        }

        view.setBackgroundColor(colors[position]);
        // The item layout's root must itself be an ImageView, because the view is cast directly.
        ImageView image = (ImageView) view;

        if (position == selectedIndex)
            image.setImageResource(R.drawable.ic_check);
        else
            image.setImageDrawable(null);

        return view;
    }
}
