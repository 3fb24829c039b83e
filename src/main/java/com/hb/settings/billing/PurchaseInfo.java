/*
 * Parses purchase JSON into product id, state and developer payload; optString and optInt give an
 * empty string or 0 for absent keys.
 */
package com.hb.settings.billing;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseInfo {
    public final String developerPayload;
    public final String productId;
    public final int purchaseState;

    public PurchaseInfo(String jsonPurchase) throws JSONException {
        JSONObject object = new JSONObject(jsonPurchase);
        this.productId = object.optString(BillingKeys.KEY_PRODUCT_ID);
        this.purchaseState = object.optInt(BillingKeys.KEY_PURCHASE_STATE);
        this.developerPayload = object.optString(BillingKeys.KEY_DEVELOPER_PAYLOAD);
    }
}
