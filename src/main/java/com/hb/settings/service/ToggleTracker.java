package com.hb.settings.service;

import android.content.Context;
import android.content.Intent;

public abstract interface ToggleTracker {
    abstract void addHolder(int holderId);

    void handleIntent(Intent intent);

    abstract int getId();

    abstract void removeHolder(int holderId);

    abstract void init(Context context);

    abstract int getState();

    abstract void release(Context context);

    abstract boolean isActive();
}
