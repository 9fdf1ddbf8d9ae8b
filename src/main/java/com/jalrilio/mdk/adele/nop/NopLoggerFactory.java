/*
 * Default factory behind Adele; each call returns a new NopLogger keeping the given tag and level.
 */
package com.jalrilio.mdk.adele.nop;

import com.jalrilio.mdk.adele.Level;
import com.jalrilio.mdk.adele.Logger;
import com.jalrilio.mdk.adele.LoggerFactory;

public class NopLoggerFactory implements LoggerFactory {

    @Override
    public Logger createLogger(String tag, Level level) {
        return new NopLogger(tag, level);
    }
}
