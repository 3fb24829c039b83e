// Stand-in for the maker's event bus library, written from its callers in this app.
package de.halfbit.a;

import android.content.Context;

/**
 * A service that lives on the bus. EventBus.addService attaches and starts it,
 * EventBus.removeService stops and detaches it.
 */
public abstract class BusService {

    /** The bus this service is attached to, or null. */
    public Bus bus;

    /** The application context, or null while detached. */
    public Context context;

    /** Attaches the service to the bus. */
    protected void attach(Bus bus, Context context) {
        this.bus = bus;
        this.context = context;
    }

    /** Starts the service, after it is attached. */
    protected void start() {
    }

    /** Stops the service, before it is detached. */
    protected void stop() {
    }

    /** Detaches the service. */
    protected void detach() {
        bus = null;
        context = null;
    }
}
