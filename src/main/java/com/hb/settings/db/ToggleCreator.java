package com.hb.settings.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory behind Toggle.CREATOR; it rebuilds a plain Toggle from a Parcel and makes
 * Toggle arrays.
 */
final class ToggleCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new Toggle(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Toggle[size];
    }
}
