/*
 * Turns a created launcher shortcut into a type-19 toggle after the worker finishes. It stores the
 * shortcut name and the shortcut Intent as an intent-scheme URI. For the icon it stores either a
 * JPEG of the bitmap or the icon's package and resource name, then posts the toggle as a
 * ToggleEvent.
 */
package com.hb.settings.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;

import com.hb.async.BackgroundTask;
import com.hb.settings.db.ShortcutsToggle;
import com.hb.settings.events.ToggleEvent;
import com.hb.settings.utils.BitmapIconFactory;
import com.hb.settings.utils.ToggleUtils;

final class ShortcutCallback extends BackgroundTask {
	
	final WidgetTogglesFragment owner;
	final Intent data;
	
	ShortcutCallback(WidgetTogglesFragment fragment, Intent data) {
		this.owner = fragment;
		this.data = data;
	}
	
	@Override
	public final void onFailure(Object error) {
	}

	@Override
	public final void onPostExecute(Object result) {
		Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		String label = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		Bitmap bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		ShortcutsToggle shortcut = (ShortcutsToggle) ToggleUtils.createNamedToggle(19, "sb@1");
		String uri;
		shortcut.extra = label;
		// URI_INTENT_SCHEME gives one string that Intent.parseUri can turn back into an equal
		// Intent.
		uri = intent.toUri(Intent.URI_INTENT_SCHEME);
		// A CALL_PRIVILEGED action is rewritten to plain ACTION_CALL inside the stored URI, and
		// every other action is kept unchanged.
		if (uri.contains("action=android.intent.action.CALL_PRIVILEGED")) {
			uri = uri.replace("action=android.intent.action.CALL_PRIVILEGED", "action="+Intent.ACTION_CALL);
		}
		shortcut.category = uri;
		// A bitmap icon wins, and the resource reference is read only when no bitmap was sent.
		if (bitmap == null) {
			Parcelable parcel = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
			if ((parcel != null) && (parcel instanceof Intent.ShortcutIconResource)) {
				Intent.ShortcutIconResource res = (Intent.ShortcutIconResource) parcel;
				shortcut.packageName = res.packageName;
				shortcut.resourceName = res.resourceName;
			}
		} else {
			shortcut.iconData = BitmapIconFactory.compressToJpeg(bitmap);
		}
		ToggleEvent.post(owner, shortcut);
	}
	
}
