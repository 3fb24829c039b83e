/*
 * Works on toggle lists and on the item catalogue: counting weather toggles and groups, creating
 * toggles through the shared factory, filtering catalogue entries to what the device supports, and
 * classifying types. getAvailableItems builds on ColorUtils.loadItems and removes ToggleInfo
 * entries whose hardware or platform support is missing. Lists are raw ArrayLists whose elements
 * are cast to Toggle, so another element type fails with ClassCastException.
 */
package com.hb.settings.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.hb.database.Scope;
import com.hb.settings.db.Toggle;
import com.hb.settings.toggles.WirelessController;
import com.hb.settings.ui.LedFlashlightActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class ToggleUtils {
    public static Scope toggleFactory = new ToggleFactory();

    public static int countWeatherToggles(ArrayList arrayList) {
        int count = 0;
        for (Object toggle : arrayList) {
            // Type 28 is the type ToggleFactory builds as WeatherToggle.
            if (((Toggle) toggle).type == 28) {
                count++;
            }
        }
        return count;
    }

    public static int countGroups(ArrayList toggles) {
        SortedIntSet rows = new SortedIntSet();
        for (Object toggle : toggles) {
            // Takes bits 8–15 of each position, so positions 0x0102 and 0x0201 add 1 and 2, and
            // returns the size of the SortedIntSet.
            rows.add(BitUtils2.getSecondByte(((Toggle) toggle).position));
        }
        return rows.size;
    }

    public static Toggle createNamedToggle(int type, String scope) {
        // The factory chooses the concrete class; the scope is assigned after construction.
        Toggle toggle = (Toggle) toggleFactory.createToggle(type);
        toggle.scope = scope;
        return toggle;
    }

    public static ArrayList getAvailableItems(Context context) {
        // Only ToggleInfo entries can be removed; section titles always remain, even with no items
        // left under them.
        ArrayList loadItems = ColorUtils.loadItems(context.getResources());
        PackageManager packageManager = context.getPackageManager();
        Iterator it = loadItems.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            boolean available = true;
            if (next instanceof ToggleInfo) {
                // Types not listed keep available = true.
                switch (((ToggleInfo) next).type) {
                    case 4:
                        available = packageManager.hasSystemFeature("android.hardware.bluetooth");
                        break;
                    case 6:
                        available = packageManager.hasSystemFeature("android.hardware.location");
                        break;
                    case 7:
                        available = packageManager.hasSystemFeature("android.hardware.telephony");
                        // Without the telephony feature, a phone type other than NONE still
                        // counts; with no TelephonyManager the false result stands.
                        if (!available) {
                            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            if (telephonyManager != null) {
                                available = telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
                                break;
                            }
                        }
                        break;
                    case 8:
                        available = packageManager.hasSystemFeature("android.hardware.wifi");
                        break;
                    case 14:
                        available = LedFlashlightActivity.hasTorch(context);
                        break;
                    case 15:
                        // Hotspot and USB tethering stay only when the connectivity call returns
                        // at least one pattern; null or empty hides them.
                        String[] wifiRegexs = WirelessController.invokeConnectivityMethod(context, "getTetherableWifiRegexs");
                        available = wifiRegexs != null && wifiRegexs.length > 0;
                        break;
                    case 18:
                        available = packageManager.hasSystemFeature("android.hardware.telephony.gsm");
                        break;
                    case 21:
                        available = packageManager.hasSystemFeature("android.hardware.telephony");
                        break;
                    case 23:
                        available = packageManager.hasSystemFeature("android.hardware.nfc");
                        break;
                    case 25:
                        String[] usbRegexs = WirelessController.invokeConnectivityMethod(context, "getTetherableUsbRegexs");
                        available = usbRegexs != null && usbRegexs.length > 0;
                        break;
                    case 27:
                        // The media item is kept only below API 21.
                        available = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
                        break;
                }
                if (!available) {
                    it.remove();
                }
            }
        }
        return loadItems;
    }

    public static boolean isRadioType(int itemType) {
        // Lists the types counted as radios; every other type, including unknown ones, gives
        // false.
        return itemType == 3 || itemType == 4 || itemType == 6 || itemType == 7 || itemType == 8 || itemType == 10 || itemType == 15 || itemType == 16 || itemType == 18 || itemType == 23 || itemType == 25;
    }
}
