/*
 * Adapter that shows AppInfo entries as rows with icon and label, inflating each row through the
 * owning fragment's activity.
 */
package com.hb.settings.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.settings.R;

import java.util.ArrayList;

public final class AppsListAdapter extends BaseAdapter {
	
	final AppsListFragment owner;
	/**
	 * AppsLoadTask fills this list before the adapter is attached, and positions index straight
	 * into it, which is why getItemId returns the position.
	 */
	public final ArrayList items = new ArrayList();
	
	public AppsListAdapter(AppsListFragment fragment) {
		owner = fragment;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		TextView text;
		ImageView icon;
		AppInfo info;
		
		// A recycled row is reused as is, because every row uses the same layout and no view-type
		// check is needed.
		if (view == null) {
			view = owner.getActivity().getLayoutInflater().inflate(R.layout.list_item_icon_text_big, parent, false);
		}
		text = (TextView) view.findViewById(R.id.text1);
		icon = (ImageView) view.findViewById(R.id.icon1);
		info = (AppInfo) items.get(position);
		icon.setImageDrawable(info.icon);
		text.setText(info.label);
		return view;
	}

}
