package com.valdetra.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Database Colume annotation
 * 
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Colume {
	/* get user defined database column name */
	String name() default "";

	// Read through ColumeEntityUtils; an empty value counts as none, so the column's entity
	// converter then sees null.
	String defaultValue() default "";
}
