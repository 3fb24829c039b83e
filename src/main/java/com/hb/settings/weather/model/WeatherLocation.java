/*
 * Describes one weather location: a flag for following the device position, a display name and
 * coordinates. It can be built from a toggle's stored values, copied from another location, or
 * read from a parcel. matches decides which toggle a location belongs to. getInitials gives a
 * short label for display.
 */
package com.hb.settings.weather.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.hb.settings.weather.db.WeatherToggle;

import java.util.Locale;

public class WeatherLocation implements Parcelable {

    public static final Parcelable.Creator CREATOR = new WeatherLocationCreator();
    
    public boolean current;
    public String name;
    public double latitude;
    public double longitude;
    
    WeatherLocation(Parcel parcel, byte b) {
        this(parcel);
    }
	
	public WeatherLocation() {
    }

    private WeatherLocation(Parcel parcel) {
        this.current = parcel.readByte() != 0;
        this.name = parcel.readString();
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
    }

    public WeatherLocation(WeatherToggle weatherToggle) {
        // A toggle of kind 0 marks a location that follows the current position.
        this.current = weatherToggle.getKind() == 0;
        this.latitude = weatherToggle.getLatitude();
        this.longitude = weatherToggle.getLongitude();
        this.name = weatherToggle.name;
    }

    public WeatherLocation(WeatherLocation weatherLocation) {
        this.latitude = weatherLocation.latitude;
        this.longitude = weatherLocation.longitude;
        this.current = weatherLocation.current;
        this.name = weatherLocation.name;
    }

    // Two-letter abbreviation of the name; a location symbol when there is no name
    public final String getInitials() {
        String initials = null;
        if (!(this.name == null || this.name.length() == 0)) {
            // A name of only spaces trims to "" and is returned as "", not as the symbol.
            initials = this.name.trim();
            if (initials.length() > 2) {
                // The two letters come from the first and second word
                // only when a comma follows the first space: "New York, USA" gives "NY", "Berlin,
                // Germany" gives "BE". Names of up to two characters are only upper-cased.
                int space = initials.indexOf(' ');
                if (space < 0 || initials.indexOf(',') <= space) {
                    initials = initials.substring(0, Math.min(2, initials.length()));
                } else {
                    initials = initials.substring(0, 1) + initials.substring(space + 1, space + 2);
                }
            }
            initials = initials.toUpperCase(Locale.getDefault());
        }
        // A null or empty name gives the location symbol instead.
        return initials == null ? "\u2316" : initials;
    }

    /**
     * Overwrites all four fields of the target, including its current flag.
     */
    public final void copyTo(WeatherLocation weatherLocation) {
        weatherLocation.current = this.current;
        weatherLocation.latitude = this.latitude;
        weatherLocation.longitude = this.longitude;
        weatherLocation.name = this.name;
    }

    public final boolean matches(WeatherToggle weatherToggle) {
        // A current entry matches any kind 0 toggle. Any other entry needs both coordinates
        // exactly equal as doubles, so even a tiny rounding difference gives no match.
        return this.current ? weatherToggle.getKind() == 0 : this.latitude == weatherToggle.getLatitude() && this.longitude == weatherToggle.getLongitude();
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as a byte 1 or 0, and the parcel constructor reads any non-zero
        // byte as true.
        dest.writeByte((byte) (this.current ? 1 : 0));
        dest.writeString(this.name);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
	}

    @Override
    public String toString() {
        return "WeatherLocation{isCurrentLocation=" + this.current + ", name='" + this.name + '\'' + ", latitude=" + this.latitude + ", longitude=" + this.longitude + '}';
    }
	
}
