/*
 * Runtime-readable type annotation declaring a task: its id, display name, description and
 * configuration class, plus the Output entries it produces, none by default.
 */
package com.jalrilio.openbleam.willow.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WillowTaskDefinition {

    String id();

    String prettyName();

    String description();

    Class configurationClass();

    Output[] outputs() default {};

}
