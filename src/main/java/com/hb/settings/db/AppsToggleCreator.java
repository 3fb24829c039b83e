package com.hb.settings.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory behind AppsToggle.CREATOR; it rebuilds toggles through AppsToggle(Parcel) and
 * makes typed arrays.
 */
final class AppsToggleCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new AppsToggle(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AppsToggle[size];
    }
}
