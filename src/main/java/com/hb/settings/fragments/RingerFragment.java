/*
 * Shows four ringer-mode buttons and keeps the one matching the current mode selected; a click
 * moves the selection and posts a ModeChange on the app bus. While resumed, a broadcast receiver
 * and a content observer only schedule refreshTask on the app handler, which reads the mode
 * through RingerController and feeds it to setRingerMode. onCreateView must run first, since it
 * sets bus and handler, and onPause undoes what onResume registers.
 */
package com.hb.settings.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.settings.R;
import com.hb.settings.SdkLevels;
import com.hb.settings.SettingsApp;
import com.hb.settings.toggles.RingerController;
import com.hb.settings.utils.VibratorUtils;

import de.halfbit.a.Bus;

public class RingerFragment extends Fragment implements View.OnClickListener {

	/**
	 * -1 lies outside the 0 to 4 range the buttons use, so the first read in onResume changes the
	 * field and updates the views.
	 */
	private int ringerMode = -1;
	private View[] buttons;
	private final BroadcastReceiver ringerReceiver = new RingerReceiver(this);
	private final ContentObserver settingsObserver = new SettingsObserver(this,
			new Handler());

	private Bus bus;
	Handler handler;
	/**
	 * One shared instance, so removeCallbacks can find and cancel a refresh that is still queued.
	 */
	final Runnable refreshTask = new RefreshTask(this);

	/**
	 * Skips unchanged modes, so repeated refreshes with the same value cost no view work; it needs
	 * getView, so it is only valid after onCreateView.
	 */
	final void setRingerMode(int ringerMode) {
		if (this.ringerMode != ringerMode) {
			this.ringerMode = ringerMode;
			
			final View view = getView();
			TextView textView = (TextView) view.findViewById(R.id.button1);
			if (SdkLevels.hasLollipop) {
				// On Lollipop, mode 0 gives button1 the silent label and icon, and any other
				// value, e.g. 4 or even 2, gives it the priority label and icon.
				boolean isZenMode = ringerMode != 0;
				if (isZenMode) {
					textView.setText(R.string.prio);
					textView.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.ic_item_ringer_zen, 0, 0);
				} else {
					textView.setText(R.string.silent);
					textView.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.ic_item_ringer_silent, 0, 0);
				}
			}
			textView.setSelected(ringerMode == 0 || ringerMode == 4);

			view.findViewById(R.id.button2).setSelected(ringerMode == 1);
			view.findViewById(R.id.button3).setSelected(ringerMode == 2);
			view.findViewById(R.id.button4).setSelected(ringerMode == 3);
		}
	}

	@Override
	public void onClick(View v) {
		int ringerMode;
		switch (v.getId()) {
		case R.id.button1:
			if (SdkLevels.hasLollipop) {
				ringerMode = 4;
			} else {
				ringerMode = 0;
			}
			break;
		case R.id.button2:
			ringerMode = 1;
			break;
		case R.id.button3:
			ringerMode = 2;
			break;
		case R.id.button4:
		default:
			ringerMode = 3;
			break;
		}
		// A click on the already selected button is ignored; otherwise the old value is saved
		// before setRingerMode overwrites it, so going from 1 to 2 posts ModeChange(1, 2).
		if (this.ringerMode != ringerMode) {
			final int prevRingerMode = this.ringerMode;
			setRingerMode(ringerMode);
			if (getActivity() != null) {
				bus.post(new ModeChange(prevRingerMode, ringerMode));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// bus and handler come from the application here, so onClick, onResume and both listeners
		// rely on this having run.
		SettingsApp app = SettingsApp.from(this);
		bus = app.bus;
		handler = app.handler;

		final View view = inflater.inflate(R.layout.fragment_ringer, container,
				false);
		buttons = new View[] { view.findViewById(R.id.button1),
				view.findViewById(R.id.button2),
				view.findViewById(R.id.button3), view.findViewById(R.id.button4) };

		// Without a vibrator the second and fourth buttons are hidden, so modes 1 and 3 cannot be
		// picked by click.
		if (!VibratorUtils.hasVibrator(getActivity())) {
			buttons[1].setVisibility(View.GONE);
			buttons[3].setVisibility(View.GONE);
		}

		for (final View button : buttons) {
			button.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onPause() {
		final Activity activity = getActivity();
		activity.unregisterReceiver(ringerReceiver);
		activity.getContentResolver().unregisterContentObserver(
				settingsObserver);
		// A pending refresh is dropped; onResume reads the mode again.
		handler.removeCallbacks(refreshTask);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		final Activity activity = getActivity();

		IntentFilter ringerIntent = new IntentFilter();
		ringerIntent.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		ringerIntent.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);

		activity.registerReceiver(ringerReceiver, ringerIntent);

		final ContentResolver cr = activity.getContentResolver();
		cr.registerContentObserver(Settings.System
				.getUriFor(Settings.System.VIBRATE_WHEN_RINGING), false,
				settingsObserver);
		if (SdkLevels.hasLollipop) {
			cr.registerContentObserver(Settings.Global.getUriFor("zen_mode"), false,
					settingsObserver);
		}

		// Read directly, since changes made while paused were not observed.
		int ringerMode = RingerController.getRingerMode(activity);
		setRingerMode(ringerMode);
	}
}
