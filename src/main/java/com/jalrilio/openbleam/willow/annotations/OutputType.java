/*
 * Value kinds an Output annotation can declare as its type.
 */
package com.jalrilio.openbleam.willow.annotations;

public enum OutputType {
    BOOLEAN,
    SET_OF_STRINGS,
    MAPPED_JSON,
    LOCAL_PATH,
    STRING
}
