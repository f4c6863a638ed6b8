/*
 * The durations are 300, 900, 1800, 3600 and 7200, and the default of 3600 equals the fourth
 * entry.
 */
package com.lannotor.pillpopper.android.util;

public class SnoozeIntervals {
    public static final long[] SNOOZE_DURATIONS = new long[]
            {5 * 60, 15 * 60, 30 * 60, 60 * 60, 2 * 60 * 60};
    public static long defaultSnoozeDuration = 60 * 60;
}
