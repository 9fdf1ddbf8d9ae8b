/*
 * Factory to pass to Adele.configure so that getLogger returns StandardLoggers, which write to
 * Android's Log at the given level.
 */
package com.jalrilio.mdk.adele.standard;

import com.jalrilio.mdk.adele.Level;
import com.jalrilio.mdk.adele.Logger;
import com.jalrilio.mdk.adele.LoggerFactory;

public class StandardLoggerFactory implements LoggerFactory {

    @Override
    public Logger createLogger(String tag, Level level) {
        return new StandardLogger(tag, level);
    }

}
