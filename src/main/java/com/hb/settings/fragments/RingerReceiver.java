/*
 * Turns ringer and vibrate broadcasts into a refresh: any non-null intent cancels the queued
 * refresh and posts a new one 60 ms later, so a burst of broadcasts leads to a single read.
 */
package com.hb.settings.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RingerReceiver extends BroadcastReceiver {
	final RingerFragment fragment;

	RingerReceiver(final RingerFragment ringerFragment) {
		fragment = ringerFragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			fragment.handler.removeCallbacks(fragment.refreshTask);
			fragment.handler.postDelayed(fragment.refreshTask,
					60);
		}
	}
}
