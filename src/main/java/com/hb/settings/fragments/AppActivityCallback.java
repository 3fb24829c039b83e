/*
 * Turns the result of the app picker into a toggle: after the worker finishes, onPostExecute
 * builds a type-17 toggle from the returned Intent's label, package and activity extras and posts
 * it as a ToggleEvent from the owning fragment.
 */
package com.hb.settings.fragments;

import android.content.Intent;

import com.hb.async.BackgroundTask;
import com.hb.settings.db.AppsToggle;
import com.hb.settings.events.ToggleEvent;
import com.hb.settings.utils.ToggleUtils;

final class AppActivityCallback extends BackgroundTask {
	
	final WidgetTogglesFragment owner;
	final Intent data;
	
	AppActivityCallback(WidgetTogglesFragment fragment, Intent data) {
		this.owner = fragment;
		this.data = data;
	}
	
	@Override
	public final void onFailure(Object error) {
	}

	@Override
	public final void onPostExecute(Object result) {
		AppsToggle app = (AppsToggle) ToggleUtils.createNamedToggle(17, "sb@1");
		app.extra = data.getStringExtra("label");
		app.packageName = data.getStringExtra("package");
		app.activityName = data.getStringExtra("activity");
		ToggleEvent.post(owner, app);
	}
	
}
