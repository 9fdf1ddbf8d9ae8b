/*
 * Runtime-retained description of one named, typed output, used in WillowTaskDefinition.outputs;
 * the description defaults to an empty string.
 */
package com.jalrilio.openbleam.willow.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Output {

    String name();

    String description() default "";

    OutputType type();

}
