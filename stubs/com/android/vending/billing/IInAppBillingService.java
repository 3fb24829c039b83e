// Stand-in for the in-app billing service interface, written from its callers. No billing
// service runs on the host, so nothing implements it outside a test.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /** Whether billing of the type is supported for the package: 0 means it is. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** Details of the products listed in skus. */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus)
            throws RemoteException;

    /** A buy intent for the product. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload)
            throws RemoteException;

    /** The owned purchases of the type, from the continuation token on. */
    Bundle getPurchases(int apiVersion, String packageName, String type, String token)
            throws RemoteException;

    /**
     * The service's binder stub. It grants nothing: only a service object in this process (a
     * test's) is returned.
     */
    abstract class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = IInAppBillingService.class.getName();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service behind the binder when it lives in this process, else null.
         */
        public static IInAppBillingService asInterface(IBinder binder) {

            if (binder == null) {
                return null;
            }

            IInterface local = binder.queryLocalInterface(DESCRIPTOR);

            // A remote binder gives null here, unlike an AIDL-generated Stub, which wraps it in a
            // Proxy that forwards the calls.
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
