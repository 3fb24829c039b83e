/*
 * Parcelable creator for WeatherToggle; it rebuilds a toggle through its parcel constructor and
 * allocates typed arrays for unparcelling.
 */
package com.hb.settings.weather.db;

import android.os.Parcel;
import android.os.Parcelable;

final class WeatherToggleCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
        return new WeatherToggle(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new WeatherToggle[size];
    }
	
}
