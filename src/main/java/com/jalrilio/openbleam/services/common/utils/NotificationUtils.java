/*
 * Returns 1, 2, 3 and so on from one static atomic counter, so concurrent callers get distinct IDs
 * until the int overflows.
 */
package com.jalrilio.openbleam.services.common.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationUtils {
    private final static AtomicInteger idCounter = new AtomicInteger(0);

    public static int getID() {
        return idCounter.incrementAndGet();
    }
}
