/*
 * Logger that discards every message; Adele hands these out until configure is called.
 */
package com.jalrilio.mdk.adele.nop;

import com.jalrilio.mdk.adele.Level;
import com.jalrilio.mdk.adele.Logger;

public class NopLogger extends Logger {

    public NopLogger(String tag, Level level) {
        super(tag, level);
    }

    /**
     * Every logging method has an empty body, so arguments are never formatted and nothing reaches
     * Android's Log.
     */
    @Override
    public void e() {

    }

    @Override
    public void e(String message, Object... args) {

    }

    @Override
    public void e(Throwable t) {

    }

    @Override
    public void e(Throwable t, String message, Object... args) {

    }

    @Override
    public void w() {

    }

    @Override
    public void w(String message, Object... args) {

    }

    @Override
    public void w(Throwable t) {

    }

    @Override
    public void w(Throwable t, String message, Object... args) {

    }

    @Override
    public void i() {

    }

    @Override
    public void i(String message, Object... args) {

    }

    @Override
    public void d() {

    }

    @Override
    public void d(String message, Object... args) {

    }

    @Override
    public void v() {

    }

    @Override
    public void v(String message, Object... args) {

    }

    /**
     * Reports NONE whatever level was given to the constructor, so anyone reading getLevel sees
     * that nothing is logged.
     */
    @Override
    public Level getLevel() {
        return Level.NONE;
    }
}
