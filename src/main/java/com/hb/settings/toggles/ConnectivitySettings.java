/*
 * Reads airplane mode and mobile data settings, using the Global table from API 17 on and the
 * System or Secure table before that. It also builds intents for the system Settings app and
 * checks whether an intent resolves. The lint suppressions cover Global calls that the SdkLevels
 * flag guards.
 */
package com.hb.settings.toggles;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.hb.settings.SdkLevels;

public final class ConnectivitySettings {

    public static boolean isAirplaneModeOn(final Context context) {
        // Only the stored value 1 counts as on.
        return getAirplaneMode(context) == 1;
    }

    @SuppressLint("NewApi")
    public static int getAirplaneMode(final Context context) {
        final ContentResolver cr = context.getContentResolver();
        // The Global key name is used for both tables.
        return SdkLevels.hasJellyBeanMr1 ?
                android.provider.Settings.Global.getInt(cr, android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) :
                android.provider.Settings.System.getInt(cr, android.provider.Settings.Global.AIRPLANE_MODE_ON, 0);
    }

    public static boolean isIntentResolvable(final Intent intent, final Context context) {
        final ResolveInfo resolveInfo = context.getPackageManager()
                .resolveActivity(intent, 0);
        // Resolvable only when some activity matches the intent with no flags.
        return (null != resolveInfo && null != resolveInfo.activityInfo);
    }

    public static final Intent settingsIntent(final String componentTail) {
        // Targets an inner class of the Settings activity; for example, tail X becomes
        // com.android.settings.Settings$X.
        return new Intent(Intent.ACTION_MAIN)
                .setClassName("com.android.settings", "com.android.settings.Settings$" + componentTail);
    }

    @SuppressLint("NewApi")
    public static int getMobileDataEnabled(final Context context) {
        // A missing setting reads as 1, meaning enabled.
        return SdkLevels.hasJellyBeanMr1 ?
                Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) :
                Settings.Secure.getInt(context.getContentResolver(), "mobile_data", 1);
    }

    @SuppressLint("NewApi")
    public static Uri getAirplaneModeUri() {
        // Uses the same table as getAirplaneMode, so an observer on this URI sees the value that
        // method reads.
        return SdkLevels.hasJellyBeanMr1 ?
                android.provider.Settings.Global.getUriFor(android.provider.Settings.Global.AIRPLANE_MODE_ON) :
                android.provider.Settings.System.getUriFor(android.provider.Settings.Global.AIRPLANE_MODE_ON);
    }

}
