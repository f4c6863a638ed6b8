package com.lannotor.pillpopper.model;

import android.content.Context;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A calendar day (year, zero-based month as in Calendar and DatePicker, day of month), with no
 * time and no zone. Times on it are made in the current local zone. Its text form is
 * "yyyy-MM-dd" (one-based month).
 */
public class PillpopperDay implements Comparable<PillpopperDay>, Serializable {
    private static final long serialVersionUID = 1L;

    /** Days of the week, in Calendar order. */
    public enum DayOfWeek {
        Sunday(Calendar.SUNDAY), Monday(Calendar.MONDAY), Tuesday(Calendar.TUESDAY), Wednesday(Calendar.WEDNESDAY),
        Thursday(Calendar.THURSDAY), Friday(Calendar.FRIDAY), Saturday(Calendar.SATURDAY);

        private final int _calendarDay;

        DayOfWeek(int calendarDay) {
            _calendarDay = calendarDay;
        }

        /**
         * @return the Calendar.SUNDAY..SATURDAY value (1-7)
         */
        public int getCalendarDay() {
            return _calendarDay;
        }

        public static DayOfWeek fromCalendarDay(int calendarDay) {
            for (DayOfWeek d : values()) {
                if (d._calendarDay == calendarDay) {
                    return d;
                }
            }
            return null;
        }
    }

    private final int _year;
    private final int _month;
    private final int _day;

    /**
     * Out-of-range months and days roll over, so (2024, 0, 32) is February 1st.
     */
    public PillpopperDay(int year, int month, int day) {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        c.clear();
        c.set(year, month, day);
        _year = c.get(Calendar.YEAR);
        _month = c.get(Calendar.MONTH);
        _day = c.get(Calendar.DAY_OF_MONTH);
    }

    public static PillpopperDay today() {
        return PillpopperTime.now().getLocalDay();
    }

    public int getYear() {
        return _year;
    }

    /**
     * @return the zero-based month
     */
    public int getMonth() {
        return _month;
    }

    public int getDay() {
        return _day;
    }

    /** Days since the epoch, counted on the plain calendar (no zone, no DST). */
    private long _epochDay() {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        c.clear();
        c.set(_year, _month, _day);
        return Math.floorDiv(c.getTimeInMillis(), 86400000L);
    }

    public DayOfWeek getDayOfWeek() {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        c.clear();
        c.set(_year, _month, _day);
        return DayOfWeek.fromCalendarDay(c.get(Calendar.DAY_OF_WEEK));
    }

    public PillpopperDay addDays(long days) {
        return new PillpopperDay(_year, _month, (int) (_day + days));
    }

    /**
     * @return how many days this day is after other (negative when before)
     */
    public long daysAfter(PillpopperDay other) {
        return _epochDay() - other._epochDay();
    }

    public boolean before(PillpopperDay other) {
        return compareTo(other) < 0;
    }

    public boolean after(PillpopperDay other) {
        return compareTo(other) > 0;
    }

    /**
     * The instant of the given local wall time on this day. A wall time skipped by a DST change
     * comes out one hour later, as Calendar resolves it.
     */
    public PillpopperTime atLocalTime(HourMinute localTime) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(_year, _month, _day, localTime.getHour(), localTime.getMinute(), 0);
        return new PillpopperTime(Math.floorDiv(c.getTimeInMillis(), 1000L));
    }

    /**
     * @return the instant this day starts in the local zone
     */
    public PillpopperTime getStartTime() {
        return atLocalTime(new HourMinute(0, 0));
    }

    @Override
    public int compareTo(PillpopperDay other) {
        if (_year != other._year) {
            return Integer.compare(_year, other._year);
        }
        if (_month != other._month) {
            return Integer.compare(_month, other._month);
        }
        return Integer.compare(_day, other._day);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof PillpopperDay) && compareTo((PillpopperDay) o) == 0;
    }

    @Override
    public int hashCode() {
        return (_year * 12 + _month) * 31 + _day;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", _year, _month + 1, _day);
    }

    /**
     * Parses "yyyy-MM-dd" (one-based month); null for anything else.
     */
    public static PillpopperDay parse(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("-");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new PillpopperDay(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The day in the locale's long form with its weekday (full) or its medium form, wrapped in
     * the format fmtId; a null day gives the format's "none" wording (PillpopperTime.applyFormat).
     */
    public static String getLocalizedString(PillpopperDay day, boolean full, int fmtId, Context context) {
        if (day == null) {
            return PillpopperTime.applyFormat(null, fmtId, context);
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(day._year, day._month, day._day, 12, 0, 0);
        DateFormat f = DateFormat.getDateInstance(full ? DateFormat.FULL : DateFormat.MEDIUM);
        return PillpopperTime.applyFormat(f.format(c.getTime()), fmtId, context);
    }

    public static String getDayName(DayOfWeek day) {
        return new DateFormatSymbols().getWeekdays()[day.getCalendarDay()];
    }

    public static String getShortDayName(DayOfWeek day) {
        return new DateFormatSymbols().getShortWeekdays()[day.getCalendarDay()];
    }

    /**
     * Short names in week order joined by ", "; "" for null or empty.
     */
    public static String getShortDayNameList(List<DayOfWeek> days) {
        StringBuilder sb = new StringBuilder();
        if (days != null) {
            for (DayOfWeek d : DayOfWeek.values()) {
                if (days.contains(d)) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(getShortDayName(d));
                }
            }
        }
        return sb.toString();
    }
}
