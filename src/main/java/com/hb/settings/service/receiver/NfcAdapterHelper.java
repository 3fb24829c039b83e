/*
 * Process-wide holder for the default NfcAdapter that reads the adapter state by reflection.
 * getInstance returns null without caching when the device has no adapter, so each later call
 * tries again.
 */
package com.hb.settings.service.receiver;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.util.Log;

public final class NfcAdapterHelper {

    private final NfcAdapter adapter;

    private static NfcAdapterHelper instance;

    private NfcAdapterHelper(NfcAdapter adapter) {
        this.adapter = adapter;
    }

    public static synchronized NfcAdapterHelper getInstance(Context context) {
        if (instance == null) {
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
            if (adapter == null) {
                return null;
            }

            instance = new NfcAdapterHelper(adapter);
        }
        return instance;
    }

    public final int getAdapterState() {
        int state;
        try {
            // getAdapterState is reached through reflection. Any failure, including a null result,
            // logs the exception and returns -1.
            Object retval = NfcAdapter.class.getMethod("getAdapterState").invoke(this.adapter);
            state = (Integer) retval;
        } catch (Exception e) {
            state = -1;
            Log.e("hbs", "", e);
        }
        return state;
    }
}
