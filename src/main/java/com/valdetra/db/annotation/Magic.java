/*
 * Runtime-visible field marker; ColumeEntityUtils.isMagicKey tests for it to set
 * ColumeEntity.isMagic. Both members default to empty strings.
 */
package com.valdetra.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * marks a magic column
 * 
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Magic {

	String name() default "";

	String defaultValue() default "";
}
