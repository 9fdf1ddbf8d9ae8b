/*
 * Runtime-readable field annotation describing one configurable property: its display name,
 * description, whether it is optional, the Version range it exists in, and its Type. The
 * structClass, listElementsType and listElementsClass members add the shape of STRUCT and LIST
 * properties, and default to void.class or NONE otherwise.
 */
package com.jalrilio.openbleam.willow.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface WillowProperty {

    String prettyName() default "";

    String description() default "";

    boolean optional() default false;

    Version introducedIn() default Version.BIG_BANG;

    Version deprecatedSince() default Version.NEVER;

    Type type();

    Class structClass() default void.class;

    Type listElementsType() default Type.NONE;

    Class listElementsClass() default void.class;

}
