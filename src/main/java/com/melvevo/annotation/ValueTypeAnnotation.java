/*
 * Runtime annotation holding one class, which defaults to ValueType itself.
 */
package com.melvevo.annotation;

import binding.ValueType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ValueTypeAnnotation {

  Class value() default ValueType.class;
}
