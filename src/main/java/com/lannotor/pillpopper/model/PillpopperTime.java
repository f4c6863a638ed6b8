package com.lannotor.pillpopper.model;

import android.content.Context;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * An instant, held as whole seconds since the epoch (GMT). It is written to JSON as those seconds,
 * so stored times do not depend on the device's time zone; the local day and hour-minute views
 * are computed in the current default zone, DST included.
 */
public class PillpopperTime implements Comparable<PillpopperTime>, Serializable {
    private static final long serialVersionUID = 1L;

    private final long _gmtSeconds;

    public PillpopperTime(long gmtSeconds) {
        _gmtSeconds = gmtSeconds;
    }

    /**
     * The time offsetSeconds after (or, when negative, before) base.
     */
    public PillpopperTime(PillpopperTime base, long offsetSeconds) {
        _gmtSeconds = base._gmtSeconds + offsetSeconds;
    }

    public static PillpopperTime now() {
        return new PillpopperTime(System.currentTimeMillis() / 1000L);
    }

    /**
     * @return the current time in GMT seconds
     */
    public static long nowTimestamp() {
        return now().getGmtSeconds();
    }

    public static PillpopperTime nowIfNull(PillpopperTime t) {
        return (t == null) ? now() : t;
    }

    /**
     * @return the GMT seconds of t, or 0 for null
     */
    public static long toLong(PillpopperTime t) {
        return (t == null) ? 0 : t._gmtSeconds;
    }

    /**
     * Moves a time stamped by the server's clock onto this device's clock: the difference between
     * the device's and the server's "now" is added. Without a server "now" the time is kept.
     */
    public static PillpopperTime normalizeTime(PillpopperTime serverTime, PillpopperTime serverNow, PillpopperTime deviceNow) {
        if (serverTime == null || serverNow == null || deviceNow == null) {
            return serverTime;
        }
        return new PillpopperTime(serverTime, deviceNow._gmtSeconds - serverNow._gmtSeconds);
    }

    /**
     * Reads GMT seconds, given as a number or as numeric text. A missing, null or unreadable value
     * gives null.
     */
    public static PillpopperTime parseJSON(JSONObject json, String key) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        Object value = json.opt(key);
        try {
            if (value instanceof Number) {
                return new PillpopperTime(((Number) value).longValue());
            }
            String text = value.toString().trim();
            if (text.length() == 0) {
                return null;
            }
            return new PillpopperTime((long) Double.parseDouble(text));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Reads the new key, falling back to the legacy one.
     */
    public static PillpopperTime parseJSONBackCompat(JSONObject json, String oldKey, String newKey) {
        PillpopperTime t = parseJSON(json, newKey);
        return (t != null) ? t : parseJSON(json, oldKey);
    }

    /**
     * Writes the GMT seconds as text under key; a null time writes nothing.
     */
    public static void marshal(JsonWriter jsonWriter, String key, PillpopperTime t) throws IOException {
        if (t == null) {
            return;
        }
        jsonWriter.name(key);
        jsonWriter.value(Long.toString(t._gmtSeconds));
    }

    public long getGmtSeconds() {
        return _gmtSeconds;
    }

    public long getGmtMilliseconds() {
        return _gmtSeconds * 1000L;
    }

    public Date getDate() {
        return new Date(getGmtMilliseconds());
    }

    public boolean before(PillpopperTime t) {
        return _gmtSeconds < t._gmtSeconds;
    }

    public boolean after(PillpopperTime t) {
        return _gmtSeconds > t._gmtSeconds;
    }

    public PillpopperTime addSeconds(long seconds) {
        return new PillpopperTime(this, seconds);
    }

    /**
     * @return the day this time falls on in the current time zone
     */
    public PillpopperDay getLocalDay() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getGmtMilliseconds());
        return new PillpopperDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * @return the wall-clock hour and minute of this time in the current time zone
     */
    public HourMinute getLocalHourMinute() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getGmtMilliseconds());
        return new HourMinute(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @Override
    public int compareTo(PillpopperTime t) {
        return Long.compare(_gmtSeconds, t._gmtSeconds);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof PillpopperTime) && ((PillpopperTime) o)._gmtSeconds == _gmtSeconds;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(_gmtSeconds).hashCode();
    }

    @Override
    public String toString() {
        return getDebugString(this);
    }

    /**
     * ISO-like local time with the zone, for logs; "null" for null.
     */
    public static String getDebugString(PillpopperTime t) {
        if (t == null) {
            return "null";
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.US);
        return f.format(t.getDate()) + " (" + t._gmtSeconds + ")";
    }

    /**
     * t in local time as the locale's medium date and short time, wrapped in the format fmtId;
     * for null, the format's text when it is a "none" wording, else "".
     */
    public static String getLocalizedString(PillpopperTime t, int fmtId, Context context) {
        if (t == null) {
            return applyFormat(null, fmtId, context);
        }
        DateFormat f = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        return applyFormat(f.format(t.getDate()), fmtId, context);
    }

    /**
     * Like getLocalizedString, but a time on today's local day shows only its hour and minute, and
     * one in the past or next six days its weekday and time.
     */
    public static String getLocalizedAdaptiveString(PillpopperTime t, int fmtId, Context context) {
        if (t == null) {
            return applyFormat(null, fmtId, context);
        }
        long days = t.getLocalDay().daysAfter(PillpopperDay.today());
        String time = HourMinute.getLocalizedString(t.getLocalHourMinute(), context);
        String text;
        if (days == 0) {
            text = time;
        } else if (days > -7 && days < 7) {
            text = new SimpleDateFormat("EEE", Locale.getDefault()).format(t.getDate()) + " " + time;
        } else {
            text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(t.getDate()) + " " + time;
        }
        return applyFormat(text, fmtId, context);
    }

    /**
     * Wraps text in the string resource fmtId when that holds a '%' format (text is its %s);
     * otherwise the resource is the wording for "no value": it is returned for a null text and
     * ignored for any other. fmtId 0 means no format.
     */
    static String applyFormat(String text, int fmtId, Context context) {
        String f = (fmtId == 0 || context == null) ? null : context.getString(fmtId);
        if (text == null) {
            return (f == null || f.contains("%")) ? "" : f;
        }
        return (f != null && f.contains("%")) ? String.format(f, text) : text;
    }
}
