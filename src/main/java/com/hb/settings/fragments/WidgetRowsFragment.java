/*
 * Edits the row count, switcher location and enabled flag of the widget held by the latest
 * WidgetHolder from the app bus. Taps on view1 or view2 open DialogActivity with an options file
 * and the current index. onActivityResult writes the chosen index into flagBits, posts
 * Singleton.INSTANCE on the bus and redraws through refreshValues. The fragment is registered only
 * between onResume and onPause.
 */
package com.hb.settings.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.hb.settings.R;
import com.hb.settings.SdkLevels;
import com.hb.settings.SettingsApp;
import com.hb.settings.db.Widget;
import com.hb.settings.events.Singleton;
import com.hb.settings.events.WidgetHolder;
import com.hb.settings.ui.HostingFragmentActivity.DialogActivity;
import com.hb.settings.utils.BitUtils2;
import com.hb.settings.views.CheckboxView;
import com.hb.settings.views.TextOptionsView;

import butterknife.ButterKnife;
import de.halfbit.a.Subscribe;

public class WidgetRowsFragment extends Fragment implements OnClickListener, OnCheckedChangeListener {

	private static final String TAG = WidgetRowsFragment.class.getSimpleName();
	/**
	 * Indexed by the cell count minus one, so these four labels cover counts 1 to 4.
	 */
	private static final int[] rowOptionLabels = new int[] {
		R.string.one,
		R.string.two,
		R.string.three,
		R.string.four
	};	
	/**
	 * Indexed directly by the switcher location, 0 or 1.
	 */
	private static final int[] switcherOptionLabels = new int[] {
		R.string.right,
		R.string.left
	};	
	
	private CheckboxView checkbox;
	private TextOptionsView rowsOption, switcherOption;

	/**
	 * Finds a child and makes this fragment its click handler, and onClick then tells the views
	 * apart by id.
	 */
	private View findClickable(View parent, int resourceId) {
		View view = parent.findViewById(resourceId);
		view.setOnClickListener(this);
		return view;
	}
		
	private void refreshValues() {
		FragmentActivity activity = getActivity();
		Widget widget;
		int rows;

		widget = WidgetHolder.getWidget(widgetHolder);
		// Until a holder arrives, or while detached, there is nothing to show, and onWidgetLoaded
		// calls this again later.
		if ((widget == null) || (activity == null)) {
			return;
		}
		rows = widget.getCellCount();
		// getCellCount() must be 1 to 4 and the switcher location 0 or 1, or these label lookups throw.
		rowsOption.setValueText(rowOptionLabels[rows-1]);
		switcherOption.setValueText(switcherOptionLabels[widget.getSwitcherLocation()]);
		// A single-row widget cannot keep the enabled flag, so the checkbox is hidden and the flag
		// is cleared before the checkbox mirrors it.
		if (rows == 1) {
			checkbox.setVisibility(View.GONE);
			if (widget.isEnabled()) {
				widget.setEnabled(false);
			}
		} else {
			checkbox.setVisibility(View.VISIBLE);
		}
		checkbox.setChecked(widget.isEnabled());
	}
	
	private void postUpdate() {
		SettingsApp.from(this).bus.post(Singleton.INSTANCE);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {  
		return inflater.inflate(R.layout.fragment_widget_rows, container, false);
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		Widget widget;
		int index;
		int mask;
		
		if (resultCode == Activity.RESULT_OK) {
			widget = WidgetHolder.getWidget(widgetHolder);
			if (widget != null) {
				// These request codes match the ones onClick starts: 0 for the row count and 1 for
				// the switcher location. Any other code is ignored.
				if (requestCode == 0) {
					// If the extra is missing, the index falls back to 0.
					index = data.getIntExtra("option-index", 0);
					mask = 2;
				} else if (requestCode == 1){
					index = data.getIntExtra("option-index", 0);
					mask = 3;
				} else {
					return;
				}
				widget.flagBits = BitUtils2.setByte(widget.flagBits, index, mask);
				postUpdate();
				refreshValues();
			}
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rowsOption = (TextOptionsView) findClickable(view, R.id.view1);
		switcherOption = (TextOptionsView) findClickable(view, R.id.view2);
		checkbox = (CheckboxView) ButterKnife.findById(view, R.id.view3);
		checkbox.setOnCheckedChangeListener(this);
		// Below Jelly Bean the checkbox starts out hidden.
		if (!SdkLevels.hasJellyBean) {
			checkbox.setVisibility(View.GONE);
		}
	}

	/**
	 * Latest holder from the bus, which stays null until the first WidgetHolder event; each
	 * handler here null-checks the widget it gets from it.
	 */
	private WidgetHolder widgetHolder;

	@Subscribe
	public void onWidgetLoaded(WidgetHolder holder) {
		widgetHolder = holder;
		refreshValues();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		SettingsApp.from(this).bus.register(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
		Widget w = WidgetHolder.getWidget(widgetHolder);
		// The id check makes sure only the view3 checkbox changes the enabled flag.
		if ((w != null) && (checkbox.getId() == R.id.view3)) {
			w.setEnabled(checked);
		}
	}
	
	@Override
	public void onClick(View v) {
		Widget widget;
		Intent intent;
		
		widget = WidgetHolder.getWidget(widgetHolder);
		if (widget != null) {
			int resourceId = v.getId();
			if (resourceId == R.id.view1) {
				intent = new Intent(getActivity(), DialogActivity.class);
				intent.putExtra("options-file", "options_number_of_rows");
				// The current value goes out as option-index, and the dialog's answer comes back
				// under the same key.
				intent.putExtra("option-index", widget.getCellCount());
				startActivityForResult(intent, 0);
			} else if (resourceId == R.id.view2) {
				intent = new Intent(getActivity(), DialogActivity.class);
				intent.putExtra("options-file", "options_switcher_location");
				intent.putExtra("option-index", widget.getSwitcherLocation());
				startActivityForResult(intent, 1);
			}
		}
	}
	
	@Override
	public final void onPause() {
		// Unregistering before super.onPause stops bus events once the fragment is no longer
		// resumed.
		SettingsApp.from(this).bus.unregister(this);
		super.onPause();
	}
	
}
