package com.hb.settings.service;

import android.content.Context;
import android.content.Intent;

public abstract interface ToggleTracker {
    abstract void apply(int action);

    void handleIntent(Intent intent);

    abstract int getId();

    abstract void refresh(int action);

    abstract void init(Context context);

    abstract int getType();

    abstract void release(Context context);

    abstract boolean isActive();
}
