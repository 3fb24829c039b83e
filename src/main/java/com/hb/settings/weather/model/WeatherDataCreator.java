/*
 * Parcelable creator for WeatherData; it calls the package-private byte overload to reach the
 * private parcel constructor.
 */
package com.hb.settings.weather.model;

import android.os.Parcel;
import android.os.Parcelable;

final class WeatherDataCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
        return new WeatherData(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new WeatherData[size];
    }
	
}
