/*
 * Worker task that fetches product details for four SKUs in two service calls, one for in-app
 * items and one for subscriptions. It then replaces inventory.products and posts the inventory.
 */
package com.hb.settings.billing;

import com.hb.async.BackgroundTask;

import java.util.ArrayList;

public final class ProductQueryTask extends BackgroundTask {
    final BillingClient client;

    public ProductQueryTask(BillingClient helper) {
        this.client = helper;
    }

    @Override
    public final Object doInBackground(Object ignore) {
        ArrayList<ProductDetails> details;
        try {
            details = new ArrayList<>();
            ArrayList<String> skusAB = new ArrayList<>();
            skusAB.add(BillingKeys.SKU_PREMIUM_A);
            skusAB.add(BillingKeys.SKU_REMOVE_ADS);
            this.client.loadProductDetails(details, BillingKeys.TYPE_INAPP, skusAB);
            // The same SKU list is cleared and refilled for the second call, while details from
            // both calls accumulate in one list.
            skusAB.clear();
            skusAB.add(BillingKeys.SKU_PREMIUM_B);
            skusAB.add(BillingKeys.SKU_SUBSCRIPTION);
            this.client.loadProductDetails(details, BillingKeys.TYPE_SUBS, skusAB);
        } catch (Exception e) {
            // A failure in either call discards everything, so the inventory is posted as failed
            // with an empty product list.
            details = null;
        }
        return details;
    }

    @Override
    public final void onPostExecute(Object result) {
        ArrayList<ProductDetails> products = (ArrayList) result;
        InventoryManager inventory = this.client.ensureInventory();
        if (products == null) {
            inventory.failed = true;
            inventory.products.clear();
        } else {
            inventory.failed = false;
            inventory.products.clear();
            inventory.products.addAll(products);
        }
        this.client.listener.post(inventory);
    }
}
