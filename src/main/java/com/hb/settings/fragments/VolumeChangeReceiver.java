/*
 * Looks up the owner's volumeRows by the broadcast's stream type extra and calls that row's
 * onStreamChanged. Broadcasts without the extra (read as -1), or for a stream with no row, are
 * ignored.
 */
package com.hb.settings.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Forwards volume change broadcasts to the matching volume row. */
final class VolumeChangeReceiver extends BroadcastReceiver {

    final VolumesFragment owner;

    VolumeChangeReceiver(VolumesFragment owner){
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent){
        if (intent != null) {
            final int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            if (streamType >= 0){
                final VolumeItem item = (VolumeItem)owner.volumeRows.get(streamType);
                if (item != null){
                    item.onStreamChanged(streamType);
                }
            }
        }
    }

}
