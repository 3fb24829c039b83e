/*
 * Serves as the application object that owns the shared event bus, main-thread handler, props
 * registry, worker and a lazily built billing client. Components reach it through the static from
 * helpers, which cast the Application of an activity, fragment or service. onCreate must have run
 * before getComponent, initCache or post are used, since they depend on fields it sets.
 */
package com.hb.settings;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Handler;

import com.hb.settings.billing.BillingClient;
import com.hb.settings.props.PropsBase;
import com.hb.settings.props.PropsManager;
import com.hb.settings.service.SettingsService;

import de.halfbit.a.Bus;
import de.halfbit.a.EventBus;

public class SettingsApp extends Application {

    private PropsManager registry;
    private Reflection reflection;
    public BillingClient cache;
    public Handler handler;
    public com.hb.worker.Worker worker;
    public Bus bus;

    public static SettingsApp from(final Activity context) {
        return (SettingsApp) context.getApplication();
    }

    /**
     * The fragment overloads need an attached fragment, because getActivity() is dereferenced.
     */
    public static SettingsApp from(final android.support.v4.app.Fragment context) {
        return (SettingsApp) context.getActivity().getApplication();
    }

    public static SettingsApp from(final Fragment context) {
        return (SettingsApp) context.getActivity().getApplication();
    }

    public static SettingsApp from(final SettingsService context) {
        return (SettingsApp) context.getApplication();
    }

    /**
     * Delegates to the registry built in onCreate and casts the result to the requested type.
     */
    public final <T extends PropsBase> T getComponent(final Class<T> componentType) {
        return componentType.cast(registry.getProps(componentType));
    }

    /**
     * Builds the billing client only once and hands it the bus, so it needs onCreate to have set
     * the bus first.
     */
    public final void initCache() {
        if (null == this.cache) {
            cache = new BillingClient();
            cache.initialize(this, this.bus);
        }
    }

    public final void post(final Runnable r) {
        handler.post(r);
    }

    public final BillingClient getCache() {
        initCache();
        return cache;
    }

    @Override public void onCreate() {
        super.onCreate();
        bus = new EventBus(this);
        // The Handler binds to the looper of the thread running onCreate, the main thread, so post
        // runs work there.
        handler = new Handler();
        registry = new PropsManager(this);
        reflection = new Reflection();
        worker = new com.hb.worker.Worker(this, "AppWorker");
    }

}
