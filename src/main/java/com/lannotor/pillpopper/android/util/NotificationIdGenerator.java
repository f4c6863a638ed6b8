/*
 * Hands out increasing notification ids starting at 1 from one atomic counter shared by all
 * threads; the count restarts with the process.
 */
package com.lannotor.pillpopper.android.util;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationIdGenerator {
    private static final AtomicInteger idCounter = new AtomicInteger(0);

    public static int nextNotificationId() {
        return idCounter.incrementAndGet();
    }
}
