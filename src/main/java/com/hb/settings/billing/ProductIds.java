/*
 * Maps each extension product to its SKU constant in BillingKeys, so purchase code can name a
 * product instead of a key, and holds the separator used to trim store titles.
 */
package com.hb.settings.billing;

/**
 * The products the extensions screen offers, by the store SKUs that BillingClient queries: toggles
 * is the one-time purchase, weather and the bundle are the two subscriptions.
 */
public final class ProductIds {
    public static final String TOGGLES = BillingKeys.SKU_PREMIUM_A;
    public static final String WEATHER = BillingKeys.SKU_SUBSCRIPTION;
    public static final String BUNDLE = BillingKeys.SKU_PREMIUM_B;
    /** Store titles end with " (app name)"; the text before it is shown. */
    public static final String TITLE_SEPARATOR = "(";
}
