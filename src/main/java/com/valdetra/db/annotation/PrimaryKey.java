/*
 * Marks a primary-key field at runtime; ColumeEntityUtils.isPrimaryKey tests only for its
 * presence.
 */
package com.valdetra.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * PrimaryKey annotation
 * 
 *
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey {

	boolean autoIncrement() default false;

	// Used as the column name only when no Colume annotation gives a non-empty name.
	String name() default "";

	String defaultValue() default "";
	
}
