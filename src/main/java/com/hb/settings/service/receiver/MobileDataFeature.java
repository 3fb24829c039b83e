/*
 * Tracks mobile data as tracker 7 by observing the mobile_data setting (in Global from Jelly Bean
 * MR1, in Secure before that) and the airplane-mode setting. onChange sets state to 1 only when
 * data is enabled and airplane mode is off, dispatching on a change. execute refuses to enable
 * data during airplane mode and shows a toast instead. Otherwise it calls setMobileDataEnabled by
 * reflection, and if that fails it opens the system data usage screen.
 */
package com.hb.settings.service.receiver;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.Toast;

import com.hb.settings.R;
import com.hb.settings.SdkLevels;
import com.hb.settings.service.Condition;
import com.hb.settings.service.ContextAction;
import com.hb.settings.service.SettingsService;
import com.hb.settings.service.ToggleIntentFactory;
import com.hb.settings.toggles.ConnectivitySettings;

import java.lang.reflect.Method;

public final class MobileDataFeature extends BaseObserverFeature implements ContextAction, Condition {

    public MobileDataFeature(SettingsService service) {
        super(service);
    }

    /**
     * Returns false on any exception, whether the method is missing, access is refused or the
     * invocation throws. execute then falls back to the settings screen.
     */
    private static boolean setMobileData(boolean enabled, Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean retVal = true;
        try {
            // The method is looked up on the manager's runtime class with a primitive boolean
            // parameter.
            Method method = mgr.getClass().getMethod("setMobileDataEnabled", Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(mgr, enabled);
        } catch (Exception e) {
            retVal = false;
        }
        return retVal;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.hb.settings.service.ContextAction#execute(android.content.Context)
     */
    @Override
    public final void execute(Context context) {
        // Any state other than 1 means enabling, including the initial 0.
        final boolean enabling = this.state != 1;

        if (enabling && ConnectivitySettings.isAirplaneModeOn(context)) {
            // Enabling during airplane mode collapses the status bar and shows a toast, and no
            // data call is made.
            this.service.widgetRenderer.clickHandler.collapseStatusBar();
            Toast.makeText(context, R.string.airmode_message, Toast.LENGTH_LONG).show();
        } else {
            final boolean success = setMobileData(enabling, context);
            if (!success) {
                // The click handler is used as the ToggleIntentFactory that launches the fallback
                // activity.
                ToggleIntentFactory intentFactory = this.service.widgetRenderer.clickHandler;
                Intent intent = new Intent();
                // The "$" joins the outer Settings class to its nested activity class name.
                intent.setClassName("com.android.settings",
                        "com.android.settings.Settings$" + "DataUsageSummaryActivity");
                intentFactory.launchIntent(intent);
            }
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.Condition#isMet()
     */
    @Override
    public final boolean isMet() {
        return this.state == 1;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#getId()
     */
    @Override
    public final int getId() {
        return 7;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#init(android.content.Context)
     */
    @Override
    public final void init(Context context) {
        ContentResolver resolver = context.getContentResolver();
        resolver.registerContentObserver(
                SdkLevels.hasJellyBeanMr1 ? Settings.Global.getUriFor("mobile_data") : Settings.Secure
                        .getUriFor("mobile_data"), false, this);
        // Airplane mode is observed too, because onChange folds it into state.
        resolver.registerContentObserver(ConnectivitySettings.getAirplaneModeUri(), false, this);

        // Unlike onChange, this stores the value from getMobileDataEnabled as returned, without
        // the airplane-mode check.
        this.state = ConnectivitySettings.getMobileDataEnabled(context);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#release(android.content.Context)
     */
    @Override
    public final void release(Context context) {
        ContentResolver resolver = context.getContentResolver();
        resolver.unregisterContentObserver(this);
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.database.ContentObserver#onChange(boolean)
     */
    @Override
    public final void onChange(boolean selfChange) {
        int dataConnectivity = ConnectivitySettings.getMobileDataEnabled(this.service);

        // Example: data 1 with airplane mode on gives 0, and data 1 with airplane mode off gives
        // 1.
        boolean on = dataConnectivity == 1 && !ConnectivitySettings.isAirplaneModeOn(this.service);
        int enabled = on ? 1 : 0;
        if (enabled != this.state) {
            this.state = enabled;
            this.service.dispatchEvent(this);
        }
    }
}
