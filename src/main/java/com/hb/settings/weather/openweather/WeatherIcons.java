/*
 * Turns numeric condition ids into icon glyph codes and rates those glyphs. iconCode splits an id
 * into its hundreds group and remainder, choosing day or night glyphs where they differ;
 * iconCodeFor feeds it from WeatherData, and precipitationIntensity scores the glyphs iconCode can
 * return.
 */
package com.hb.settings.weather.openweather;

import com.hb.settings.SdkLevels;
import com.hb.settings.utils.BitUtils2;
import com.hb.settings.weather.model.WeatherData;

/**
 * Maps weather condition ids to weather icon glyph codes, and holds the
 * header sent with OpenWeatherMap requests.
 */
public final class WeatherIcons {

    /**
     * Both header parts are decoded once at class load by BitUtils2 from SdkLevels.label, and
     * OpenWeatherClient sends them on every request.
     */
    public static final String headerName = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String headerValue = BitUtils2.xorDecode("", SdkLevels.label);

    /**
     * Returns the rating of the given icon glyph code: -5, -4 or -3 for the
     * precipitation glyphs, 2 for 0xF063, and 0 for any other code.
     */
    public static int precipitationIntensity(int conditionCode) {
	// Inputs come from iconCode's output, e.g. id 500 by day gives 0xf01c, rated -3, and id 501 by
	// day gives 0xf008, rated -5; a glyph such as 0xf013 falls through to 0.
	switch (conditionCode) {
	case 0xF003:
	case 0xF00D:
	case 0xF01C:
	case 0xF02B:
	case 0xF04A:
	    return -3;
	case 0xF006:
	case 0xF008:
	case 0xF00A:
	case 0xF010:
	case 0xF015:
	case 0xF017:
	case 0xF019:
	case 0xF01A:
	case 0xF01B:
	case 0xF01E:
	case 0xF028:
	case 0xF02A:
	case 0xF034:
	case 0xF03B:
	case 0xF0B5:
	    return -5;
	case 0xF014:
	case 0xF022:
	case 0xF072:
	case 0xF085:
	    return -4;
	case 0xF063:
	    return 2;
	}
	return 0;
    }

    /** Returns icon id for the given weather data */
    public static int iconCodeFor(final WeatherData data) {
	// Data never updated, with updateElapsedTime 0, gets 0xf03e whatever its condition code.
	return data.updateElapsedTime == 0 ? 0xf03e : iconCode(data.conditionCode, data.isDaytime());
    }

    /** Returns weather icon Unicode for the given weather id */
    public static int iconCode(final int weatherId, final boolean daytimeIcon) {
	// Integer division splits the id, e.g. 741 gives group 7 and sub id 41, which yields 0xf003 by
	// day and 0xf04a by night.
	final int group = weatherId / 100; // weather group
	final int id = weatherId % 100; // weather sub id
	switch (group) {
	case 2:
	    switch (id) {
	    case 0:
	    case 1:
	    case 2:
	    case 10:
		return daytimeIcon ? 0xf010 : 0xf03b;
	    default:
		return 0xf01e;
	    }
	case 3:
	    return daytimeIcon ? 0xf006 : 0xf034;
	case 5:
	    switch (id) {
	    case 0:
		return daytimeIcon ? 0xf01c : 0xf02b;
	    case 1:
		return daytimeIcon ? 0xf008 : 0xf028;
	    case 2:
	    case 3:
	    case 4:
		return 0xf019;
	    case 11:
		return 0xf01b;
	    case 20:
	    case 21:
	    case 22:
	    case 31:
		return 0xf01a;
	    default:
		return 0xf019;
	    }
	case 6:
	    switch (id) {
	    case 0:
		return daytimeIcon ? 0xf00a : 0xf02a;
	    case 1:
	    case 2:
		return 0xf01b;
	    case 11:
	    case 12:
		return 0xf0b5;
	    case 15:
	    case 16:
	    case 20:
	    case 21:
	    case 22:
		return 0xf017;
	    default:
		return 0xf01b;
	    }
	case 7:
	    switch (id) {
	    case 1:
	    case 11:
	    case 21:
		return 0xf014;
	    case 31:
	    case 51:
		return 0xf063;
	    case 41:
		return daytimeIcon ? 0xf003 : 0xf04a;
	    case 62:
	    case 71:
		return 0xf074;
	    case 81:
		return 0xf056;
	    default:
		return 0xf00d;
	    }
	// Ids from ForecastClient.conditionCode land here too: 800 gives 0xf00d by day, 801 gives
	// 0xf002, and 802 or above falls to 0xf013.
	case 8:
	    switch (id) {
	    case 0:
		return daytimeIcon ? 0xf00d : 0xf02e;
	    case 1:
		return daytimeIcon ? 0xf002 : 0xf086;
	    default:
		return 0xf013;
	    }
	case 9:
	    switch (id) {
	    case 0:
		return 0xf056;
	    case 1:
	    case 60:
	    case 61:
		return 0xf01e;
	    case 2:
	    case 62:
		return 0xf073;
	    case 3:
		return 0xf076;
	    case 4:
		return 0xf072;
	    case 5:
	    case 57:
	    case 58:
	    case 59:
		return daytimeIcon ? 0xf085 : 0xf022;
	    case 6:
		return 0xf015;
	    case 51:
	    case 52:
	    case 53:
	    case 54:
	    case 55:
	    case 56:
		return daytimeIcon ? 0xf00d : 0xf02e;
	    default:
		// Unrecognized sub ids here, and every group not listed, such as 0, 1 or 4, give 0xf055.
		return 0xf055;
	    }
	default:
	    return 0xf055;
	}
    }

}
