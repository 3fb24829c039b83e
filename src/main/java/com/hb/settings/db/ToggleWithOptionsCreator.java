package com.hb.settings.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory behind ToggleWithOptions.CREATOR; it rebuilds through
 * ToggleWithOptions(Parcel) and makes arrays of that type.
 */
final class ToggleWithOptionsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new ToggleWithOptions(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ToggleWithOptions[size];
    }
}
