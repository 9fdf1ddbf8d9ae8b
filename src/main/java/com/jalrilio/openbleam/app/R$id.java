/*
 * Exposes one integer view identifier, assigned in a static initializer.
 */
package com.jalrilio.openbleam.app;

public final class R$id {
    public static final int button_home_start;

    static {
        button_home_start = 2131231215;
    }
}
