/*
 * Shows one labelled slider for a single audio stream and keeps the slider and the AudioManager in
 * step both ways. createView inflates the row and reads the stream's range and current volume.
 * onStopTrackingTouch writes the user's choice back. onStreamChanged pulls outside changes into
 * the slider unless a drag is in progress. The ring slider also copies its volume to the
 * notification stream, and the notification slider is enabled or disabled by updateEnabled.
 */
package com.hb.settings.fragments;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hb.settings.R;
import com.hb.settings.toggles.RingerController;

final class StreamVolumeSlider implements
        SeekBar.OnSeekBarChangeListener, VolumeItem {

    private final int stream;
    private final int iconRes, labelRes;
    /**
     * True between touch start and touch stop; while it is set, onStreamChanged leaves the slider
     * alone so outside updates don't fight the drag.
     */
    private boolean tracking;
    private SeekBar slider;
    final VolumesFragment host;

    StreamVolumeSlider(VolumesFragment host, int stream, int iconRes, int labelRes) {
        this.host = host;
        this.stream = stream;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    /**
     * Only valid for the notification slider; any other stream throws IllegalStateException. The
     * slider is disabled only when the ringer mode is silent and host.volumeMode equals 3.
     */
    private void updateEnabled() {
        if(stream != AudioManager.STREAM_NOTIFICATION) {
            throw new IllegalStateException();
        }
        boolean enabled = RingerController.getRingerMode(slider.getContext()) != AudioManager.RINGER_MODE_SILENT
            || host.volumeMode != 3;
        slider.setEnabled(enabled);
    }

    @Override
    public final View createView(LayoutInflater inflater,
            ViewGroup container, Resources res) {

        final AudioManager am = host.audioManager;

        final View view =
                inflater.inflate(R.layout.view_volume_slider, container, false);

        final Drawable d = res.getDrawable(iconRes);
        // Resource drawables carry no bounds, and setCompoundDrawables draws nothing until bounds
        // are set.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

        final TextView text = (TextView) view.findViewById(R.id.text1);
        text.setCompoundDrawables(d, null, null, null);
        text.setText(labelRes);

        slider = (SeekBar) view.findViewById(R.id.slider1);
        slider.setMax(am.getStreamMaxVolume(stream));
        int vol = am.getStreamVolume(stream);
        // The notification volume is kept in sync with the ringer volume
        if (stream == AudioManager.STREAM_RING) {
            int ringVol = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            if (vol != ringVol) {
                am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, vol, 0);
            }
        }
        slider.setProgress(vol);
        slider.setOnSeekBarChangeListener(this);

        if (stream == AudioManager.STREAM_NOTIFICATION) {
            updateEnabled();
        }

        return view;
    }

    @Override
    public void refresh() {
        if (stream == AudioManager.STREAM_NOTIFICATION) {
            updateEnabled();
            onStreamChanged(stream);
        }
    }

    /**
     * The parameter shadows the field: the slider takes the volume of the stream the host reports.
     * When host.volumeMode matches that stream, the row stored under STREAM_NOTIFICATION in
     * host.volumeRows is refreshed too, if there is one.
     */
    @Override
    public final void onStreamChanged(int stream) {
        if(!tracking) {
            int vol = host.audioManager.getStreamVolume(stream);
            if(slider.getProgress() != vol) {
                slider.setProgress(vol);
            }
            if (host.volumeMode == stream) {
                VolumeItem ringerItem = (VolumeItem) host.volumeRows.get(AudioManager.STREAM_NOTIFICATION);
                if (ringerItem != null) {
                    ringerItem.refresh();
                }
            }
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        // FLAG_PLAY_SOUND gives a single audible confirmation, and the mirrored notification write
        // below passes 0 so it stays silent.
        host.audioManager.setStreamVolume(
                stream, seekBar.getProgress(),
                AudioManager.FLAG_PLAY_SOUND);
        if(stream == AudioManager.STREAM_RING) {
            host.audioManager.setStreamVolume(
                    AudioManager.STREAM_NOTIFICATION, seekBar.getProgress(), 0);
        }
    }
}
