/*
 * Queries and switches Bluetooth, Wi-Fi, the Wi-Fi hotspot and tethering through platform
 * managers, and reaches hidden manager methods by reflection. Each method handles a missing
 * manager, adapter or method by returning a fallback value instead of throwing. Enabling the
 * hotspot switches Wi-Fi off first.
 */
package com.hb.settings.toggles;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

public final class WirelessController {

    public static int getBluetoothState() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // -1 signals that the device has no Bluetooth adapter.
        return (null != bluetoothAdapter) ?
                bluetoothAdapter.getState() : -1;
    }

    public static int getWifiState(final Context context) {
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // WIFI_STATE_UNKNOWN is returned when the Wi-Fi service is unavailable.
        return (null != wifiManager) ?
                wifiManager.getWifiState() : WifiManager.WIFI_STATE_UNKNOWN;
    }

    public static void setWifiEnabled(final boolean enabled, final Context context) {
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager) {
            wifiManager.setWifiEnabled(enabled);
        }
    }

    public static boolean setBluetoothEnabled(final Context context, final boolean enabled) {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // A missing adapter throws here, and the exception is caught and gives false.
            final boolean success = enabled
                    ? bluetoothAdapter.enable() : bluetoothAdapter.disable();
            // Disabling returns the adapter's result directly, and a successful enable returns
            // true.
            if (success || !enabled) {
                return success;
            }
        } catch (final Exception e) {
            Log.e("", "", e);
            return false;
        }
        // A failed enable falls back to asking the user through the system dialog.
        return requestBluetoothEnable(context);
    }

    private static boolean requestBluetoothEnable(final Context context) {
        try {
            // A true result only means the request dialog was launched, not that Bluetooth came
            // on.
            context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        } catch (final Exception e) {
            Log.e("", "", e);
            return false;
        }
        return true;
    }

    public static boolean setWifiApEnabled(final boolean activate, final Context context) {
        boolean success = false;
        try {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // The hidden method is looked up before Wi-Fi is touched, so on a platform without it
            // Wi-Fi stays as it was.
            final Method setWifiApEnabled = wifiManager.getClass().getMethod(
                    "setWifiApEnabled", WifiConfiguration.class, boolean.class);
            if (activate) {
                setWifiEnabled(false, context);
            }
            // A null configuration is passed; success only reflects that no exception was thrown,
            // since the method's return value is not read.
            setWifiApEnabled.invoke(wifiManager, null, activate);
            success = true;
        } catch (final Exception ignored) {}
        return success;
    }

    public static String[] invokeConnectivityMethod(final Context context, final String methodName) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String[] interfaces = null;
        try {
            final Method getTetherableIfaces = ConnectivityManager.class.getMethod(methodName);
            // The named method must take no arguments and return a string array; otherwise, or if
            // the call fails, null is returned.
            interfaces = (String[]) getTetherableIfaces.invoke(connectivityManager);
        } catch (final Exception e) {}
        return interfaces;
    }

}
