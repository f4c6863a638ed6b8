/*
 * Measures wall-clock time from construction to each logElapsedTime call and logs the duration
 * only when it is strictly greater than the given threshold. One timer can report more than once.
 */
package com.lannotor.pillpopper.android.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Used for timing chunks of code to find potential slowdowns
 */
public class ElapsedTimer {
    private final String name;
    private final long startTimeMillis;

    public ElapsedTimer(String name) {
        this.name = name;
        Calendar timeNow = GregorianCalendar.getInstance();
        startTimeMillis = timeNow.getTimeInMillis();
    }

    public void logElapsedTime(long reportingThresholdInMillis) {
        final long delta = GregorianCalendar.getInstance().getTimeInMillis() - startTimeMillis;
        if (delta > reportingThresholdInMillis) {
            AppLog.info("%s: took %d ms", name, delta);
        }
    }
}
