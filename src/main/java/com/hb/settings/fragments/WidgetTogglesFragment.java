/*
 * Shows the catalogue of toggles and adds a tapped one to the current widget. onToggleListLoaded
 * builds or refreshes the list adapter. onStateChanged keeps the latest WidgetHolder.
 * onBrightnessChanged derives hasToggles and hasLocation from the InventoryManager. onClick checks
 * the limits, then either posts a ToggleEvent or starts a picker whose result becomes a toggle on
 * the app worker. Bus events arrive only between onResume and onPause.
 */
package com.hb.settings.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.billing.InventoryManager;
import com.hb.settings.events.HintEvent;
import com.hb.settings.events.ToggleEvent;
import com.hb.settings.events.ToggleListEvent;
import com.hb.settings.events.WidgetHolder;
import com.hb.settings.ui.HostActivity.ApplicationsActivity;
import com.hb.settings.utils.ToggleUtils;

import java.util.ArrayList;

import de.halfbit.a.Subscribe;

public class WidgetTogglesFragment extends ListFragment implements OnClickListener {

	private static final String TAG = WidgetTogglesFragment.class.getSimpleName();
	
	/**
	 * Button ids for one toggle row, looked up by cell position, so a row can hold at most five
	 * cells.
	 */
	static final int[] viewIds = new int[] {
		R.id.view1,
		R.id.view2,
		R.id.view3,
		R.id.view4,
		R.id.view5
	};
	
	boolean hasToggles;
	private boolean hasLocation;
	/**
	 * A value of -1 means no saved position, so nothing is restored when the adapter is first set.
	 */
	private int scrollPos = -1, scrollTop;
	private WidgetHolder widgetHolder;

	private void saveScrollPosition() {
		
		if (getView() != null) {
			ListView view = getListView();
			View child = view.getChildAt(0);
			scrollPos = view.getFirstVisiblePosition();
			// The first child's top offset lets setSelectionFromTop restore a partly scrolled item
			// at the same pixel position.
			scrollTop = (child == null) ? 0 : child.getTop();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
		if (b != null) {
			scrollPos = b.getInt("pos", -1);
			scrollTop = b.getInt("top", 0);
		}
		return inflater.inflate(R.layout.fragment_widget_toggles, container, false);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				// Shortcuts take two steps. Request 1 returns the activity chosen in the
				// ACTION_PICK_ACTIVITY picker, which is launched as request 2 to create the
				// shortcut, and that result goes to ShortcutCallback.
				startActivityForResult(data, 2);
			} else if (requestCode == 2) {
				SettingsApp.from(this).worker.execute(new ShortcutCallback(this, data));
			} else if (requestCode == 3) {
				// Request 3 is the app list that onClick starts for type 17.
				SettingsApp.from(this).worker.execute(new AppActivityCallback(this, data));
			}
		}
	}
	
	@Subscribe
	public void onToggleListLoaded(ToggleListEvent event) {
		ToggleListAdapter adapter = (ToggleListAdapter) getListAdapter();
		// The first list builds the adapter and restores any saved scroll, and later lists regroup
		// the same adapter in place.
		if (adapter == null) {
			setListAdapter(adapter = new ToggleListAdapter(this, event.items));
			if (scrollPos >= 0) {
				getListView().setSelectionFromTop(scrollPos, scrollTop);
			}
		} else {
			adapter.setItems(event.items);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Subscribe
	public void onStateChanged(WidgetHolder holder) {
		widgetHolder = holder;
	}

	@Subscribe
	public void onBrightnessChanged(InventoryManager event) {
		boolean hasToggles = event.hasRemoveAds() || event.hasPremium() || event.isTrialValid();
		boolean hasLocation = event.hasSubscription() || event.hasPremium();
		// Only a real change in either flag redraws the list, because the adapter reads hasToggles
		// for its button backgrounds.
		if ((this.hasToggles != hasToggles) || (this.hasLocation != hasLocation)) {
			this.hasToggles = hasToggles;
			this.hasLocation = hasLocation;
			ToggleListAdapter adapter = (ToggleListAdapter) getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public final void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// This reads the live ListView only while a view exists; otherwise the values kept from
		// onDestroyView are written.
		saveScrollPosition();
		state.putInt("pos", scrollPos);
		state.putInt("top", scrollTop);
	}

	@Override
	public final void onDestroyView() {
		saveScrollPosition();
		super.onDestroyView();
	}

	@Override
	public final void onResume() {
		super.onResume();
		SettingsApp.from(this).bus.register(this);
	}

	@Override
	public void onClick(View view) {
		ToggleCell cell;
		Intent intent;
		int count;
		boolean conditional;
		ArrayList toggles;
		
		toggles = WidgetHolder.getWidgetWithToggles(widgetHolder).toggles;
		cell = (ToggleCell) view.getTag();
		// Type 28 entries are counted first. With hasLocation, three or more existing ones refuse
		// the tap and fewer set conditional. Without hasLocation, any existing one shows a hint,
		// and none lets the tap continue with conditional false.
		if (cell.info.type == 28) {
			count = ToggleUtils.countWeatherToggles(toggles);
			conditional = true;
			if (hasLocation) {
				if (count >= 3) {
					Toast.makeText(getActivity(), R.string.max_locations, Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				if (count > 0) {
					HintEvent.post(this, R.string.ext_message3, R.drawable.ic_extension_circle_weather);
					return;
				}
				conditional = false;
			}
		} else {
			conditional = false;
		}
		// hasToggles lifts every limit. Otherwise, under 12 toggles only entries with value > 0
		// are refused; at 12 or more every tap is refused unless conditional is set.
		if (hasToggles) {
		} else if ((toggles.size() < 12) || conditional) {
			if (cell.info.value > 0) {
				HintEvent.post(this, R.string.ext_message1, R.drawable.ic_extension_circle_toggles);
				return;
			}
		} else {
			HintEvent.post(this, R.string.ext_message2, R.drawable.ic_extension_circle_toggles);
			return;
		}
		if (cell.info.type == 19) {
			try {
				// This picker lists the activities that answer ACTION_CREATE_SHORTCUT, and the
				// choice returns as request 1.
				intent = new Intent(Intent.ACTION_PICK_ACTIVITY);
				intent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
				intent.putExtra(Intent.EXTRA_TITLE, getResources().getText(R.string.app_name));
				intent.putExtras(new Bundle());
				startActivityForResult(intent, 1);
			} catch (Exception e) {
				Toast.makeText(getActivity(), "Sorry. This option is not supported.", Toast.LENGTH_SHORT).show();
			}
		} else if (cell.info.type == 17) {
			intent = new Intent(getActivity(), ApplicationsActivity.class);
			intent.putExtra("fragment", AppsListFragment.class.getName());
			startActivityForResult(intent, 3);
		} else {
			// Any other type is created and posted at once, with no picker.
			ToggleEvent.post(this, ToggleUtils.createNamedToggle(cell.info.type, "sb@1"));
		}
	}
	
	@Override
	public final void onPause() {
		SettingsApp.from(this).bus.unregister(this);
		super.onPause();
	}
	
}
