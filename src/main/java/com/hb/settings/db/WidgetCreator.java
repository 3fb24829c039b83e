package com.hb.settings.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory behind Widget.CREATOR; it rebuilds a Widget through Widget(Parcel) and makes
 * Widget arrays.
 */
final class WidgetCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new Widget(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Widget[size];
    }
}
