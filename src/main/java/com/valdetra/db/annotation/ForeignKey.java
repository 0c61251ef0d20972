/*
 * Runtime-visible field marker with no members, so only its presence on a field carries meaning.
 */
package com.valdetra.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ForeignKey {
	
	
}
