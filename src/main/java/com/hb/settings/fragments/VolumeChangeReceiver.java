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
            // A missing stream type gives -1 and is ignored. Streams without a row, such as a
            // shared system volume, are ignored too.
            final int extra = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            if (extra >= 0){
                final VolumeItem vs = (VolumeItem)owner.volumeRows.get(extra);
                if (vs != null){
                    vs.onStreamChanged(extra);
                }
            }
        }
    }

}
