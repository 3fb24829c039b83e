/*
 * Worker task that loads owned in-app and subscription purchases plus remaining trial days away
 * from the caller's thread. It then replaces the shared inventory's purchases and posts it.
 * doInBackground makes blocking service and file calls, and a null result marks the inventory
 * failed.
 */
package com.hb.settings.billing;

import android.content.Context;

import com.hb.async.BackgroundTask;

import java.util.ArrayList;

final class InventoryQueryTask extends BackgroundTask {
    final BillingClient client;

    InventoryQueryTask(BillingClient helper) {
        this.client = helper;
    }

    @Override
    public final Object doInBackground(Object context) {
        return loadPurchaseData((Context) context);
    }

    /**
     * Any exception from either purchase call or the trial lookup discards partial results and
     * returns null.
     */
    private Object loadPurchaseData(Context context) {
        try {
            InventoryData invData = new InventoryData();
            this.client.loadOwnedPurchases(invData.purchases, BillingKeys.TYPE_INAPP);
            this.client.loadOwnedPurchases(invData.purchases, BillingKeys.TYPE_SUBS);
            invData.responseCode = TrialManager.getRemainingTrialDays(context);
            return invData;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        byte b;
        InventoryManager inventory = this.client.ensureInventory();
        // Reset before branching, so even a failed query leaves no stale purchases and forces the
        // has* methods to re-evaluate.
        inventory.purchases.clear();
        inventory.subscriptionState = (byte) 100;
        inventory.premiumState = (byte) 100;
        inventory.removeAdsState = (byte) 100;
        if (result == null) {
            inventory.failed = true;
        } else {
            inventory.failed = false;
            InventoryData invData = (InventoryData) result;
            ArrayList<PurchaseInfo> purchases = invData.purchases;
            inventory.purchases.clear();
            inventory.purchases.addAll(purchases);
            inventory.subscriptionState = (byte) 100;
            inventory.premiumState = (byte) 100;
            inventory.removeAdsState = (byte) 100;
            // Values above maxTrialDays become 0. Zero or negative values pass unchanged, such as
            // -1 from the maxTrialDays + 1 error case, and isTrialValid rejects them.
            byte trialDays = (byte) invData.responseCode;
            if (trialDays > TrialManager.maxTrialDays) {
                b = 0;
            } else {
                b = trialDays;
            }
            inventory.trialDays = b;
        }
        this.client.listener.post(inventory);
    }
}
