/*
 * Builds one volume row per audio stream and shows the rows in a fixed order. onCreate works out,
 * once per platform level, whether ring is the master stream and whether the notification and
 * system volumes follow it. It caches that result in LastProps.volumeFlags and chooses the row
 * objects from it. onCreateView inflates those rows. VolumeChangeReceiver is registered in
 * onResume and unregistered in onPause, and forwards volume broadcasts to the rows by stream type.
 */
package com.hb.settings.fragments;

import android.animation.LayoutTransition;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.settings.R;
import com.hb.settings.R.drawable;
import com.hb.settings.R.id;
import com.hb.settings.R.layout;
import com.hb.settings.SdkLevels;
import com.hb.settings.SettingsApp;
import com.hb.settings.props.LastProps;
import com.hb.settings.props.ServiceProps;
import com.hb.settings.toggles.RingerController;

public class VolumesFragment extends Fragment {

    /**
     * Notification is not listed because it shares ring's row object, so listing ring shows that
     * row once. System is listed but skipped when it has no row.
     */
    private static final int[] DISPLAY_ORDER = new int[]{
        AudioManager.STREAM_RING,
        AudioManager.STREAM_MUSIC,
        AudioManager.STREAM_ALARM,
        AudioManager.STREAM_SYSTEM,
    };

    /**
     * Keyed by stream type, and read by both onCreateView and VolumeChangeReceiver.
     */
    final SparseArray volumeRows = new SparseArray();
    private final BroadcastReceiver volumeChangeReceiver = new VolumeChangeReceiver(this);

    int volumeMode;
    AudioManager audioManager;
    ServiceProps settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getActivity().getSystemService(
            Context.AUDIO_SERVICE);
        settings = SettingsApp.from(this).getComponent(ServiceProps.class);

        final LastProps lastProps = SettingsApp.from(this).getComponent(LastProps.class);
        // Bit layout: the low byte holds the SDK level, 0x100 means the master is ring, 0x200
        // means notification shares the master volume, and 0x400 means system shares it.
        int flags = lastProps.volumeFlags;
        final Context context = getActivity();
        // once per platform version, probe which streams share their volume with the
        // master stream; the low byte keeps the SDK level the flags were made for
        if ((flags & 0xff) != Build.VERSION.SDK_INT){
            final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            final int streamType = RingerController.getMasterStreamType(audioManager);
            final int ringerMode = RingerController.getRingerMode(context);
            int old = -1;
            // Vibrate or silent mode is switched to normal for the probe and restored afterwards.
            if (ringerMode == AudioManager.RINGER_MODE_VIBRATE || ringerMode == AudioManager.RINGER_MODE_SILENT){
                old = ringerMode;
                RingerController.setRingerMode(AudioManager.RINGER_MODE_NORMAL, context);
            }
            // The current volumes are kept so the setStreamVolume calls below can undo the probe's
            // changes.
            final int masterVolume = audioManager.getStreamVolume(streamType);
            final int notifyVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            final int sysVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            final boolean sharedVolumesWithNotify = RingerController.setVolumesAndVerify(
                audioManager, streamType, AudioManager.STREAM_NOTIFICATION);
            final boolean sysVolumesShared = RingerController.setVolumesAndVerify(
                audioManager, streamType, AudioManager.STREAM_SYSTEM);
            // Flag 0 restores each volume without showing the system volume UI.
            audioManager.setStreamVolume(streamType, masterVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notifyVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, sysVolume, 0);
            if (old >= 0){
                RingerController.setRingerMode(old, context);
            }

            // Starting from SDK_INT clears the old bits. Example: on SDK 21 with ring as master,
            // notification shared and system separate, flags becomes 0x15 | 0x100 | 0x200 = 0x315.
            flags = Build.VERSION.SDK_INT;
            if (streamType == AudioManager.STREAM_RING){
                flags |= 0x100;
            } else {
                flags &= ~ 0x100;
            }

            if (sharedVolumesWithNotify){
                flags |= 0x200;
            } else {
                flags &= ~ 0x200;
            }

            if (sysVolumesShared){
                flags |= 0x400;
            } else {
                flags &= ~ 0x400;
            }
        }

        final boolean sharedVolumes = (flags & 0x200) > 0;
        final boolean sharedRings = (flags & 0x100) > 0;
        final boolean sharedSys = (flags & 0x400) > 0;

        // Saving only on change means later creations on the same platform skip both the probe and
        // the write.
        if (lastProps.volumeFlags != flags) {
            lastProps.volumeFlags = flags;
            lastProps.save();
        }

        // Mode 2 means ring is the master. With notification shared, one ring slider covers both
        // streams. Without sharing, a VolumeSliderPage is used. In mode 3, a notification-stream
        // slider is used.
        volumeMode = sharedRings ? 2 : 3;
        final VolumeItem ntfctnVolume;
        if (volumeMode == 2) {
            if (sharedVolumes) {
                ntfctnVolume = new StreamVolumeSlider(this, AudioManager.STREAM_RING,
                    drawable.ic_item_ringer_volume, R.string.volume_ringer_notification);
            } else {
                ntfctnVolume = new VolumeSliderPage(this);
            }
        } else {
            ntfctnVolume = new StreamVolumeSlider(this, AudioManager.STREAM_NOTIFICATION,
                    drawable.ic_item_notification, R.string.volume_notification);
        }

        // Both keys point at one object, so a broadcast for either stream updates the same row.
        volumeRows.put(AudioManager.STREAM_NOTIFICATION, ntfctnVolume);
        volumeRows.put(AudioManager.STREAM_RING, ntfctnVolume);
        volumeRows.put(AudioManager.STREAM_MUSIC, new StreamVolumeSlider(this,
            AudioManager.STREAM_MUSIC, drawable.ic_item_ringer_sound, R.string.volume_media));
        volumeRows.put(AudioManager.STREAM_ALARM, new StreamVolumeSlider(this,
            AudioManager.STREAM_ALARM, drawable.ic_alarm_volume, R.string.volume_alarms));
        // A shared system volume gets no row, and both onCreateView and the receiver skip keys
        // that are missing.
        if (!sharedSys){
            volumeRows.put(AudioManager.STREAM_SYSTEM, new StreamVolumeSlider(this,
                AudioManager.STREAM_SYSTEM, drawable.ic_system_volume, R.string.volume_system));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final ViewGroup view = (ViewGroup) inflater.inflate(layout.fragment_volumes,
            container, false);
        final ViewGroup list = (ViewGroup) view.findViewById(id.container);
        // The CHANGING transition type needs API 16, so older levels get no row animation.
        if (SdkLevels.hasJellyBean){
            final LayoutTransition transition = new LayoutTransition();
            transition.enableTransitionType(LayoutTransition.CHANGING);
            transition.setDuration(70);
            list.setLayoutTransition(transition);
        }
        final Resources res = getActivity().getResources();
        final SparseArray rows = volumeRows;
        final int[] displayOrder = DISPLAY_ORDER;
        final int n = displayOrder.length;
        for (int i = 0; i < n; i++){
            final VolumeItem entry = (VolumeItem)rows.get(displayOrder[i]);
            if (entry != null){
                final View sliderView = entry.createView(inflater, list, res);
                list.addView(sliderView);
            }
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // This must stay paired with the registration in onResume, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(volumeChangeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(
            "android.media.VOLUME_CHANGED_ACTION");
        getActivity().registerReceiver(volumeChangeReceiver, filter);
    }


}
