/*
 * Holds the settings of one weather toggle. The unit, kind, latitude and longitude sit at fixed
 * byte offsets in the inherited preferences buffer. The place name is kept as a separate field.
 * That name travels after the parent's data in a parcel, is written to the "data3" content value,
 * and is read back from cursor column 6. formatTemp reads the unit through getUnit to turn a
 * stored Celsius value into display text.
 */
package com.hb.settings.weather.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hb.settings.db.ToggleWithPreferences;
import com.hb.settings.weather.model.WeatherData;

public class WeatherToggle extends ToggleWithPreferences {

    /**
     * Static creator that Android's Parcelable mechanism looks up to rebuild toggles from a
     * parcel.
     */
    public static final Parcelable.Creator CREATOR = new WeatherToggleCreator();
    
    public String name;

    public WeatherToggle(Parcel parcel) {
        super(parcel);
    }
	
	public WeatherToggle() {
    }

    @Override
    public final void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        // The name is read after the parent's fields, matching the order writeToParcel writes
        // them; changing either side alone would shift every later read.
        name = parcel.readString();
    }

    /**
     * Upper-cases only the first character of the condition text, so "light rain" gives "Light
     * rain"; a null or empty condition gives "".
     */
    public static String capitalizeFirst(WeatherData weatherData) {
        String str = "";
        if (!TextUtils.isEmpty(weatherData.condition)) {
            str = weatherData.condition;
            if (str.length() == 1) {
                str = String.valueOf(Character.toUpperCase(str.charAt(0)));
            } else {
                str = Character.toUpperCase(str.charAt(0)) + str.substring(1);
            }
        }
        return str;
    }

    @Override
    public final void fillValues(ContentValues contentValues) {
        super.fillValues(contentValues);
        contentValues.put("data3", name);
    }

    public final int getKind() {
        // Buffer layout: unit is an int at offset 0, kind an int at 4, latitude a double at 8 and
        // longitude a double at 16, filling bytes 0 to 23.
        return preferences.buffer.getInt(4);
    }

    public final void setKind(int kind) {
        preferences.buffer.putInt(4, kind);
    }

    public final double getLatitude() {
        return preferences.buffer.getDouble(8);
    }

    public final void setLatitude(double latitude) {
        preferences.buffer.putDouble(8, latitude);
    }

    public final double getLongitude() {
        return preferences.buffer.getDouble(16);
    }

    public final void setLongitude(double longitude) {
        preferences.buffer.putDouble(16, longitude);
    }

    // Unit 1 means Fahrenheit; temperatures are stored in Celsius
    public final String formatTemp(float celsius) {
        float temp = celsius;
        if (getUnit() == 1) {
            // Converts to Fahrenheit, for example 20 °C becomes 20 * 9 / 5 + 32 = 68.
            temp = ((temp * 9.0F) / 5.0F) + 32.0F;
        }
        // Math.round returns a long, so the text has no decimals: 21.5 prints as "22°" and -0.4 as
        // "0°".
        return String.format("%s\u00b0", Math.round(temp));
    }

    public final int getUnit() {
        return preferences.buffer.getInt(0);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.name);
    }

    @Override
    public final void loadFromCursor(Cursor cursor){
    	super.loadFromCursor(cursor);
    	// Column 6 of the cursor holds the name.
    	this.name = cursor.getString(6);
    }
}
