/*
 * Rebuilds WidgetWithToggles objects from a Parcel and allocates typed arrays of them, acting as a
 * raw Parcelable.Creator for that class.
 */
package com.hb.settings.utils;

import android.os.Parcel;
import android.os.Parcelable;

/** Creates {@link WidgetWithToggles} instances from parcels. */
final class WidgetWithTogglesCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new WidgetWithToggles(parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return new WidgetWithToggles[size];
  }
}
