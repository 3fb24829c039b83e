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
        int i = 0;
        Iterator it = arrayList.iterator();
        while (true) {
            int i2 = i;
            if (it.hasNext()) {
                i = ((Toggle) it.next()).type == 28 ? i2 + 1 : i2;
            } else {
                return i2;
            }
        }
    }

    public static int countGroups(ArrayList toggles) {
        SortedIntSet rows = new SortedIntSet();
        for (Object toggle : toggles) {
            rows.add(BitUtils2.getSecondByte(((Toggle) toggle).position));
        }
        return rows.size;
    }

    public static Toggle createNamedToggle(int type, String scope) {
        Toggle toggle = (Toggle) toggleFactory.createToggle(type);
        toggle.scope = scope;
        return toggle;
    }

    public static ArrayList getAvailableItems(Context context) {
        ArrayList loadItems = ColorUtils.loadItems(context.getResources());
        PackageManager packageManager = context.getPackageManager();
        Iterator it = loadItems.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            boolean z = true;
            if (next instanceof ToggleInfo) {
                switch (((ToggleInfo) next).type) {
                    case 4:
                        z = packageManager.hasSystemFeature("android.hardware.bluetooth");
                        break;
                    case 6:
                        z = packageManager.hasSystemFeature("android.hardware.location");
                        break;
                    case 7:
                        z = packageManager.hasSystemFeature("android.hardware.telephony");
                        if (!z) {
                            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                            if (telephonyManager != null) {
                                z = telephonyManager.getPhoneType() != 0;
                                break;
                            }
                        }
                        break;
                    case 8:
                        z = packageManager.hasSystemFeature("android.hardware.wifi");
                        break;
                    case 14:
                        z = LedFlashlightActivity.hasTorch(context);
                        break;
                    case 15:
                        String[] invokeConnectivityMethod = WirelessController.invokeConnectivityMethod(context, "getTetherableWifiRegexs");
                        z = invokeConnectivityMethod != null && invokeConnectivityMethod.length > 0;
                        break;
                    case 18:
                        z = packageManager.hasSystemFeature("android.hardware.telephony.gsm");
                        break;
                    case 21:
                        z = packageManager.hasSystemFeature("android.hardware.telephony");
                        break;
                    case 23:
                        z = packageManager.hasSystemFeature("android.hardware.nfc");
                        break;
                    case 25:
                        String[] invokeConnectivityMethod2 = WirelessController.invokeConnectivityMethod(context, "getTetherableUsbRegexs");
                        z = invokeConnectivityMethod2 != null && invokeConnectivityMethod2.length > 0;
                        break;
                    case 27:
                        z = Build.VERSION.SDK_INT < 21;
                        break;
                }
                if (!z) {
                    it.remove();
                }
            }
        }
        return loadItems;
    }

    public static boolean isRadioType(int itemType) {
        return itemType == 3 || itemType == 4 || itemType == 6 || itemType == 7 || itemType == 8 || itemType == 10 || itemType == 15 || itemType == 16 || itemType == 18 || itemType == 23 || itemType == 25;
    }
}
