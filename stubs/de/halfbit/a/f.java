// Stand-in for the maker's event bus library, written from its callers in this app.
package de.halfbit.a;

import android.content.Context;

/**
 * A service that lives on the bus. d.a(f) attaches and starts it, d.b(Class) stops and
 * detaches it.
 */
public abstract class f {

    /** The bus this service is attached to, or null. */
    public a_2 a;

    /** The application context, or null while detached. */
    public Context b;

    /** Attaches the service to the bus. */
    protected void a(a_2 bus, Context context) {
        a = bus;
        b = context;
    }

    /** Starts the service, after it is attached. */
    protected void a() {
    }

    /** Stops the service, before it is detached. */
    protected void b() {
    }

    /** Detaches the service. */
    protected void c() {
        a = null;
        b = null;
    }
}
