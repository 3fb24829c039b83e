/*
 * Parcelable creator that rebuilds TitlePageIndicator.SavedState from a Parcel and allocates
 * arrays of that type.
 */
package com.hb.settings.views;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	
	@Override
	public final Object createFromParcel(Parcel source) {
		return new TitlePageIndicator.SavedState(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new TitlePageIndicator.SavedState[size];
	}
	
}
