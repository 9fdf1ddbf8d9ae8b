/*
 * Global logger registry: until configure is called, getLogger returns no-op loggers at level
 * NONE. configure swaps the factory and sets level V for loggers created afterwards; ones already
 * created, like static LOGGER fields, keep their old factory.
 */
package com.jalrilio.mdk.adele;

import com.jalrilio.mdk.adele.nop.NopLoggerFactory;

public class Adele {

    public static LoggerFactory loggerFactory = new NopLoggerFactory();
    public static Level level = Level.NONE;

    public static Logger getLogger(String tag) {
        return loggerFactory.createLogger(tag, level);
    }

    public static void configure(LoggerFactory loggerFactory) {
        Adele.loggerFactory = loggerFactory;
        Adele.level = Level.V;
    }

}
