/*
 * Plain holder for one launchable activity's label, icon, package and class name.
 */
package com.hb.settings.fragments;

import android.graphics.drawable.Drawable;

public final class AppInfo {
	public String label;
	public String className;
	public Drawable icon;
	public String packageName;
}
