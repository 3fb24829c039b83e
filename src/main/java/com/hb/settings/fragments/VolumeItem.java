/*
 * One row of the volumes screen: it builds its view, follows stream volume changes and refreshes
 * itself.
 */
package com.hb.settings.fragments;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

interface VolumeItem {

    View createView(LayoutInflater inflater, ViewGroup container, Resources res);

    void onStreamChanged(int stream);

    void refresh();
}
