/*
 * Turns service binding events into BillingClient state. On connect it stores the service
 * interface, checks in-app billing support, and starts the first inventory query. On disconnect it
 * clears the service, reports setup failure, and schedules a reconnect.
 */
package com.hb.settings.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

final class BillingServiceConnection implements ServiceConnection {
    final BillingClient owner;

    BillingServiceConnection(BillingClient helper) {
        this.owner = helper;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // setupState starts at 2, so a nonzero response or a RemoteException both leave it marked
        // unsupported.
        InventoryManager inventory = this.owner.ensureInventory();
        inventory.setupState = 2;
        boolean serviceWorks = false;
        try {
            this.owner.service = IInAppBillingService.Stub.asInterface(service);
            int response = this.owner.service.isBillingSupported(3, this.owner.context.getPackageName(), BillingKeys.TYPE_INAPP);
            if (response == 0) {
                inventory.setupState = 1;
                serviceWorks = true;
                // Nothing is posted here on success, because InventoryQueryTask.onPostExecute
                // posts once the query completes.
                this.owner.queryInventoryAsync();
            }
        } catch (RemoteException e) {
            Log.e(BillingKeys.LOG_TAG, "", e);
        }
        if (!serviceWorks) {
            this.owner.listener.post(inventory);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.owner.service = null;
        InventoryManager inventory = this.owner.ensureInventory();
        inventory.setupState = 2;
        this.owner.listener.post(inventory);
        if (!this.owner.disposed) {
            // The reconnect runs 500 ms later on the worker's handler, and ReconnectTask rechecks
            // the state at that time.
            this.owner.worker.handler.postDelayed(new ReconnectTask(this), 500L);
        }
    }
}
