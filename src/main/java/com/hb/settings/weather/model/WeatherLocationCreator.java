/*
 * Parcelable creator for WeatherLocation; it passes through the package-private byte overload to
 * reach the private parcel constructor.
 */
package com.hb.settings.weather.model;

import android.os.Parcel;
import android.os.Parcelable;

final class WeatherLocationCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
        return new WeatherLocation(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new WeatherLocation[size];
    }
	
}
