/*
 * Grid adapter that shows the patterns ColorUtils provides for one color index, each as the
 * background of an item's image, with a check mark over the one at selectedIndex. The fragment
 * moves the mark by changing selectedIndex and calling notifyDataSetChanged.
 */
package com.hb.settings.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hb.settings.R;
import com.hb.settings.utils.ColorUtils;

final class PatternAdapter extends BaseAdapter {

    private int[] patterns;

    /**
     * Position that gets the check mark; both the constructor and PatternChooserFragment set it.
     */
    int selectedIndex;

    public PatternAdapter(int colorIndex, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        patterns = ColorUtils.getPatterns(colorIndex);
    }

    @Override
    public final int getCount() {
        return patterns.length;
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

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pattern, parent, false);
        }

        // The pattern goes into the background, so the check mark can be drawn on top of it as the
        // image.
        ImageView image = (ImageView) view.findViewById(R.id.image);
        image.setBackgroundResource(patterns[position]);

        if (position == selectedIndex)
            image.setImageResource(R.drawable.ic_check);
        else
            image.setImageDrawable(null);

        return view;
    }
}
