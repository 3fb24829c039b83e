/*
 * A single callback without arguments, so the listener reads the new volumes itself.
 */
package com.hb.settings.fragments;

/**
 * Host of the volume sliders that wants to hear when the volumes change (RingerAndVolumesActivity).
 */
public interface VolumeChangeListener {

    void onVolumesChanged();
}
