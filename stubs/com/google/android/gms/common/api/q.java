// Stand-in for Google Play services (the builder of a client), written from its callers.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class q {

    private final Context context;
    /** The APIs, with their options. */
    public final Map<a_2, Object> c = new HashMap<a_2, Object>();
    /** The scopes. */
    public final Set<Object> b_3 = new HashSet<Object>();
    /** The required scopes. */
    public final Set<Object> a = new HashSet<Object>();
    /** The connection callbacks. */
    public final Set<r> d_3 = new HashSet<r>();
    /** The connection-failed listeners. */
    public final Set<s> e = new HashSet<s>();

    public q(Context context) {
        this.context = context;
    }

    /** Builds the client. */
    public p b() {
        return new p(context, d_3);
    }
}
