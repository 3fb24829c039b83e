/*
 * Contract for a tracked toggle: init and release bind it to a context, holders are added and
 * removed by id, and isActive tells the registry whether to keep it.
 */
package com.hb.settings.service;

import android.content.Context;
import android.content.Intent;

public interface ToggleTracker {
    void addHolder(int holderId);

    void handleIntent(Intent intent);

    int getId();

    void removeHolder(int holderId);

    void init(Context context);

    int getState();

    void release(Context context);

    boolean isActive();
}
