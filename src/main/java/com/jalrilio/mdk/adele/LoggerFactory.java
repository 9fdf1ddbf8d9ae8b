/*
 * Creates a logger for a tag and level; Adele calls it from getLogger.
 */
package com.jalrilio.mdk.adele;

public interface LoggerFactory {

    Logger createLogger(String tag, Level level);

}
