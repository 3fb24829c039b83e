// Stand-in for the in-app billing service's binder stub, written from its callers. It grants
// nothing: only a service object in this process (a test's) is returned.
package com.a.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class b extends Binder implements a_2 {

    private static final String DESCRIPTOR = a_2.class.getName();

    public b() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * The service behind the binder when it lives in this process, else null.
     */
    public static a_2 a(IBinder binder) {

        if (binder == null) {
            return null;
        }

        IInterface local = binder.queryLocalInterface(DESCRIPTOR);

        return local instanceof a_2 ? (a_2) local : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
