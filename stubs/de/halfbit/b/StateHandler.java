// Stand-in for the maker's state machine library, written from its callers in this app.
package de.halfbit.b;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a state handler of a state machine target. Parameters are the event and/or the machine.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StateHandler {

    /** The state the handler belongs to; Integer.MIN_VALUE means any state. */
    int state() default Integer.MIN_VALUE;

    /** 0: runs on entering the state; 1: handles events in the state; 2: runs on leaving it. */
    int type() default 1;
}
