/*
 * Lays out the pickable toggles as section titles and button rows. setItems folds the flat list of
 * SectionTitle and ToggleInfo entries into row heads, each heading a ToggleCell chain. getView
 * fills one button per cell and tags each button with its cell. The owning fragment is each
 * button's click listener and reads that cell when a button is tapped.
 */
package com.hb.settings.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hb.settings.R;
import com.hb.settings.utils.ColorUtils;
import com.hb.settings.utils.SectionTitle;
import com.hb.settings.utils.ToggleInfo;

import java.util.ArrayList;

public final class ToggleListAdapter extends BaseAdapter {
	
	private ArrayList items;
	/**
	 * Cells per row, read from the items_in_row resource; it must not exceed the five entries of
	 * viewIds, or getView runs past that array.
	 */
	private final int columns;
	private final LayoutInflater inflater;
	final WidgetTogglesFragment owner;
	
	public ToggleListAdapter(WidgetTogglesFragment owner, ArrayList items) {
		this.owner = owner;
		inflater = (LayoutInflater) owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		columns = owner.getActivity().getResources().getInteger(R.integer.items_in_row);
		setItems(items);
	}

	// groups the toggles into linked rows of at most `columns` cells,
	// starting a new row after every section title
	final void setItems(ArrayList data) {
		ToggleCell row, cell;
		ToggleInfo info;
		int x;
		
		if (items == null) {
			items = new ArrayList();
		}
		items.clear();
		row = null;
		x = 0;
		for (Object e : data) {
			if (e instanceof SectionTitle) {
				items.add(e);
				row = null;
				x = 0;
			} else {
				info = (ToggleInfo) e;
				cell = new ToggleCell();
				cell.info = info;
				if (row == null) {
					row = cell;
					items.add(row);
					x = 0;
				} else if (++x == columns){
					items.add(cell);
					row = cell;
					x = 0;
				} else {
					row.next = cell;
					row = cell;
				}
			}
		}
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
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		// Type 1 is a row of toggles and 0 a section title, matching the two layouts that getView
		// inflates.
		return (items.get(position) instanceof ToggleCell) ? 1 : 0;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		boolean title;
		
		title = (getItemViewType(position) == 0);
		if (view == null) {
			view = inflater.inflate(title ? R.layout.list_item_title : R.layout.list_item_row, parent, false);
		}
		if (title) {
			SectionTitle section = (SectionTitle) getItem(position);
			((TextView) view).setText(section.resourceId);
		} else {
			ToggleInfo info;
			ToggleCell cell = (ToggleCell) getItem(position);
			int x = 0;
			int color;
			TextView btn;
			while (cell != null) {
				btn = (TextView) view.findViewById(WidgetTogglesFragment.viewIds[x]);
				if (x > 3) {
					btn.setVisibility(View.VISIBLE);
				}
				info = cell.info;
				color = ColorUtils.getItemIcon(info.type, 0, 0xffffffff);
				btn.setText(info.resourceId);
				btn.setCompoundDrawablesWithIntrinsicBounds(0, color, 0, 0);
				btn.setOnClickListener(owner);
				btn.setTag(cell);
				// setBackgroundResource can replace the padding with the drawable's own, so the
				// top padding is saved here and put back once the background is set.
				color = btn.getPaddingTop();
				// An entry with value above zero gets the bg_table_item_ext background unless the
				// owner's hasToggles flag is set.
				if ((info.value > 0) && (!owner.hasToggles)) {
					btn.setBackgroundResource(R.drawable.bg_table_item_ext);
				} else {
					btn.setBackgroundResource(R.drawable.selector_table_item);
				}
				btn.setPadding(0, color, 0, 0);
				btn.setVisibility(View.VISIBLE);
				cell = cell.next;
				x++;
			}
			// Buttons after the last cell become INVISIBLE, not GONE, so they keep their space,
			// and a recycled row shows no stale buttons.
			while (x < columns) {
				btn = (TextView) view.findViewById(WidgetTogglesFragment.viewIds[x]);
				btn.setVisibility(View.INVISIBLE);
				x++;
			}
		}
		return view;
	}
	
}
