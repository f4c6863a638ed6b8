package com.lannotor.pillpopper.model;

import android.content.Context;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * A time of day, hour 0-23 and minute 0-59, with no date and no zone. Schedules and bedtimes hold
 * it in GMT; conversions to and from local wall time use the current zone's offset today.
 * Its text form is "HH:MM" (24-hour); a bare number is read as minutes after midnight.
 */
public class HourMinute implements Comparable<HourMinute>, Serializable {
    private static final long serialVersionUID = 1L;
    private static final int _MINUTES_PER_DAY = 24 * 60;

    private final int _hour;
    private final int _minute;

    public HourMinute(int hour, int minute) {
        int m = Math.floorMod(hour * 60 + minute, _MINUTES_PER_DAY);
        _hour = m / 60;
        _minute = m % 60;
    }

    public int getHour() {
        return _hour;
    }

    public int getMinute() {
        return _minute;
    }

    /**
     * @return minutes after midnight, 0-1439
     */
    public int getMinutesOfDay() {
        return _hour * 60 + _minute;
    }

    /**
     * @return seconds after midnight
     */
    public long getSecondsOfDay() {
        return getMinutesOfDay() * 60L;
    }

    /**
     * The time seconds later, wrapping round midnight (negative moves earlier).
     */
    public HourMinute addSeconds(long seconds) {
        long m = Math.floorMod(getSecondsOfDay() + seconds, 24L * 3600L) / 60L;
        return new HourMinute((int) (m / 60), (int) (m % 60));
    }

    public boolean isEqual(HourMinute hm) {
        return hm != null && hm._hour == _hour && hm._minute == _minute;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof HourMinute) && isEqual((HourMinute) o);
    }

    @Override
    public int hashCode() {
        return getMinutesOfDay();
    }

    @Override
    public int compareTo(HourMinute hm) {
        return Integer.compare(getMinutesOfDay(), hm.getMinutesOfDay());
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%02d:%02d", _hour, _minute);
    }

    /**
     * Parses "H:MM" / "HH:MM", or a number of minutes after midnight; null for anything else.
     */
    public static HourMinute parse(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        try {
            int colon = text.indexOf(':');
            if (colon >= 0) {
                int h = Integer.parseInt(text.substring(0, colon).trim());
                int m = Integer.parseInt(text.substring(colon + 1).trim());
                if (h < 0 || h > 23 || m < 0 || m > 59) {
                    return null;
                }
                return new HourMinute(h, m);
            }
            if (text.length() == 0) {
                return null;
            }
            int minutes = (int) Double.parseDouble(text);
            if (minutes < 0 || minutes >= _MINUTES_PER_DAY) {
                return null;
            }
            return new HourMinute(minutes / 60, minutes % 60);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static HourMinute parseJSON(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        return parse(json.opt(key).toString());
    }

    public static HourMinute parsePreference(Preferences prefs, String key) {
        return parse(prefs.getPreference(key));
    }

    /**
     * Stores hm as "HH:MM"; null removes the preference.
     */
    public static void setPreference(Preferences prefs, String key, HourMinute hm) {
        prefs.setPreference(key, (hm == null) ? null : hm.toString());
    }

    /**
     * @return the current zone's offset from GMT in seconds, DST included, at this moment
     */
    private static long _localOffsetSeconds() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000L;
    }

    public static HourMinute convertLocalToGmt(HourMinute local) {
        return (local == null) ? null : local.addSeconds(-_localOffsetSeconds());
    }

    public static HourMinute convertGmtToLocal(HourMinute gmt) {
        return (gmt == null) ? null : gmt.addSeconds(_localOffsetSeconds());
    }

    /**
     * Formats a local time with the device's 12/24-hour setting; "" for null.
     */
    public static String getLocalizedString(HourMinute hm, Context context) {
        if (hm == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hm._hour);
        c.set(Calendar.MINUTE, hm._minute);
        DateFormat f = (context != null) ? android.text.format.DateFormat.getTimeFormat(context)
                : DateFormat.getTimeInstance(DateFormat.SHORT);
        return f.format(c.getTime());
    }

    public static String getLocalTimeStringFromGmt(HourMinute gmt, Context context) {
        return getLocalizedString(convertGmtToLocal(gmt), context);
    }
}
