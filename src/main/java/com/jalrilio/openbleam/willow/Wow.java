/*
 * Holds a WillowEngine reference, set once through a package-private constructor.
 */
package com.jalrilio.openbleam.willow;

public class Wow {

    private final WillowEngine engine;

    Wow(WillowEngine engine) {
        this.engine = engine;
    }

}
