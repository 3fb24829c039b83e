package com.hb.settings.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory behind ShortcutsToggle.CREATOR; createFromParcel goes through
 * ShortcutsToggle(Parcel), and newArray makes typed arrays.
 */
final class ShortcutsToggleCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new ShortcutsToggle(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ShortcutsToggle[size];
    }
}
