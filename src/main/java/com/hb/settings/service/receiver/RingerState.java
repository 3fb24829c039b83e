/*
 * Watches the ringer mode and can advance it one step when executed. Ringer and vibrate-setting
 * broadcasts don't change state directly: handleIntent schedules updateTask on the worker handler,
 * which re-reads the mode and dispatches only if it changed. execute computes the next mode from
 * the cached state through computeState and writes it with RingerController. The broadcast that
 * follows comes back through the same delayed update.
 */
package com.hb.settings.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.hb.settings.service.ContextAction;
import com.hb.settings.service.SettingsService;
import com.hb.settings.toggles.RingerController;
import com.hb.settings.utils.VibratorUtils;

public class RingerState extends BaseReceiverFeature implements ContextAction {
    @Override
    public final void handleIntent(final Intent intent) {
        scheduleUpdate();
    }

    /**
     * One shared instance, so removeCallbacks in scheduleUpdate can cancel the run that is still
     * pending.
     */
    private final Runnable updateTask = new UpdateTask(this);
    /**
     * Fixed at construction from whether the device has a vibrator; it decides whether vibrate
     * steps are part of the cycle.
     */
    protected final boolean vibrateOnRing;

    protected final void scheduleUpdate() {
        // Re-read the ringer mode once, shortly after a burst of changes.
        service.worker.handler.removeCallbacks(updateTask);
        service.worker.handler.postDelayed(updateTask, 200);
    }

    @Override
    public final void execute(Context context) {
        int ringerMode = computeState();
        RingerController.setRingerMode(ringerMode, service);
    }

    @Override
    public final int getId() {
        return 2;
    }

    @Override
    public void init(Context context) {
        // Seeds state before registering, so computeState has a value even if no broadcast ever
        // arrives.
        state = RingerController.getRingerMode(service);
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
        service.registerReceiver(this, filter);
    }

    @Override
    public void release(Context context) {
        service.unregisterReceiver(this);
    }

    /**
     * With a vibrator the cycle is SILENT, VIBRATE, NORMAL, 3, then SILENT again. Without one it
     * is SILENT, NORMAL, SILENT. Any other cached value maps to 3. Example: a cached NORMAL on a
     * device with a vibrator returns 3.
     */
    protected int computeState() {
        final int ringerMode;
        switch (state) {
            case AudioManager.RINGER_MODE_SILENT:
                ringerMode = vibrateOnRing ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                ringerMode = AudioManager.RINGER_MODE_NORMAL;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                ringerMode = vibrateOnRing ? 3 : AudioManager.RINGER_MODE_SILENT;
                break;
            case 3:
                ringerMode = AudioManager.RINGER_MODE_SILENT;
                break;
            default:
                ringerMode = 3;
        }
        return ringerMode;
    }

    public RingerState(SettingsService context) {
        super(context);
        // Read from the constructor argument because the value is needed before init runs.
        this.vibrateOnRing = VibratorUtils.hasVibrator(context);
    }
}
