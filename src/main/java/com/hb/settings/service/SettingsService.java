/*
 * Keeps a status-bar notification of toggles current while the sticky service lives. Commands
 * arrive as intents whose data is "command:N"; handleCommand parses N and queues most work on the
 * single Worker, while paging the notification (12) renders in place. refresh takes a mask of
 * FLAG_ bits: extensions creates extension objects the props enable, widget rebuilds the layout,
 * and toggles rebuilds the tracker set and both notification views. onCreate builds the
 * collaborators and the worker before queuing a full refresh, and later commands rely on the
 * worker existing.
 */
package com.hb.settings.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.RemoteViews;

import com.hb.settings.R;
import com.hb.settings.Reflection;
import com.hb.settings.SettingsApp;
import com.hb.settings.db.SettingsDatabase;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.Widget;
import com.hb.settings.props.ServiceProps;
import com.hb.settings.service.control.BatteryIconFeature;
import com.hb.settings.service.control.TimedThrottleFeature;
import com.hb.settings.service.control.VolumeFeature;
import com.hb.settings.utils.BitUtils2;
import com.hb.settings.utils.SortedIntSet;
import com.hb.settings.utils.ToggleUtils;
import com.hb.settings.utils.WidgetWithToggles;
import com.hb.worker.Worker;

import java.util.ArrayList;

import de.halfbit.a.EventBus;

public class SettingsService extends Service implements ExtensionListener {

    static final String TAG = SettingsService.class
            .getSimpleName();

    boolean running;
    public Worker worker;
    private PropsChangeReceiver receiver;
    public WidgetRenderer widgetRenderer;
    ExtensionManager dispatcher;
    TrackerRegistry toggleRegistry;
    /**
     * Reused on every toggles refresh; setting size to 0 empties it before the status toggle types
     * are added again.
     */
    private final SortedIntSet toggleSelection = new SortedIntSet();
    SensorMonitor subscription;
    private RetryPolicy retryPolicy;

    /**
     * Encodes the command in the data URI, e.g. 11 becomes "command:11", which handleCommand
     * parses back; because the data differs, intents for different commands do not match each
     * other as PendingIntents.
     */
    public static final Intent createCommandIntent(final Context context,
            final int command) {
        final Intent intent = new Intent(context, SettingsService.class);
        final Uri uri = Uri.parse("command:" + command);
        intent.setData(uri);
        return intent;
    }

    /**
     * Passing true sends no data, so handleCommand ignores the intent and only a first start has
     * an effect; false sends command 1, which leads to postUpdate(false).
     */
    public static final void requestUpdate(final Activity activity,
            final boolean themeChanged) {
        final Intent intent = new Intent(activity, SettingsService.class);
        if (!themeChanged) {
            final Uri uri = Uri.parse("command:1");
            intent.setData(uri);
        }
        activity.startService(intent);
    }

    private void handleCommand(final Intent intent) {
        // A sticky restart delivers a null intent and a start without data has no command; both
        // fall through, as do unknown command numbers.
        if (intent != null) {
            final Uri data = intent.getData();
            if (data != null) {
                // Data not in "command:N" form makes parseInt throw NumberFormatException out of
                // onStartCommand.
                final int command = Integer
                        .parseInt(data.getSchemeSpecificPart());
                switch (command) {
                    case 1: {
                        postUpdate(false);
                        break;
                    }
                    case 2: {
                        // The partial wake lock is taken before queuing, so the CPU keeps running
                        // while the task waits; the lock is handed to the task together with the
                        // intent.
                        final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                        final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                                PowerManager.PARTIAL_WAKE_LOCK, "lock1");
                        wakeLock.acquire();
                        worker.post(new ExtensionStartTask(this, intent, wakeLock));
                        break;
                    }
                    case 11: {
                        worker.post(new ToggleActionTask(this, intent));
                        break;
                    }
                    case 12: {
                        /* Shows the next page of the notification */
                        final WidgetRenderer renderer = this.widgetRenderer;
                        final com.hb.settings.widget.WidgetRenderer layout = renderer.layout;
                        // Runs on the calling thread rather than the worker, and does nothing
                        // until a widget refresh has set layout; the expanded views are built only
                        // when the status widget is enabled.
                        if (layout != null) {
                            final SettingsDatabase db = SettingsDatabase
                                    .getInstance(renderer.service);
                            final Toggle[] toggles = db.getToggles(
                                    ToggleUtils.toggleFactory, "sb@1");
                            final Widget statusWidget = db.findWidgetByScope("sb@1");
                            final WidgetWithToggles widgetWithToggles = new WidgetWithToggles(
                                    statusWidget, toggles);
                            renderer.rotation++;
                            final RemoteViews views = renderer.buildViews(
                                    widgetWithToggles, layout);
                            views.showNext(R.id.pager);
                            renderer.showNotification(views,
                                    statusWidget.isEnabled() ? layout.buildBigViews() : null);
                        }
                        break;
                    }
                    case 13: {
                        worker.post(new StartSensorTask(this));
                    }
                }
            }
        }
    }

    /**
     * Bits that combine, e.g. 7 selects all three steps and 6 selects widget plus toggles; refresh
     * tests each one with a mask, so other bits are ignored.
     */
    static final int FLAG_EXTENSIONS = 1;
    static final int FLAG_WIDGET = 1 << 1;
    static final int FLAG_TOGGLES = 1 << 2;

    /**
     * Steps run in a fixed order of extensions, widget, toggles; the toggles step renders with
     * renderer.layout, so a mask of 6 rebuilds the layout first and then draws with it.
     */
    final void refresh(final int state) {
        final boolean widget = (state & FLAG_WIDGET) > 0;
        final boolean toggles = (state & FLAG_TOGGLES) > 0;
        final boolean extensions = (state & FLAG_EXTENSIONS) > 0;

        if (extensions) {
            final ExtensionManager manager = dispatcher;
            final ServiceProps props = manager.service.getModel();
            if (VolumeFeature.isVolumeEnabled(props)) {
                manager.createExtension(1);
            }
            if (BatteryIconFeature.isBatteryActive(props)) {
                manager.createExtension(0);
            }
            if (TimedThrottleFeature.isLegacySdk()) {
                manager.createExtension(2);
            }
        }
        if (widget) {
            final WidgetRenderer renderer = this.widgetRenderer;
            renderer.layout = com.hb.settings.widget.WidgetRenderer.create(
                    SettingsDatabase.getInstance(this).findWidgetByScope("sb@1"),
                    renderer.service);
            renderer.needsReset = true;
            renderer.rotation = 0;
        }

        if (toggles) {
            final SettingsDatabase db = SettingsDatabase.getInstance(this);
            final Toggle[] statusToggles = db.getToggles(
                    ToggleUtils.toggleFactory, "sb@1");

            toggleSelection.size = 0;
            for (final Toggle toggle : statusToggles) {
                /* type 9 has no tracker */
                if (toggle.type != 9) {
                    toggleSelection.add(toggle.type);
                }
            }
            // The second argument is 0 here and 1 in onChanged, which passes the extension types
            // instead of the status toggle types.
            toggleRegistry.updateTrackers(toggleSelection, 0);

            final TrackerRegistry registry = this.toggleRegistry;
            ToggleTracker weatherTracker = (ToggleTracker) registry.trackers.get(28);
            // A type 28 tracker is created on demand only when none exists and some status toggle
            // has that type; otherwise it may stay null, the instanceof test is then false and
            // bindAll is skipped.
            if (weatherTracker == null) {
                for (final Toggle toggle : statusToggles) {
                    if (toggle.type == 28) {
                        /* create the weather tracker on demand */
                        weatherTracker = registry.createTracker(28);
                        break;
                    }
                }
            }
            if (weatherTracker instanceof ToggleBinder) {
                ((ToggleBinder) weatherTracker).bindAll(statusToggles);
            }

            final WidgetRenderer renderer = this.widgetRenderer;
            final com.hb.settings.widget.WidgetRenderer layout = renderer.layout;
            final Widget statusWidget = db.findWidgetByScope("sb@1");
            final WidgetWithToggles widgetWithToggles = new WidgetWithToggles(
                    statusWidget, statusToggles);
            final RemoteViews views = renderer.buildViews(widgetWithToggles,
                    layout);
            final RemoteViews bigViews;
            if (statusWidget.isEnabled()) {
                bigViews = layout.buildBigViews();
                // Cleared first so each refresh rebuilds the rows instead of appending to earlier
                // ones.
                bigViews.removeAllViews(R.id.rows);
                final TrackerRegistry trackers = renderer.service.toggleRegistry;
                final ArrayList<Toggle> rowToggles = widgetWithToggles.toggles;
                RemoteViews rowViews = null;
                // Rows follow runs of equal second bytes of position: rows 0, 0, 1 give two row
                // views holding two toggles and one. Starting at -1 makes the first toggle open a
                // row, so rowViews is set before use; the last-in-row flag is true for index 1
                // there, as the next toggle is in row 1, and for the final index.
                int row = -1;
                final int size = widgetWithToggles.toggles.size();
                for (int index = 0; index < size; index++) {
                    final Toggle toggle = rowToggles.get(index);
                    /* start a new row whenever the toggle's row changes */
                    if (BitUtils2.getSecondByte(toggle.position) != row) {
                        row = BitUtils2.getSecondByte(toggle.position);
                        rowViews = new RemoteViews(
                                renderer.service.getPackageName(),
                                R.layout.view_widget_big_row);
                        bigViews.addView(R.id.rows, rowViews);
                    }
                    final ToggleTracker tracker = trackers.get(toggle.type);
                    final RemoteViews toggleViews = layout.buildToggleViews(
                            toggle, tracker, index + 1 == size
                                    || BitUtils2.getSecondByte(rowToggles.get(index + 1).position) != row);
                    // The index is the request code, so each toggle on the notification gets its
                    // own PendingIntent instead of replacing another's extras.
                    toggleViews.setOnClickPendingIntent(R.id.button1,
                            renderer.clickHandler.createPendingIntent(toggle,
                                    index, tracker));
                    rowViews.addView(R.id.row, toggleViews);
                }
            } else {
                bigViews = null;
            }
            renderer.showNotification(views, bigViews);

            // Each toggles refresh lowers a positive count by one; once it is 0, every further
            // toggles refresh posts postUpdate(false) without lowering it, and -1 skips this.
            // Starting from 16, the 17th refresh is the first to post.
            final RetryPolicy policy = retryPolicy;
            if (policy.retriesLeft >= 0) {
                if (policy.retriesLeft == 0) {
                    policy.service.postUpdate(false);
                } else {
                    policy.retriesLeft--;
                }
            }
        }
    }

    final void startSensorMonitor() {
        subscription = new SensorMonitor(this, (byte) 0);
        final SensorMonitor monitor = subscription;
        monitor.bus = EventBus.getInstance(monitor.service);
        // The monitor is registered on the EventBus before start() is called, so it is subscribed
        // by the time it starts.
        monitor.bus.register(monitor);
        subscription.start();
    }

    /**
     * Assumes startSensorMonitor ran first, since subscription is read without a null check;
     * afterwards subscription is null again.
     */
    final void stopSensorMonitor() {
        final SensorMonitor monitor = subscription;
        monitor.bus.unregister(monitor);
        if (monitor.monitor != null) {
            monitor.monitor.dispose();
            monitor.monitor = null;
        }
        subscription = null;
    }

    @Override
    public final void onChanged() {
        // Trackers are reconciled against the type set the ExtensionManager holds, with 1 as the
        // second argument.
        final SortedIntSet types = dispatcher.typeSet;
        toggleRegistry.updateTrackers(types, 1);
    }

    final void postTask(int mode) {
        worker.post(new ToggleStateTask(this, mode));
    }

    /**
     * Listeners are looked up by tracker id; with none registered for that id, only the toggles
     * refresh runs.
     */
    public final void dispatchEvent(final ToggleTracker tracker) {
        final ArrayList<ToggleListener> listeners = dispatcher.extensionsByType
                .get(tracker.getId());
        if (listeners != null) {
            for (final ToggleListener listener : listeners) {
                listener.onToggleChanged(tracker);
            }
        }
        refresh(FLAG_TOGGLES);
    }

    final void postUpdate(final boolean force) {
        worker.post(new ShutdownTask(this, force));
    }

    public final ServiceProps getModel() {
        return SettingsApp.from(this).getComponent(ServiceProps.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SettingsApp.from(this);
        this.widgetRenderer = Reflection.newInstance(WidgetRenderer.class,
                this);
        this.dispatcher = Reflection.newInstance(ExtensionManager.class, this);
        this.toggleRegistry = Reflection.newInstance(TrackerRegistry.class,
                this);
        this.receiver = Reflection.newInstance(PropsChangeReceiver.class,
                this);

        // The worker must exist before postTask below and before any command, since handleCommand
        // posts to it; retryPolicy must be set before the first toggles refresh reads it.
        this.worker = new Worker(this,
                "ServiceWorker");
        retryPolicy = new RetryPolicy(this);
        widgetRenderer.showNotification(null, null);
        postTask(FLAG_TOGGLES | FLAG_WIDGET | FLAG_EXTENSIONS);
    }

    @Override
    public void onDestroy() {
        this.receiver.app.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Because onStartCommand is overridden without calling super, the platform's default route
     * through onStart is bypassed, so each intent is handled once.
     */
    @Override
    public void onStart(final Intent intent, int startId) {
        handleCommand(intent);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        handleCommand(intent);
        // START_STICKY has the system restart the service after it is killed, with a null intent
        // that handleCommand ignores.
        return START_STICKY;
    }
}
