package com.hb.settings.fragments;

/**
 * Host of the volume sliders that wants to hear when the volumes change (RingerAndVolumesActivity).
 * Written from its implementer.
 */
public interface VolumeChangeListener {

    void onVolumesChanged();
}
