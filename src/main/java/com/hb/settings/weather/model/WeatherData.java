/*
 * Holds the current conditions and optional daily forecasts for one WeatherLocation. Instances
 * come from a parcel, a full copy, or a bare location. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them. Callers can ask whether the sun is up now, whether
 * a refresh is due and whether any forecasts exist.
 */
package com.hb.settings.weather.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Date;

public class WeatherData implements Parcelable {
	
    /**
     * Creator that rebuilds instances through the package-private parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new WeatherDataCreator();
    
    public float temp;
    public float minTemp;
    public float maxTemp;
    public long updateElapsedTime;
    public long forecastElapsedTime;
    public float windSpeed;
    public float humidity;
    public int conditionCode;
    public String condition;
    public long sunrise;
    public long sunset;
    public long forecastUpdateTime;
    public int errorCode;
    public String source;
    /**
     * Final and set in every constructor; the copy and location constructors give each instance
     * its own WeatherLocation.
     */
    public final WeatherLocation location;
    public DailyForecastData[] dailyForecasts;
	
    WeatherData(Parcel parcel, byte b) {
        this(parcel);
    }
	
	public WeatherData() {
        // Every constructor starts minTemp and maxTemp at the int extremes converted to float,
        // roughly -2.1e9 and 2.1e9.
        this.minTemp = Integer.MIN_VALUE;
        this.maxTemp = Integer.MAX_VALUE;
        this.location = new WeatherLocation();
    }

    /**
     * The fields are read in the exact order writeToParcel writes them, location first and
     * forecasts last; adding a field needs the same position on both sides.
     */
    private WeatherData(Parcel parcel) {
        this.minTemp = Integer.MIN_VALUE;
        this.maxTemp = Integer.MAX_VALUE;
        this.location = parcel.readParcelable(WeatherLocation.class.getClassLoader());
        this.temp = parcel.readFloat();
        this.minTemp = parcel.readFloat();
        this.maxTemp = parcel.readFloat();
        this.humidity = parcel.readFloat();
        this.windSpeed = parcel.readFloat();
        this.conditionCode = parcel.readInt();
        this.condition = parcel.readString();
        this.sunrise = parcel.readLong();
        this.sunset = parcel.readLong();
        this.source = parcel.readString();
        this.updateElapsedTime = parcel.readLong();
        this.forecastElapsedTime = parcel.readLong();
        this.errorCode = parcel.readInt();
        this.forecastUpdateTime = parcel.readLong();
        // The array arrives typed as Parcelable[], so Arrays.copyOf re-creates it as
        // DailyForecastData[]. When the array is null, dailyForecasts stays null.
        Parcelable[] parcelableArray = parcel.readParcelableArray(DailyForecastData.class.getClassLoader());
        if (parcelableArray != null) {
            this.dailyForecasts = Arrays.copyOf(parcelableArray, parcelableArray.length, DailyForecastData[].class);
        }
    }

    /**
     * Copies every field. The location is duplicated, but the forecast array reference is shared,
     * so changing its elements affects both objects.
     */
    public WeatherData(WeatherData ob) {
        this.minTemp = Integer.MIN_VALUE;
        this.maxTemp = Integer.MAX_VALUE;
        this.location = new WeatherLocation(ob.location);
        this.temp = ob.temp;
        this.minTemp = ob.minTemp;
        this.maxTemp = ob.maxTemp;
        this.humidity = ob.humidity;
        this.windSpeed = ob.windSpeed;
        this.conditionCode = ob.conditionCode;
        this.condition = ob.condition;
        this.sunrise = ob.sunrise;
        this.sunset = ob.sunset;
        this.source = ob.source;
        this.updateElapsedTime = ob.updateElapsedTime;
        this.forecastElapsedTime = ob.forecastElapsedTime;
        this.errorCode = ob.errorCode;
        this.forecastUpdateTime = ob.forecastUpdateTime;
        this.dailyForecasts = ob.dailyForecasts;
    }

    /**
     * Only the location is set; readings stay 0, condition and source stay null, and there are no
     * forecasts.
     */
    public WeatherData(WeatherLocation ob) {
        this.minTemp = Integer.MIN_VALUE;
        this.maxTemp = Integer.MAX_VALUE;
        this.location = new WeatherLocation(ob);
    }

    /**
     * Compares the wall clock in milliseconds with sunrise (inclusive) and sunset (exclusive);
     * while both are 0 this returns false.
     */
    public final boolean isDaytime() {
	    long currentTimeMillis = System.currentTimeMillis();
	    return currentTimeMillis >= this.sunrise && currentTimeMillis < this.sunset;
    }

    public final boolean isUpdateDue(long time, long timeout) {
        // Zero means never updated. Otherwise the gap must exceed the timeout strictly: time
        // 100000, last update 40000 and timeout 60000 give a gap of 60000, which is not due.
        return this.updateElapsedTime == 0 || time - this.updateElapsedTime > timeout;
    }

    public final boolean hasDailyForecasts() {
        // Null and empty arrays both count as having no forecasts.
        return this.dailyForecasts != null && this.dailyForecasts.length > 0;
    }

	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (this != obj) {
			if (obj == null || getClass() != obj.getClass()) {
				result = false;
			} else {
				WeatherData weatherData = (WeatherData) obj;
				// Compares the scalar readings, timestamps, condition, location and source;
				// minTemp, maxTemp and dailyForecasts take no part.
				result = this.conditionCode != weatherData.conditionCode
						? false
						: this.errorCode != weatherData.errorCode
							? false
							: this.forecastUpdateTime != weatherData.forecastUpdateTime
								? false
								: Float.compare(weatherData.humidity, this.humidity) != 0
									? false
									: this.sunrise != weatherData.sunrise
										? false
										: this.sunset != weatherData.sunset
											? false
											: Float.compare(weatherData.temp, this.temp) != 0
												? false
												: this.updateElapsedTime != weatherData.updateElapsedTime
													? false
													: this.forecastElapsedTime != weatherData.forecastElapsedTime
														? false
														: Float.compare(weatherData.windSpeed, this.windSpeed) != 0
															? false
															: !TextUtils.equals(this.condition, weatherData.condition)
																? false
																: !this.location.equals(weatherData.location)
																	? false
																	: !TextUtils.equals(this.source, weatherData.source) ? false : true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Uses multiplier 31. Zero floats add 0, and a null string skips its multiply step rather
		// than adding 0.
		int hashCode = (this.location != null ? this.location.hashCode() : 0) * 31;
		hashCode = ((this.temp != 0.0f ? Float.floatToIntBits(this.temp) : 0) + hashCode) * 31;
		hashCode = (((this.humidity != 0.0f ? Float.floatToIntBits(this.humidity) : 0) + hashCode) * 31
				+ (this.windSpeed != 0.0f ? Float.floatToIntBits(this.windSpeed) : 0)) * 31 + this.conditionCode;
		hashCode = ((this.condition != null ? hashCode * 31 + this.condition.hashCode() : hashCode) * 31
				+ (int) (this.sunrise ^ (this.sunrise >>> 32))) * 31 + (int) (this.sunset ^ (this.sunset >>> 32));
		return ((((this.source != null ? hashCode * 31 + this.source.hashCode() : hashCode) * 31
				+ (int) (this.updateElapsedTime ^ (this.updateElapsedTime >>> 32))) * 31
				+ (int) (this.forecastElapsedTime ^ (this.forecastElapsedTime >>> 32))) * 31
				+ this.errorCode) * 31 + (int) (this.forecastUpdateTime ^ (this.forecastUpdateTime >>> 32));
	}

	@Override
	public String toString() {
		// A multi-line debug text; sunrise and sunset are shown as Date values of those
		// millisecond counts.
		StringBuilder builder = new StringBuilder("WeatherData:\n    position: ").append(this.location.latitude).append(", ").append(this.location.longitude).append(", ");
		String str = this.location.name;
		String suffix = this.location.current ? ", (current)" : "";
		return builder.append(str).append(suffix).append("\n    ")
				.append("conditionCode: ").append(this.conditionCode).append("\n    ")
				.append("temp: ").append(this.temp).append("\u00b0").append("\n    ")
				.append("sunrise: ").append(new Date(this.sunrise)).append("\n    ")
				.append("sunset: ").append(new Date(this.sunset)).append("\n    ")
				.append("source: ").append(this.source).append("\n    ")
				.append("updateElapsedTime: ").append(this.updateElapsedTime).append("\n    ")
				.append("forecastUpdateSystemTime: ").append(this.forecastUpdateTime).toString();
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Written first with flags 0; the forecast array goes last with the caller's flags. The
        // constructor reads in this order.
        parcel.writeParcelable(this.location, 0);
        parcel.writeFloat(this.temp);
        parcel.writeFloat(this.minTemp);
        parcel.writeFloat(this.maxTemp);
        parcel.writeFloat(this.humidity);
        parcel.writeFloat(this.windSpeed);
        parcel.writeInt(this.conditionCode);
        parcel.writeString(this.condition);
        parcel.writeLong(this.sunrise);
        parcel.writeLong(this.sunset);
        parcel.writeString(this.source);
        parcel.writeLong(this.updateElapsedTime);
        parcel.writeLong(this.forecastElapsedTime);
        parcel.writeInt(this.errorCode);
        parcel.writeLong(this.forecastUpdateTime);
        parcel.writeParcelableArray(this.dailyForecasts, flags);
    }
}
