package com.hb.settings.fragments;

import android.app.Activity;

import com.hb.settings.toggles.RingerController;

public final class RefreshTask implements Runnable {
	final RingerFragment fragment;

	RefreshTask(final RingerFragment ringerFragment) {
		fragment = ringerFragment;
	}

	/** Refreshes the ringer fragment tagged "ringer" in activity, if it has one. */
	public RefreshTask(final Activity activity) {
		this((RingerFragment) activity.getFragmentManager().findFragmentByTag("ringer"));
	}

	@Override
	public final void run() {
		final Activity activity = fragment == null ? null : fragment.getActivity();
		// Skips when detached or absent, because reading the ringer mode needs the activity.
		if (activity != null) {
			int ringerMode = RingerController
					.getRingerMode(activity);
			fragment.setRingerMode(ringerMode);
		}
	}
}
