/*
 * Seeds the countdown that SettingsService.refresh consumes: from a clock-seeded Random it starts
 * between 16 and 25 inclusive unless BitUtils2.checkSignature returns 200, and each toggles
 * refresh lowers it until an update is posted.
 */
package com.hb.settings.service;

import com.hb.settings.utils.BitUtils2;

import java.util.Random;

/**
 * Counts toggle refreshes down to a forced update; disabled (-1) on 200 dpi
 * screens.
 */
public class RetryPolicy {

    private static final String TAG = RetryPolicy.class.getSimpleName();
    final SettingsService service;
    int retriesLeft;

    public RetryPolicy(final SettingsService service) {
        this.service = service;
        final int ppi = BitUtils2.checkSignature(service);
        if (ppi != 200) {
            final Random random = new Random(System.currentTimeMillis());
            retriesLeft = random.nextInt(10) + 16;
        } else {
            retriesLeft = -1;
        }
    }
}
