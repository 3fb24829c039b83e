/*
 * Parcelable creator for DailyForecastData; it reaches the private parcel constructor through the
 * package-private byte overload.
 */
package com.hb.settings.weather.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DailyForecastCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
        return new DailyForecastData(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DailyForecastData[size];
    }

}
