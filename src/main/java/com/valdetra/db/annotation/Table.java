/*
 * Runtime-visible class-level annotation carrying a name and a default value, both empty strings
 * unless the annotated class sets them.
 */
package com.valdetra.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Table annotation
 * 
 *
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

	String name() default "";

	String defaultValue() default "";

}
