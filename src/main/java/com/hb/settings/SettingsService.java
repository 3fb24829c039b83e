/*
 * Runs as a started Android service that receives commands as intents and handles settings toggles
 * on a worker queue. onCreate picks a backend from a build flag and builds the worker, the
 * SettingsWriter notifier and the ToggleManager, all of which handleIntent and the other methods
 * need, so onCreate must run first. Commands carry a byte "command" extra; handleIntent either
 * handles them inline or posts tasks to the worker's handler. refreshToggles reads toggles from
 * ToggleDatabase and gives their types to the notifier and the toggles themselves to the
 * ToggleManager. Toggle events either set system state or trigger that refresh.
 */
package com.hb.settings;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Method;

import com.hb.worker.WorkerQueue;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.ToggleDatabase;
import com.hb.settings.toggles.SettingsWriter;
import com.hb.settings.toggles.ToggleConstants;
import com.hb.settings.toggles.ToggleEvent;
import com.hb.settings.toggles.ToggleRegistry;

public class SettingsService extends Service {
	private SettingsBackend backend;
	private WorkerQueue worker;
	private ToggleManager toggleManager;
	private long lastRefresh;
	SettingsWriter notifier;

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The backend is chosen once per service instance, and both kinds get this service.
		backend = BuildFlags.useModernBackend ? new ModernSettingsBackend(this) : new LegacySettingsBackend(this);
		worker = new WorkerQueue(this);
		notifier = new SettingsWriter(this);

		toggleManager = new ToggleManager(this, backend);
		toggleManager.init(null);

		// Queued on the worker's handler rather than run inline, so the first load happens after
		// onCreate returns.
		reloadToggles(true);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(final Intent intent, int startId) {
		handleIntent(intent);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		handleIntent(intent);
		// START_STICKY lets the system recreate the service after it is killed, possibly with a
		// null intent, which handleIntent ignores.
		return START_STICKY;
	}

	private void handleIntent(final Intent intent) {
		if (intent != null) {
			// A missing extra reads as 0, and 0 and any other unlisted value match no case, so
			// nothing happens.
			final byte command = intent.getByteExtra("command", (byte) 0);
			switch (command) {
				case 10: {
					worker.getHandler().post(new StateUpdateTask(this));
					break;
				}
				case 11: {
					final int toggleType = intent.getIntExtra("toggle-type", -1);
					// A missing "toggle-type" arrives at the backend as -1, along with the whole
					// intent.
					backend.handleToggle(toggleType, intent);
					break;
				}
				case 12: {
					toggleManager.reload();
					break;
				}
				case 13: {
					reloadToggles(intent.getBooleanExtra("reload", false));
					break;
				}
				case 1:
					shutdown();
					break;
				case 2:
					// Restarts the service: shutdown stops this instance, and startService then
					// creates a fresh one that runs onCreate again.
					shutdown();
					startService(new Intent(this, SettingsService.class));
					break;
			}
		}
	}

	// Pushes the current states of toggle types 13 and 9 to the notifier
	static void updateStates(final SettingsService service) {
		final ToggleState state = service.getToggleState();
		final int mode = state.getMode();
		// Only modes 1, 3 and 4 count as active; mode 2, for example, sends false.
		final boolean modeActive = mode == 1 || mode == 3 || mode == 4;
		service.notifier.setState(13, modeActive);
		final boolean flagSet = state.hasFlag(4);
		service.notifier.setState(9, flagSet);
	}

	private void shutdown() {
		notifier.release();
		worker.quit();
		stopSelf();
	}

	private void reloadToggles(boolean force) {
		worker.getHandler().post(new ReloadTask(this, force));
	}

	final void refreshToggles() {
		final ToggleDatabase db = ToggleDatabase.getInstance(this);
		final Toggle[] moduleList = db.query(ToggleConstants.ALL_TYPES, "sb@1");
		final int[] inUse = new int[moduleList.length];
		// The types array follows the query order, e.g. toggles of types 1, 17 and 19 give [1, 17,
		// 19].
		for (int i = 0; i < inUse.length; i++)
			inUse[i] = moduleList[i].type;
		notifier.setActiveToggles(inUse);
		toggleManager.setToggles(db, moduleList);
	}

	public final SettingsWriter getNotifier() {
		return notifier;
	}

	public final void launchActivity(final Intent intent, final boolean falseIfNewTaskPostUpdate) {
		// NEW_TASK is needed because a Service is not an Activity context; passing true also keeps
		// the activity out of recents.
		intent.addFlags(falseIfNewTaskPostUpdate
				? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK
				: Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		try {
			startActivity(intent);
		}
		catch (Exception e) {
			Toast.makeText(this, R.string.no_such_app, Toast.LENGTH_LONG).show();
			Log.w(getClass().getSimpleName(), "", e);
		}
		collapsePanels();
	}

	public final void onToggleEvent(final ToggleEvent event) {
		switch (event.getType()) {
			case 9:
				// For type 9, the event value becomes the notification stream volume, and only
				// while flag 4 is set; flags 0 means no volume UI.
				if (getToggleState().hasFlag(4)) {
					final int volume = event.getValue();
					final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
					audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume, 0);
				}
				break;
			case 24:
				// Type 24 events must be ToggleRegistry instances; they refresh only on SDK 16 or
				// lower and at most once per 60 000 ms. With lastRefresh starting at 0, the first
				// refresh runs, and an event 30 s later is skipped.
				if (android.os.Build.VERSION.SDK_INT <= 16 && ((ToggleRegistry) event).isActive()) {
					final long now = System.currentTimeMillis();
					if (now - lastRefresh > 60 * 1000) {
						lastRefresh = now;
						refreshToggles();
					}
				}
				break;
			default:
				refreshToggles();
				break;
		}
	}

	public final void postToggleIntent(final ToggleEvent event, final Intent extra) {
		worker.getHandler().post(new LaunchTask(this, event, extra));
	}

	public final void openSettingsPage(final String page) {
		final Intent settingsIntent = new Intent();
		// For example, page "WifiSettingsActivity" targets
		// com.android.settings.Settings$WifiSettingsActivity.
		settingsIntent.setClassName("com.android.settings", "com.android.settings.Settings$" + page);
		launchActivity(settingsIntent, true);
	}

	public final WorkerQueue getWorker() {
		return worker;
	}

	public final Handler getHandler() {
		return worker.getHandler();
	}

	public final ToggleState getToggleState() {
		return ((SettingsApp) getApplication()).getToggleState();
	}

	public final void collapsePanels() {
		try {
			// StatusBarManager is reached by reflection, calling collapsePanels above SDK 16 and
			// collapse at or below it; any failure is only printed.
			final Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
			final Method collapse = statusbarManager.getMethod(Build.VERSION.SDK_INT > 16 ? "collapsePanels" : "collapse");
			collapse.invoke(getSystemService("statusbar"));
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
