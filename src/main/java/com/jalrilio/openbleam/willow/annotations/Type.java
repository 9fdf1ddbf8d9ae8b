/*
 * Property kinds a WillowProperty declares; NONE is the default list element kind.
 */
package com.jalrilio.openbleam.willow.annotations;

public enum Type {
    NONE,
    DIMENSION,
    BOOLEAN,
    STRING,
    SMART_BOOLEAN,
    SMART_TEXT,
    STRUCT,
    LIST,
    ACTION,
    OBJECT,
    SCRIPT
}
