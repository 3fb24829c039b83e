/*
 * Shows ring and notification volume sliders that can be linked into one. In linked mode, which is
 * stored in host.settings.notifications, the notification row is hidden and each finished drag is
 * also copied to the notification stream. button1 links, button2 unlinks, and the choice is saved.
 * touchStream marks the stream being dragged so that onStreamChanged does not move that slider
 * under the finger, and onStopTrackingTouch writes the final value to the AudioManager.
 */
package com.hb.settings.fragments;

import android.content.res.Resources;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hb.settings.R;

final class VolumeSliderPage implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, VolumeItem {

    final VolumesFragment host;
    private ViewGroup root;
    private SeekBar ringSlider, notificationSlider;
    /**
     * Holds the stream of the slider being dragged, or -1 while no slider is touched.
     */
    private int touchStream = -1;

    VolumeSliderPage(VolumesFragment host) {
        this.host = host;
    }

    /**
     * Starts false, so setRingerMode(false) on a fresh page changes nothing and the inflated
     * layout's own visibility stands.
     */
    private boolean ringerOnly = false;

    private void setRingerMode(boolean ringerOnly) {
        // Returning early for an unchanged mode skips redoing the visibility and title updates.
        if (this.ringerOnly == ringerOnly) {
            return;
        }
        this.ringerOnly = ringerOnly;
        // Linked: only the ring slider and button2 stay visible, and the title switches to
        // volume_ringer_notification.
        if (ringerOnly) {
            notificationSlider.setVisibility(View.GONE);
            root.findViewById(R.id.text2).setVisibility(View.GONE);
            root.findViewById(R.id.view1).setVisibility(View.GONE);
            root.findViewById(R.id.button1).setVisibility(View.GONE);
            root.findViewById(R.id.view2).setVisibility(View.GONE);
            root.findViewById(R.id.button2).setVisibility(View.VISIBLE);
            ((TextView) root.findViewById(R.id.text1)).setText(R.string.volume_ringer_notification);
        } else {
            notificationSlider.setVisibility(View.VISIBLE);
            root.findViewById(R.id.text2).setVisibility(View.VISIBLE);
            root.findViewById(R.id.view1).setVisibility(View.VISIBLE);
            root.findViewById(R.id.button1).setVisibility(View.VISIBLE);
            root.findViewById(R.id.view2).setVisibility(View.VISIBLE);
            root.findViewById(R.id.button2).setVisibility(View.GONE);
            ((TextView) root.findViewById(R.id.text1)).setText(R.string.volume_ringer);
        }
    }

    @Override
    public final View createView(LayoutInflater inflater,
            ViewGroup container, Resources res) {

        final AudioManager am = host.audioManager;

        boolean likeIphone = host.settings.notifications;
        int ringVolume = am.getStreamVolume(AudioManager.STREAM_RING);
        int notificationVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        // In linked mode the notification volume follows the ringer volume
        if (likeIphone && ringVolume != notificationVolume) {
            am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, ringVolume, 0);
            notificationVolume = ringVolume;
        }

        final View view = root =
                (ViewGroup) inflater.inflate(R.layout.view_volume_slider2, container, false);

        ringSlider = (SeekBar) view.findViewById(R.id.slider1);
        ringSlider.setOnSeekBarChangeListener(this);
        ringSlider.setMax(am.getStreamMaxVolume(AudioManager.STREAM_RING));
        ringSlider.setProgress(ringVolume);

        notificationSlider = (SeekBar) view.findViewById(R.id.slider2);
        notificationSlider.setOnSeekBarChangeListener(this);
        notificationSlider.setMax(am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
        notificationSlider.setProgress(notificationVolume);

        view.findViewById(R.id.button1).setOnClickListener(this);
        view.findViewById(R.id.button2).setOnClickListener(this);

        // Called only after both sliders are set up, because setRingerMode uses notificationSlider
        // and root.
        setRingerMode(likeIphone);

        return view;
    }

    @Override
    public void refresh() {
    }

    @Override
    public final void onStreamChanged(int streamType) {
        // A change on the stream being dragged is ignored, because the drag's own value is written
        // when the drag ends.
        if(touchStream == streamType) {
            return;
        }
        final int vol = host.audioManager.getStreamVolume(streamType);
        // Stream types other than ring and notification leave both sliders untouched.
        if(streamType == AudioManager.STREAM_RING) {
            if(ringSlider.getProgress() != vol) {
                ringSlider.setProgress(vol);
            }
        } else if(streamType == AudioManager.STREAM_NOTIFICATION) {
            if(notificationSlider.getProgress() != vol) {
                notificationSlider.setProgress(vol);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // Any view other than button1 counts as unlinking; only button1 and button2 are wired to
        // this listener.
        boolean ringerOnly = v.getId() == R.id.button1;
        setRingerMode(ringerOnly);
        // On linking, the notification stream is set to the ring slider's value at once instead of
        // waiting for the next drag.
        if(ringerOnly) {
            host.audioManager.setStreamVolume(
                    AudioManager.STREAM_NOTIFICATION, ringSlider.getProgress(), 0);
        }
        host.settings.notifications = ringerOnly;
        host.settings.save();
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // slider1 is the ring slider, and any other seek bar is treated as the notification
        // slider.
        touchStream = seekBar.getId() == R.id.slider1
                ? AudioManager.STREAM_RING : AudioManager.STREAM_NOTIFICATION;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        touchStream = -1;
        int stream = seekBar.getId() == R.id.slider1
            ? AudioManager.STREAM_RING : AudioManager.STREAM_NOTIFICATION;
        final AudioManager am = host.audioManager;
        am.setStreamVolume(stream, seekBar.getProgress(),
                AudioManager.FLAG_PLAY_SOUND);
        // In linked mode only the ring slider is visible, so its progress is mirrored silently to
        // the notification stream.
        if (ringerOnly) {
            am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, seekBar.getProgress(), 0);
        }
    }
}
