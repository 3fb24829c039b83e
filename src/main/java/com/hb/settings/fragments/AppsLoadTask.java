/*
 * Loads the launcher apps off the main thread. doInBackground queries the activities that match
 * MAIN plus LAUNCHER, sorts them by display label, and wraps each one in an AppInfo inside a new
 * AppsListAdapter. onPostExecute then attaches that adapter to the fragment's list and hides
 * view1, but only when the fragment is not paused.
 */
package com.hb.settings.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.hb.settings.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AppsLoadTask extends AsyncTask {
	
	final AppsListFragment owner;

	AppsLoadTask(AppsListFragment fragment) {
		owner = fragment;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		Activity activity;
		PackageManager manager;
		Intent intent;
		List list;
		AppsListAdapter adapter;
		ArrayList items;
		AppInfo info;
		ResolveInfo resolve;
		int p, count;
		
		activity = owner.getActivity();
		// The fragment may already be detached, and returning null here skips the package query
		// entirely.
		if (activity == null) {
			return null;
		}
		manager = activity.getPackageManager();
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		list = manager.queryIntentActivities(intent, 0);
		// Sorting before the copy makes the adapter order follow the labels users see, so a label
		// starting with A lands before one starting with C.
		Collections.sort(list, new ResolveInfo.DisplayNameComparator(manager));
		adapter = new AppsListAdapter(owner);
		items = adapter.items;
		count = list.size();
		for (p=0; p<count; p++) {
			resolve = (ResolveInfo) list.get(p);
			// An entry without activityInfo has no package or class name to store, so it is
			// dropped rather than listed.
			if ((resolve == null) || (resolve.activityInfo == null)) {
				continue;
			}
			info = new AppInfo();
			info.label = String.valueOf(resolve.loadLabel(manager));
			info.packageName = resolve.activityInfo.packageName;
			info.className = resolve.activityInfo.name;
			info.icon = resolve.loadIcon(manager);
			items.add(info);
		}
		return adapter;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		AppsListAdapter adapter;
		
		adapter = (AppsListAdapter) result;
		if (!owner.paused) {
			((ListView) owner.getView().findViewById(R.id.list)).setAdapter(adapter);
			owner.getView().findViewById(R.id.view1).setVisibility(View.GONE);
		}
	}

}
