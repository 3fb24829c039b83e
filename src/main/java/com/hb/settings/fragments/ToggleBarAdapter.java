/*
 * Feeds the toggles of one widget row into a TogglesBarView for the preview. Views come from a
 * WidgetRenderer. Every add, remove or move first changes the base adapter's items, then calls
 * updateRow with the owning WidgetPreviewFragment's current row.
 */
package com.hb.settings.fragments;

import android.content.Context;
import android.view.View;

import com.hb.settings.db.Toggle;
import com.hb.settings.db.Widget;
import com.hb.settings.views.TogglesAdapter;
import com.hb.settings.views.TogglesBarView;
import com.hb.settings.widget.WidgetRenderer;

public final class ToggleBarAdapter extends TogglesAdapter {

	/**
	 * ensureFactory must run before getView or onBarReady, since both use this renderer without a
	 * null check.
	 */
	private WidgetRenderer rowFactory;
	private long colorBits;
	final WidgetPreviewFragment fragment;
	
	ToggleBarAdapter(WidgetPreviewFragment fragment) {
		super();
	
		this.fragment = fragment;
	}
	
	@Override
	public final View getView(int which, TogglesBarView parent) {
		Toggle toggle = (Toggle) items.get(which);
		// The last flag is true only for the final position; with 4 items, only position 3 gets
		// true.
		View view = rowFactory.inflate(toggle, parent, which == (getCount()-1));
		view.setTag(toggle);
		return view;
	}

	@Override
	public final void removeItem(int position) {
		super.removeItem(position);
		fragment.updateRow(fragment.currentRow);
	}

	@Override
	public final void moveItem(int from, int to) {
		super.moveItem(from, to);
		fragment.updateRow(fragment.currentRow);
	}
	
	@Override
	public final void onBarReady(View bar) {
		rowFactory.applyBackground(bar);
	}

	@Override
	public final void addItem(Toggle toggle) {
		super.addItem(toggle);
		fragment.updateRow(fragment.currentRow);
	}
	
	public final void ensureFactory(Widget widget, Context context) {
		// recreate the renderer on first use
		// and whenever widget.colorBits changes
		
		if ((rowFactory == null) || (widget.colorBits != colorBits)) {
			rowFactory = WidgetRenderer.create(widget, context);
			colorBits = widget.colorBits;
		}
	}

}
