/*
 * Parses one product JSON string from getSkuDetails into fixed fields. Malformed JSON throws
 * JSONException, and optString turns missing fields into empty strings. toString lists all five
 * fields for logging.
 */
package com.hb.settings.billing;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {
    public final String description;
    public final String price;
    public final String productId;
    public final String title;
    public final String type;

    public ProductDetails(String jsonProduct) throws JSONException {
        JSONObject object = new JSONObject(jsonProduct);
        this.productId = object.optString(BillingKeys.KEY_PRODUCT_ID);
        this.type = object.optString(BillingKeys.KEY_TYPE);
        this.price = object.optString(BillingKeys.KEY_PRICE);
        this.title = object.optString(BillingKeys.KEY_TITLE);
        this.description = object.optString(BillingKeys.KEY_DESCRIPTION);
    }

    @Override
    public final String toString() {
        return "Product{productId='" + this.productId + "', type='" + this.type + "', price='" + this.price + "', title='" + this.title + "', description='" + this.description + "'}";
    }
}
