/*
 * Wraps the bound in-app billing service (API version 3) and keeps one shared InventoryManager
 * that every path mutates and reposts on the Bus. initialize must run first: it stores the Bus and
 * context, starts the worker, registers, and binds. BillingServiceConnection then checks support
 * and calls queryInventoryAsync. InventoryQueryTask runs on the worker, calls loadOwnedPurchases,
 * and posts the updated inventory. Purchases go through getBuyIntent and then
 * handlePurchaseResult, which both report through the same Bus. dispose stops the worker,
 * unregisters, and unbinds.
 */
package com.hb.settings.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.hb.settings.utils.BitUtils2;

import de.halfbit.a.Bus;
import de.halfbit.a.Produce;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class BillingClient {

    /**
     * Set by initialize; the connection callback and the blocking load methods read the package
     * name from it.
     */
    Context context;
    private ServiceConnection connection;
    /**
     * Null until onServiceConnected runs, and set back to null on disconnect, so the load methods
     * and getBuyIntent need setup to have completed; getBuyIntent catches the resulting exception
     * and reports failure.
     */
    IInAppBillingService service;
    /**
     * Read by BillingServiceConnection and ReconnectTask so that no rebind is scheduled or
     * attempted after dispose.
     */
    boolean disposed;
    private InventoryManager inventoryManager;
    /**
     * Receives every InventoryManager post; it is also where this object is registered as a
     * producer.
     */
    Bus listener;

    /**
     * Runs the query tasks, and its handler schedules the delayed reconnect after a disconnect.
     */
    public com.hb.worker.Worker worker;

    public BillingClient() {

    }

    /**
     * Returns the PendingIntent only when the response is 0 (OK) or 7 (item already owned). Any
     * other code, or any exception including an unset service, marks the inventory failed, posts
     * it, and returns null, so callers must handle null.
     */
    public final PendingIntent getBuyIntent(String sku, String type, String devPayload) {
        PendingIntent pendingIntent = null;
        try {
            Bundle bundle = this.service.getBuyIntent(3, this.context.getPackageName(), sku, type, devPayload);
            int response = bundle.getInt(BillingKeys.KEY_RESPONSE_CODE);
            if (response == 0 || response == 7) {
                pendingIntent = bundle.getParcelable(BillingKeys.KEY_BUY_INTENT);
            }
        } catch (Exception e) {
            Log.e(BillingKeys.LOG_TAG, "", e);
        }
        if (pendingIntent == null) {
            InventoryManager inventory = ensureInventory();
            inventory.failed = true;
            this.listener.post(inventory);
        }
        return pendingIntent;
    }

    /**
     * The flag is set first so that a disconnect callback or a pending ReconnectTask cannot rebind
     * during teardown. Unbinding happens only when both the connection and the service are set.
     */
    public final void dispose() {
        this.disposed = true;
        this.worker.quit();
        this.listener.unregister(this);
        if (this.connection == null) {
            return;
        }
        if (this.service != null) {
            this.context.unbindService(this.connection);
            this.connection = null;
        }
    }

    /**
     * Works once per instance: a second call finds the connection set and throws. The Bus and
     * worker are stored before bindToService because that call can post immediately, and later
     * callbacks use the worker.
     */
    public final void initialize(Context ctx, Bus observer) {
        if (this.connection != null) {
            throw new IllegalStateException("already created");
        }
        this.listener = observer;
        this.context = ctx;
        this.worker = new com.hb.worker.Worker(this.context, BillingKeys.BASE_KEY);
        this.connection = new BillingServiceConnection(this);
        this.listener.register(this);
        bindToService();
    }

    /**
     * Blocking call, run from InventoryQueryTask on the worker; results are appended to the list.
     * Purchase JSON and signatures are paired by index. For example, with two items where only the
     * second signature fails, only the first PurchaseInfo is added. A nonzero response or a null
     * list leaves the list untouched, and exceptions propagate to the task.
     */
    final void loadOwnedPurchases(ArrayList list, String type) throws RemoteException, JSONException {
        Bundle bundle = this.service.getPurchases(3, this.context.getPackageName(), type, null);
        if (bundle.getInt(BillingKeys.KEY_RESPONSE_CODE) == 0) {
            ArrayList<String> purchaseDataList = bundle.getStringArrayList(BillingKeys.KEY_PURCHASE_ITEM_LIST);
            ArrayList<String> signatureList = bundle.getStringArrayList(BillingKeys.KEY_SIGNATURE_LIST);
            if (purchaseDataList != null && signatureList != null && purchaseDataList.size() != 0) {
                PublicKey key = BitUtils2.parsePublicKey(BitUtils2.getPurchaseKeyName());
                int size = purchaseDataList.size();
                for (int index = 0; index < size; index++) {
                    String purchaseJson = purchaseDataList.get(index);
                    // Only purchases with a valid signature are accepted
                    if (BitUtils2.verifySignature(key, purchaseJson, signatureList.get(index))) {
                        list.add(new PurchaseInfo(purchaseJson));
                    }
                }
            }
        }
    }

    /**
     * Appends one ProductDetails per returned JSON string; a nonzero response adds nothing, and
     * RemoteException or JSONException propagates to ProductQueryTask.
     */
    final void loadProductDetails(ArrayList list, String type, ArrayList skuList) throws RemoteException, JSONException {
        Bundle query = new Bundle();
        query.putStringArrayList(BillingKeys.KEY_SKU_LIST, skuList);
        Bundle result = this.service.getSkuDetails(3, this.context.getPackageName(), type, query);
        if (result.getInt(BillingKeys.KEY_RESPONSE_CODE) == 0) {
            for (String productJson : result.getStringArrayList(BillingKeys.KEY_DETAILS_LIST)) {
                list.add(new ProductDetails(productJson));
            }
        }
    }

    /**
     * Handles the result Intent of the purchase flow; a missing response code reads as 0. A
     * purchase is accepted only if its signature verifies, its purchaseState is 0, and its
     * developerPayload equals skuType. On acceptance the purchase is added and the three cached
     * ownership states are reset to 100, so the next has* call re-scans the list including it.
     */
    public final boolean handlePurchaseResult(Intent data, String skuType) {
        boolean premiumPurchased = false;
        try {
            int responseCode = data.getIntExtra(BillingKeys.KEY_RESPONSE_CODE, 0);
            if (responseCode == 0 || responseCode == 7) {
                String purchaseJson = data.getStringExtra(BillingKeys.KEY_PURCHASE_DATA);
                String signature = data.getStringExtra(BillingKeys.KEY_PURCHASE_SIGNATURE);
                if (BitUtils2.verifySignature(BitUtils2.parsePublicKey(BitUtils2.getPurchaseKeyName()), purchaseJson, signature)) {
                    PurchaseInfo purchaseInfo = new PurchaseInfo(purchaseJson);
                    if (purchaseInfo.purchaseState == 0 && skuType.equals(purchaseInfo.developerPayload)) {
                        premiumPurchased = true;
                    } else {
                        premiumPurchased = false;
                    }
                    if (premiumPurchased) {
                        InventoryManager inventory = ensureInventory();
                        inventory.purchases.add(purchaseInfo);
                        inventory.subscriptionState = 100;
                        inventory.premiumState = 100;
                        inventory.removeAdsState = 100;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(BillingKeys.LOG_TAG, "", e);
        }
        // Posted in every case, including after an exception, with failed being the opposite of
        // the returned value.
        InventoryManager inventory2 = ensureInventory();
        inventory2.failed = !premiumPurchased;
        this.listener.post(inventory2);
        return premiumPurchased;
    }

    /**
     * Binds only if a service resolves for the action and package; otherwise setupState 2 is
     * posted and no bind happens. Flag 1 is Context.BIND_AUTO_CREATE. ReconnectTask also calls
     * this.
     */
    final void bindToService() {
        Intent intent = new Intent(BillingKeys.ACTION_BIND);
        intent.setPackage(BillingKeys.PACKAGE_NAME);
        List<ResolveInfo> list = this.context.getPackageManager().queryIntentServices(intent, 0);
        if (list == null || list.size() == 0) {
            InventoryManager inventory = ensureInventory();
            inventory.setupState = 2;
            this.listener.post(inventory);
            return;
        }
        this.context.bindService(intent, this.connection, 1);
    }

    /**
     * The result comes back only through the Bus post in InventoryQueryTask.onPostExecute.
     */
    public final void queryInventoryAsync() {
        this.worker.execute(new InventoryQueryTask(this));
    }

    /**
     * Lets the Bus hand the current inventory to new subscribers; this is null until
     * ensureInventory has run once.
     */
    @Produce
    public final InventoryManager getInventory() {
        return this.inventoryManager;
    }

    /**
     * Lazily creates the single InventoryManager shared by this client, the connection, and both
     * tasks.
     */
    final InventoryManager ensureInventory() {
        if (this.inventoryManager == null) {
            this.inventoryManager = new InventoryManager();
        }
        return this.inventoryManager;
    }
}
