// Stand-in for the maker's event bus library, written from its callers in this app.
package de.halfbit.a;

/**
 * The event bus: register, unregister and post, plus delayed posts.
 */
public interface Bus {

    /** Registers the @Subscribe handlers and @Produce producers of the given object. */
    void register(Object subscriber);

    /** Unregisters the object; unknown objects are ignored. */
    void unregister(Object subscriber);

    /** Posts the event to every handler whose parameter type accepts it. */
    void post(Object event);

    /** Posts the event after the given delay in milliseconds. */
    void postDelayed(Object event, long delayMillis);

    /** Cancels the delayed events of the given type that are still pending. */
    void cancelDelayed(Class<?> eventType);
}
