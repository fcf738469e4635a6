/*
 * Runtime-visible annotation that names classes to override how a value, its contents or its map
 * keys are deserialized or converted; the Void and None defaults mean no override.
 */
package com.melvevo.annotation;

import binding.Deserializer;
import binding.KeyParser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import conversion.ValueConverter;

@Retention(value = RetentionPolicy.RUNTIME)
public @interface SerializationBinding {
  Class as() default Void.class;

  Class builder() default Void.class;

  Class contentAs() default Void.class;

  Class contentConverter() default ValueConverter.None.class;

  Class contentUsing() default Deserializer.None.class;

  Class converter() default ValueConverter.None.class;

  Class keyAs() default Void.class;

  Class keyUsing() default KeyParser.None.class;

  Class using() default Deserializer.None.class;
}
