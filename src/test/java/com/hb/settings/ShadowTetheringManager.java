/*
 * Replaces the hidden TetheringManager from API 30 on, matched by class name because it is not in
 * the public SDK.
 */
package com.hb.settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side: Robolectric has no tethering service, and the framework's TetheringManager waits a
 * minute for one on every query. This answers like a phone that can share Wi-Fi and USB.
 */
@Implements(className = "android.net.TetheringManager", minSdk = 30, isInAndroidSdk = false)
public class ShadowTetheringManager {

    @Implementation
    protected String[] getTetherableWifiRegexs() {
        // Each call returns a new one-element array; the pattern allows one digit after the
        // prefix.
        return new String[] {"wlan\\d"};
    }

    @Implementation
    protected String[] getTetherableUsbRegexs() {
        return new String[] {"rndis\\d"};
    }
}
