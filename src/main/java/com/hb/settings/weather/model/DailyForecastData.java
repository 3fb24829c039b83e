/*
 * Holds one day of forecast: a time, the highest and lowest temperature and a condition code. The
 * four fields are parcelled in the order time, max, min, code. Equality and hashing are value
 * based over the same four fields.
 */
package com.hb.settings.weather.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DailyForecastData implements Parcelable {

    public static final Parcelable.Creator CREATOR = new DailyForecastCreator();
    
    public int conditionCode;
    public float maxTemp;
    public float minTemp;
    public long time;

    public DailyForecastData() {
    }
	
    /**
     * The read order must match writeToParcel exactly.
     */
    private DailyForecastData(Parcel parcel) {
        this.time = parcel.readLong();
        this.maxTemp = parcel.readFloat();
        this.minTemp = parcel.readFloat();
        this.conditionCode = parcel.readInt();
    }

    /**
     * The byte argument is ignored; it only lets the package's creator call the private parcel
     * constructor.
     */
    DailyForecastData(Parcel parcel, byte b) {
        this(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }
	
	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (this != obj) {
			if (obj == null || getClass() != obj.getClass()) {
				result = false;
			} else {
				DailyForecastData dailyForecastData = (DailyForecastData) obj;
				// Float.compare makes NaN equal to NaN but 0.0 unequal to -0.0, unlike ==.
				result = this.conditionCode != dailyForecastData.conditionCode
						? false
						: Float.compare(dailyForecastData.maxTemp, this.maxTemp) != 0
							? false
							: Float.compare(dailyForecastData.minTemp, this.minTemp) != 0
								? false
								: this.time != dailyForecastData.time ? false : true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Combines the fields with multiplier 31; a float that compares equal to 0.0, including
		// -0.0, adds 0 instead of its bits.
		return (((((((int) (this.time ^ this.time >>> 32))
							* 31) + (this.maxTemp != 0.0F
								? Float.floatToIntBits(this.maxTemp)
								: 0)) * 31) + (this.minTemp != 0.0F
									? Float.floatToIntBits(this.minTemp)
									: 0)) * 31) + this.conditionCode;
	}

	@Override
	public String toString() {
		// The text is labelled "WeatherForecastInfo", not with this class's name.
		StringBuilder stringBuilder = new StringBuilder("WeatherForecastInfo{time=");
		stringBuilder.append(this.time);
		stringBuilder.append(", maxTemp=");
		stringBuilder.append(this.maxTemp);
		stringBuilder.append(", minTemp=");
		stringBuilder.append(this.minTemp);
		stringBuilder.append(", conditionCode=");
		stringBuilder.append(this.conditionCode);
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.time);
        parcel.writeFloat(this.maxTemp);
        parcel.writeFloat(this.minTemp);
        parcel.writeInt(this.conditionCode);
    }

}
