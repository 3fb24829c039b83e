// Stand-in for the in-app billing service interface, written from its callers. No billing
// service runs on the host, so nothing implements it outside a test.
package com.a.a.a;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface a_2 extends IInterface {

    /** Whether billing of the type is supported for the package: 0 means it is. */
    int a(int apiVersion, String packageName, String type) throws RemoteException;

    /** Details of the products listed in skus. */
    Bundle a(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException;

    /** A buy intent for the product. */
    Bundle a(int apiVersion, String packageName, String sku, String type, String payload)
            throws RemoteException;

    /** The owned purchases of the type, from the continuation token on. */
    Bundle a(int apiVersion, String packageName, String type, String token) throws RemoteException;
}
