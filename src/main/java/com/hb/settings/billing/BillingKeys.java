/*
 * Holds the string constants the billing classes use as Bundle and Intent extra keys, JSON field
 * names, SKU identifiers, item types, the bind action and package, the log tag, and the worker
 * key. Each value is computed once at class load by passing a literal and SdkLevels.label to
 * BitUtils2.xorDecode. Other classes refer to them only by name.
 */
package com.hb.settings.billing;

import com.hb.settings.SdkLevels;
import com.hb.settings.utils.BitUtils2;

public final class BillingKeys {
    /**
     * Field names read by ProductDetails from each product JSON string.
     */
    public static final String KEY_PRODUCT_ID = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String KEY_TYPE = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String KEY_PRICE = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String KEY_TITLE = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String KEY_DESCRIPTION = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String RESERVED_KEY_1 = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String RESERVED_KEY_2 = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String RESERVED_KEY_3 = BitUtils2.xorDecode("", SdkLevels.label);
    /**
     * Together with KEY_PRODUCT_ID, these are the fields PurchaseInfo reads from purchase JSON.
     */
    public static final String KEY_PURCHASE_STATE = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String KEY_DEVELOPER_PAYLOAD = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String RESERVED_KEY_4 = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String RESERVED_KEY_5 = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String LOG_TAG = BitUtils2.xorDecode("", SdkLevels.label);
    /**
     * ACTION_BIND and PACKAGE_NAME form the explicit Intent in BillingClient.bindToService.
     */
    public static final String ACTION_BIND = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String PACKAGE_NAME = BitUtils2.xorDecode("", SdkLevels.label);
    /**
     * Item types passed to isBillingSupported, getPurchases and getSkuDetails.
     */
    public static final String TYPE_INAPP = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String TYPE_SUBS = BitUtils2.xorDecode("", SdkLevels.label);
    /**
     * Second argument to the Worker constructor in BillingClient.initialize.
     */
    public static final String BASE_KEY = BitUtils2.xorDecode("", SdkLevels.label);
    /**
     * InventoryManager maps SKU_PREMIUM_B to hasPremium, SKU_SUBSCRIPTION to hasSubscription, and
     * SKU_PREMIUM_A or SKU_REMOVE_ADS to hasRemoveAds. ProductQueryTask queries the first two as
     * in-app items and the last two as subscriptions.
     */
    public static final String SKU_REMOVE_ADS = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String SKU_PREMIUM_A = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String SKU_PREMIUM_B = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String SKU_SUBSCRIPTION = BitUtils2.xorDecode("", SdkLevels.label);
    /**
     * Read from service Bundles and from the purchase result Intent.
     */
    public static final String KEY_RESPONSE_CODE = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String RESERVED_BUNDLE_KEY = BitUtils2.xorDecode("", SdkLevels.label);
    /**
     * These two lists are matched by index in loadOwnedPurchases.
     */
    public static final String KEY_PURCHASE_ITEM_LIST = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String KEY_SIGNATURE_LIST = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String KEY_PURCHASE_SIGNATURE = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String KEY_SKU_LIST = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String KEY_DETAILS_LIST = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String KEY_BUY_INTENT = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String KEY_PURCHASE_DATA = BitUtils2.xorDecode("", SdkLevels.label);
}
