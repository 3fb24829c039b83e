package com.hb.settings.fragments;

import android.app.Activity;

import com.hb.settings.toggles.RingerController;

final class RefreshTask implements Runnable {
	final RingerFragment fragment;

	RefreshTask(final RingerFragment ringerFragment) {
		fragment = ringerFragment;
	}

	@Override
	public final void run() {
		final Activity activity = fragment.getActivity();
		// Skips when detached, because reading the ringer mode needs the activity.
		if (activity != null) {
			int ringerMode = RingerController
					.getRingerMode(activity);
			fragment.setRingerMode(ringerMode);
		}
	}
}
