package com.hb.settings.toggles;

import android.content.Context;

// Modes: 0 silent, 1 vibrate, 2 normal, 3 normal with vibration when ringing, 4 zen mode active.
interface RingerStrategy {

    int getMode(Context context);

    void setMode(int phase, Context context);

}
