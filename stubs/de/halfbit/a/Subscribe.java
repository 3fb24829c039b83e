// Stand-in for the maker's event bus library, written from its callers in this app.
package de.halfbit.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an event handler: one event parameter, optionally followed by the bus (Bus).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {

    /** 0: deliver on the main thread; 1: deliver on the thread named by threadName(). */
    int thread() default 0;

    /** The name of the background thread used when thread() is 1. */
    String threadName() default "";
}
