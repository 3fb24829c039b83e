/*
 * Runtime annotation that PropsBase reads by reflection to name each props class's row.
 */
package com.hb.settings.props;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PropName {
	String name();
}
