package com.hb.settings.service;

import com.hb.settings.db.Toggle;

public abstract interface ToggleBinder {
    abstract Object bind(Toggle toggle);

    abstract void bindAll(Toggle[] toggles);
}
