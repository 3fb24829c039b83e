// Stand-in for the maker's event bus library, written from its callers in this app.
package de.halfbit.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a no-argument method that returns the current event of its type. The bus delivers the
 * value to a handler when the handler or the producer registers.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Produce {
}
