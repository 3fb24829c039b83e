/*
 * Bundles a Widget with its ordered Toggle list so both can travel in a Parcel, and returns the
 * toggles of one group. The parcel holds the widget followed by a toggle array, and the Parcel
 * constructor reads them back in that same order.
 */
package com.hb.settings.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.hb.settings.db.Toggle;
import com.hb.settings.db.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class WidgetWithToggles implements Parcelable {
  public static final Parcelable.Creator CREATOR = new WidgetWithTogglesCreator();

  public final Widget widget;
  public final ArrayList<Toggle> toggles = new ArrayList<Toggle>();

  public WidgetWithToggles(Parcel parcel) {
    ClassLoader loader = getClass().getClassLoader();
    this.widget = (Widget) parcel.readParcelable(loader);
    Parcelable[] array = parcel.readParcelableArray(loader);
    // copyOf turns the Parcelable array into a Toggle array, and any element that is not a Toggle
    // throws ArrayStoreException.
    setToggles(Arrays.copyOf(array, array.length, Toggle[].class));
  }

  public WidgetWithToggles(Widget widget, Toggle[] toggles) {
    this.widget = widget;
    setToggles(toggles);
  }

  private void setToggles(Toggle[] toggles) {
    // Replaces the whole list with the array's elements in order.
    this.toggles.clear();
    int length = toggles.length;
    for (int i = 0; i < length; i++) {
      this.toggles.add(toggles[i]);
    }

  }

  // Toggles are kept ordered by group, so the scan stops once a later group is reached.
  public final ArrayList getTogglesByGroup(int group) {
    ArrayList result = new ArrayList();
    Iterator iterator = this.toggles.iterator();
    while (iterator.hasNext()) {
      Toggle toggle = (Toggle) iterator.next();
      // The group is read from position with BitUtils2.getSecondByte.
      int i = BitUtils2.getSecondByte(toggle.position);
      if (i == group) {
        result.add(toggle);
      } else if (i > group) {
        break;
      }
    }

    return result;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    // Must stay in step with the Parcel constructor, which reads the widget first and the toggles
    // second.
    parcel.writeParcelable(widget, 0);
    parcel.writeParcelableArray(this.toggles.toArray(
        new Toggle[this.toggles.size()]), 0);
  }

}
