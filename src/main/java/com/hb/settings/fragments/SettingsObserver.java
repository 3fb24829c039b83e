/*
 * Schedules the fragment's refresh when a watched setting changes, using the same cancel-then-post
 * 60 ms delay as RingerReceiver, so quick successive changes cause one refresh.
 */
package com.hb.settings.fragments;

import android.database.ContentObserver;
import android.os.Handler;

final class SettingsObserver extends ContentObserver {
	final RingerFragment fragment;

	SettingsObserver(final RingerFragment ringerFragment,
			final Handler handler) {
		super(handler);
		fragment = ringerFragment;
	}

	@Override
	public final void onChange(boolean selfChange) {
		fragment.handler.removeCallbacks(fragment.refreshTask);
		fragment.handler.postDelayed(fragment.refreshTask,
				60);
	}
}
