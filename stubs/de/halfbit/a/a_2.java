// Stand-in for the maker's event bus library, written from its callers in this app.
package de.halfbit.a;

/**
 * The event bus: register, unregister and post, plus delayed posts.
 */
public interface a_2 {

    /** Registers the @c handlers and @b_2 producers of the given object. */
    void a(Object subscriber);

    /** Unregisters the object; unknown objects are ignored. */
    void b(Object subscriber);

    /** Posts the event to every handler whose parameter type accepts it. */
    void c(Object event);

    /** Posts the event after the given delay in milliseconds. */
    void a(Object event, long delayMillis);

    /** Cancels the delayed events of the given type that are still pending. */
    void a(Class<?> eventType);
}
