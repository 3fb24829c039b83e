/*
 * Builds the PendingIntent behind each toggle button, plus helpers used after a click.
 * buildToggleIntent maps a toggle's type and, for most types, its option to an activity intent, or
 * to null when that combination has no screen. From Jelly Bean on, a non-null intent becomes an
 * activity PendingIntent; otherwise, and always on older versions, the click goes to
 * SettingsService as command 11 with extras describing the toggle. launchIntent starts an activity
 * from the service and collapses the status bar, and vibrateIfEnabled gives click feedback when
 * the props allow it.
 */
package com.hb.settings.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.hb.settings.R;
import com.hb.settings.SdkLevels;
import com.hb.settings.db.AppsToggle;
import com.hb.settings.db.ShortcutsToggle;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.ToggleWithOptions;
import com.hb.settings.fragments.BrightnessFragment;
import com.hb.settings.fragments.OneShotFragment;
import com.hb.settings.props.ServiceProps;
import com.hb.settings.toggles.ConnectivitySettings;
import com.hb.settings.ui.HostingFragmentActivity;
import com.hb.settings.ui.LedFlashlightActivity;
import com.hb.settings.ui.SoundSettingsActivity;
import com.hb.settings.utils.VibratorUtils;
import com.hb.settings.weather.db.WeatherToggle;
import com.hb.settings.weather.location.WeatherController;
import com.hb.settings.weather.model.WeatherData;
import com.hb.settings.weather.ui.WeatherErrorFragment;
import com.hb.settings.weather.ui.WeatherInfoFragment;

import java.lang.reflect.Method;
import java.net.URISyntaxException;

public final class ToggleIntentFactory {

    final SettingsService service;

    public ToggleIntentFactory(final SettingsService service) {
        this.service = service;
    }

    /**
     * requestCode keeps PendingIntents apart, and refresh passes the toggle's index. On Jelly
     * Bean, type 8 with option 2 yields an activity PendingIntent, while type 8 with any other
     * option yields null and takes the command 11 route.
     */
    public final PendingIntent createPendingIntent(final Toggle toggle,
            final int requestCode, final ToggleTracker tracker) {
        final Intent intent = buildToggleIntent(toggle, tracker);
        if (SdkLevels.hasJellyBean) {
            if (intent == null) {
                return createFallbackPendingIntent(null, toggle,
                        requestCode);
            } else {
                // With FLAG_UPDATE_CURRENT, an existing matching PendingIntent is kept and its
                // extras replaced by this intent's.
                return PendingIntent.getActivity(service, requestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else {
            return createFallbackPendingIntent(intent, toggle, requestCode);
        }
    }

    private PendingIntent createFallbackPendingIntent(final Intent intent,
            final Toggle toggle, final int requestCode) {
        // Command 11 makes handleCommand post a ToggleActionTask with this intent to the worker;
        // before Jelly Bean the activity intent travels here as an extra instead of being launched
        // directly.
        final Intent fallbackIntent = SettingsService.createCommandIntent(
                service, 11);
        if (intent != null) {
            fallbackIntent.putExtra("toggle-activity-intent", intent);
        }
        fallbackIntent.putExtra("toggle-type", toggle.type);
        fallbackIntent.putExtra("widget-id", toggle.scope);
        // option-index is only added for toggles that carry an option.
        if (toggle instanceof ToggleWithOptions) {
            fallbackIntent.putExtra("option-index",
                    ((ToggleWithOptions) toggle).option);
        }
        return PendingIntent.getService(service,
                requestCode, fallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns null for any type or option without a screen, including every type not listed. Most
     * option-bearing types map only option 1, while type 8 maps option 2 and type 2 maps 1 and 2.
     * Types 17 and 19 return directly and skip the EXCLUDE_FROM_RECENTS flag added at the end.
     */
    private Intent buildToggleIntent(final Toggle toggle,
            final ToggleTracker tracker) {
        Intent activityIntent = null;
        switch (toggle.type) {
            case 6: {
                final int option = ToggleWithOptions.getOption(toggle);
                switch (option) {
                    case 1:
                        activityIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 16: {
                final int option = ToggleWithOptions.getOption(toggle);
                switch (option) {
                    case 1:
                        activityIntent = new Intent(Settings.ACTION_SYNC_SETTINGS);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 2: {
                final int option = ToggleWithOptions.getOption(toggle);
                switch (option) {
                    case 1:
                        // Options 1 and 2 open the sound screen with arguments 0 and 2; argument 1
                        // belongs to type 9.
                        activityIntent = SoundSettingsActivity.createIntent(service, 0);
                        break;
                    case 2:
                        activityIntent = SoundSettingsActivity.createIntent(service, 2);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 9:
                // Type 9 has no option and always opens the sound screen; refresh also leaves this
                // type out of the tracker set.
                activityIntent = SoundSettingsActivity.createIntent(service, 1);
                break;
            case 1: {
                final int option = ToggleWithOptions.getOption(toggle);
                switch (option) {
                    case 1:
                        activityIntent = new Intent(service,
                                HostingFragmentActivity.NoDimDialogActivity.class);
                        activityIntent.putExtra("fragment",
                                BrightnessFragment.class.getName());
                        break;
                    default:
                        break;
                }
                break;
            }
            case 8: {
                final int wifiMode = ToggleWithOptions.getOption(toggle);
                switch (wifiMode) {
                    case 2:
                        activityIntent = ConnectivitySettings.settingsIntent("WifiSettingsActivity");
                        break;
                    default:
                        break;
                }
                break;
            }
            case 5:
                // Type 5 always opens the one-shot dialog activity with OneShotFragment, whatever
                // its option.
                activityIntent = new Intent(service,
                        HostingFragmentActivity.DialogActivityOneShot.class);
                activityIntent.putExtra("fragment",
                        OneShotFragment.class.getName());
                break;
            case 14:
                activityIntent = LedFlashlightActivity.createFlashlightIntent(service);
                break;
            case 11:
                activityIntent = new Intent(Intent.ACTION_MAIN);
                // A fixed component in the system settings package, used without a resolvability
                // check, unlike type 18.
                activityIntent.setClassName("com.android.settings",
                        "com.android.settings.ChooseLockGeneric");
                break;
            case 15: {
                final int option = ToggleWithOptions.getOption(toggle);
                switch (option) {
                    case 1:
                        activityIntent = ConnectivitySettings.settingsIntent("TetherSettingsActivity");
                        break;
                    default:
                        break;
                }
                break;
            }
            case 26: {
                // Types 26, 25, 23 and 13 each open one fixed settings screen through
                // ConnectivitySettings.settingsIntent, whose result is passed on unchanged.
                activityIntent = ConnectivitySettings.settingsIntent("VpnSettingsActivity");
                break;
            }
            case 10: {
                final int option = ToggleWithOptions.getOption(toggle);
                switch (option) {
                    case 1:
                        activityIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 4: {
                final int option = ToggleWithOptions.getOption(toggle);
                switch (option) {
                    case 1:
                        activityIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 7: {
                final int option = ToggleWithOptions.getOption(toggle);
                switch (option) {
                    case 1:
                        activityIntent = ConnectivitySettings.settingsIntent("DataUsageSummaryActivity");
                        break;
                    default:
                        break;
                }
                break;
            }
            case 18: {
                // Tries MobileNetworkSettings first and then Settings in the phone package,
                // keeping the first that resolves; if neither resolves, a warning is logged and
                // the null result sends the click through command 11 with no activity intent.
                final Intent networkSettingsIntent = new Intent();
                networkSettingsIntent.setClassName("com.android.phone", "com.android.phone.MobileNetworkSettings");
                if (!ConnectivitySettings.isIntentResolvable(networkSettingsIntent, service)) {
                    networkSettingsIntent.setClassName("com.android.phone", "com.android.phone.Settings");
                    if (!ConnectivitySettings.isIntentResolvable(networkSettingsIntent, service)) {
                        Log.w("hbs", "cannot resolve intent for TYPE_2G_3G");
                    } else {
                        activityIntent = networkSettingsIntent;
                    }
                } else {
                    activityIntent = networkSettingsIntent;
                }
                break;
            }
            case 25: {
                activityIntent = ConnectivitySettings.settingsIntent("TetherSettingsActivity");
                break;
            }
            case 17: {
                final AppsToggle appsToggle = (AppsToggle) toggle;
                final String pkg = appsToggle.packageName;
                final String className = appsToggle.activityName;
                // Needs both names; if either is null it breaks out and returns null. When both
                // are set, the intent returns at once, so EXCLUDE_FROM_RECENTS is never added, and
                // setFlags replaces any flags with the two launch flags.
                if (pkg != null && className != null) {
                    activityIntent = new Intent(Intent.ACTION_MAIN);
                    activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    activityIntent
                            .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activityIntent.setClassName(pkg, className);
                    return activityIntent;
                }
                break;
            }
            case 19: {
                final ShortcutsToggle intentToggle = (ShortcutsToggle) toggle;
                final String uri = intentToggle.category;
                try {
                    // The stored string is parsed as an intent URI with flags 0, and a parse
                    // failure is logged and yields null. An empty source rectangle is set, and
                    // TASK_ON_HOME is added while flags from the URI are kept.
                    final Intent shortcutIntent = Intent.parseUri(uri, 0);
                    shortcutIntent.setSourceBounds(new Rect(0, 0, 0, 0));
                    shortcutIntent
                            .setFlags(shortcutIntent.getFlags()
                                    | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    return shortcutIntent;
                } catch (URISyntaxException e) {
                    Log.e("hbs", "", e);
                }
                break;
            }
            case 23: {
                activityIntent = ConnectivitySettings.settingsIntent("WirelessSettingsActivity");
                break;
            }
            case 21: {
                final int option = ToggleWithOptions.getOption(toggle);
                final Intent callSettingsIntent = new Intent(Intent.ACTION_MAIN);
                // Options 0 to 2 pick a phone call screen; any other option throws
                // IllegalArgumentException, which propagates out of createPendingIntent and the
                // refresh that called it.
                switch (option) {
                    case 0:
                        callSettingsIntent.setClassName("com.android.phone",
                                "com.android.phone.CallFeaturesSetting");
                        break;
                    case 1:
                        callSettingsIntent.setClassName("com.android.phone",
                                "com.android.phone.GsmUmtsCallForwardOptions");
                        break;
                    case 2:
                        callSettingsIntent.setClassName("com.android.phone",
                                "com.android.phone.GsmUmtsAdditionalCallOptions");
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                activityIntent = callSettingsIntent;
                break;
            }
            case 13: {
                activityIntent = ConnectivitySettings.settingsIntent("PowerUsageSummaryActivity");
                break;
            }
            case 28: {
                // For type 28, refresh passes in the tracker it got from the registry for that
                // type, and the cast to WeatherController relies on that pairing.
                final WeatherController wController = (WeatherController) tracker;
                final WeatherToggle weatherToggle = (WeatherToggle) toggle;
                final WeatherData data = wController.findData(weatherToggle);
                // An updateElapsedTime of 0 selects the error screen, which receives
                // errorCode as error-code.
                if (data.updateElapsedTime == 0) {
                    activityIntent = new Intent(service,
                            HostingFragmentActivity.DialogErrorActivityOneShot.class);
                    activityIntent.putExtra("fragment",
                            WeatherErrorFragment.class.getName());
                    activityIntent.putExtra("error-code",
                            data.errorCode);
                } else {
                    activityIntent = new Intent(service,
                            HostingFragmentActivity.DialogLightActivityOneShot.class);
                    activityIntent.putExtra("fragment",
                            WeatherInfoFragment.class.getName());
                    activityIntent.putExtra("toggle", toggle);
                    activityIntent
                            .putExtra("toggle-state", data);
                }
                break;
            }
            default:
                break;
        }
        // Every intent reaching here gets the flag; types 17 and 19 returned earlier without it.
        if (activityIntent != null) {
            /* Do not show up in recent tasks */
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        return activityIntent;
    }

    /**
     * Props are read on every call, so a change to the notifications flag applies to the next
     * click.
     */
    final void vibrateIfEnabled() {
        final ServiceProps model = service.getModel();
        final boolean vibrateOnClick = model.notifications;
        if (vibrateOnClick) {
            VibratorUtils.vibrate(service);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context, and
     * CLEAR_TASK clears the activity's existing task first. Any exception from startActivity, e.g.
     * ActivityNotFoundException for an app that is gone, shows the no_such_app toast and is
     * logged, and the status bar is collapsed in either case.
     */
    public final void launchIntent(final Intent activityIntent) {
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            service.startActivity(activityIntent);
        } catch (Exception e) {
            Toast.makeText(service, R.string.no_such_app, Toast.LENGTH_LONG).show();
            Log.w(getClass().getSimpleName(), "", e);
        }
        collapseStatusBar();
    }

    public final void collapseStatusBar() {
        /* Collapse status bar: */
        try {
            final Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            // The method name depends on the platform level: above JELLY_BEAN (API 16), e.g. API
            // 17, it is collapsePanels, otherwise collapse. Any failure, such as a missing class
            // or method, is printed and ignored, so callers never see an exception.
            final Method collapseMethod = statusBarManager.getMethod(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ? "collapsePanels" : "collapse");
            collapseMethod.invoke(service.getSystemService("statusbar"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
