package com.hb.settings.service.control;

import android.content.Context;
import android.media.AudioManager;

import com.hb.settings.props.ServiceProps;
import com.hb.settings.service.ExtensionManager;
import com.hb.settings.service.ToggleListener;
import com.hb.settings.service.ToggleTracker;

public final class VolumeFeature extends ToggleListener {

    public VolumeFeature(ExtensionManager manager) {
        super(1, new int[] { 9 }, manager);
    }

    public static boolean isVolumeEnabled(ServiceProps model) {
        return model.vibrate;
    }

    @Override
    public final void onToggleChanged(ToggleTracker tracker) {
        // Acts only while the model's vibrate flag is set. The tracker's getState value becomes the
        // notification stream volume unchanged; flags 0 means no volume UI is shown.
        if (getService().getModel().vibrate) {
            int level = tracker.getState();
            AudioManager am = (AudioManager) getService().getSystemService(Context.AUDIO_SERVICE);
            am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, level, 0);
        }
    }
}
