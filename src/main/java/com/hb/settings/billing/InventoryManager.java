/*
 * Shared state posted on the Bus, holding the setup state, failure flag, purchases, product
 * details and trial days. Ownership checks are computed lazily from purchases and cached in byte
 * states. Every writer of purchases resets those states to 100, so the next check re-scans.
 */
package com.hb.settings.billing;

import java.util.ArrayList;
import java.util.Iterator;

public final class InventoryManager {
    public byte trialDays;
    public boolean failed;
    final ArrayList purchases;
    final ArrayList products;

    // 100 = not yet evaluated, 101 = owned, 102 = not owned
    byte premiumState;
    byte removeAdsState;
    byte subscriptionState;
    /**
     * 0 before any answer, 1 after isBillingSupported returned 0, and 2 after any setup failure or
     * disconnect.
     */
    public byte setupState;

    public InventoryManager() {
        this.products = new ArrayList();
        this.purchases = new ArrayList();
        this.premiumState = 100;
        this.removeAdsState = 100;
        this.subscriptionState = 100;
        this.setupState = 0;
    }

    /**
     * Linear scan returning the first purchase whose productId matches; sku must be non-null
     * because equals is called on it.
     */
    private PurchaseInfo findPurchase(String sku) {
        Iterator<PurchaseInfo> purchaseIt = this.purchases.iterator();
        while (purchaseIt.hasNext()) {
            PurchaseInfo p = purchaseIt.next();
            if (sku.equals(p.productId)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Returns null when products are not loaded yet or the SKU was not returned by the service.
     */
    public final ProductDetails findProduct(String sku) {
        Iterator<ProductDetails> productsIt = this.products.iterator();
        while (productsIt.hasNext()) {
            ProductDetails product = productsIt.next();
            if (sku.equals(product.productId)) {
                return product;
            }
        }
        return null;
    }

    public final boolean hasSubscription() {
        if (this.subscriptionState == 100) {
            this.subscriptionState = findPurchase(BillingKeys.SKU_SUBSCRIPTION) != null ? (byte) 101 : (byte) 102;
        }
        return this.subscriptionState == 101;
    }

    /**
     * Premium is judged only by SKU_PREMIUM_B.
     */
    public final boolean hasPremium() {
        if (this.premiumState == 100) {
            this.premiumState = findPurchase(BillingKeys.SKU_PREMIUM_B) != null ? (byte) 101 : (byte) 102;
        }
        return this.premiumState == 101;
    }

    /**
     * Either SKU_PREMIUM_A or SKU_REMOVE_ADS grants this; the second lookup runs only when the
     * first finds nothing.
     */
    public final boolean hasRemoveAds() {
        if (this.removeAdsState == 100) {
            this.removeAdsState = findPurchase(BillingKeys.SKU_PREMIUM_A) != null ? (byte) 101 : (byte) 102;
            if (this.removeAdsState == 102) {
                this.removeAdsState = findPurchase(BillingKeys.SKU_REMOVE_ADS) != null ? (byte) 101 : (byte) 102;
            }
        }
        return this.removeAdsState == 101;
    }

    /** False only once the store has answered that billing is not supported (state 2). */
    public final boolean isSupported() {
        return this.setupState != 2;
    }

    public final boolean isSetupComplete() {
        return this.setupState == 1;
    }

    public final boolean isTrialValid() {
        // Example: a trialDays of 0 or a negative value from an expired or unreadable trial
        // returns false.
        return this.trialDays > 0 && this.trialDays <= TrialManager.maxTrialDays;
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
