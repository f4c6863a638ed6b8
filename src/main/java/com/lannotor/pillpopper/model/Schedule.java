package com.lannotor.pillpopper.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.ReportBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * When a drug is due. SCHEDULED doses fall at the GMT times of the time list on every
 * dayPeriod-th day from the start day (a period of 7 with days of the week set means those weekdays
 * of every week), up to the end day when there is one. INTERVAL doses fall intervalSeconds after
 * the last dose taken; AS_NEEDED doses are never due. Interval and as-needed drugs may carry a
 * daily limit. A schedule is held in its drug's preferences, one key per field.
 */
public class Schedule implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum SchedType { SCHEDULED, INTERVAL, AS_NEEDED }

    /** How the daily limit counts: not at all, per local calendar day, or over the last 24 hours. */
    public enum DailyLimitType { None, PerDay, Per24Hours }

    private static final String _PREF_SCHED_TYPE = "schedType";
    private static final String _PREF_START = "startDate";
    private static final String _PREF_END = "endDate";
    private static final String _PREF_DAY_PERIOD = "dayPeriod";
    private static final String _PREF_DAYS_OF_WEEK = "daysOfWeek";
    private static final String _PREF_TIMES = "doseTimes";
    private static final String _PREF_INTERVAL = "interval";
    private static final String _PREF_LIMIT_TYPE = "dailyLimitType";
    private static final String _PREF_LIMIT = "dailyLimit";

    /** The longest stretch searched for the next dose: a year plus the longest period. */
    private static final int _MAX_SEARCH_DAYS = 366;

    private SchedType _schedType = SchedType.SCHEDULED;
    private PillpopperDay _start = PillpopperDay.today();
    private PillpopperDay _end = null;
    private long _dayPeriod = 1;
    private ArrayList<PillpopperDay.DayOfWeek> _daysOfWeek = new ArrayList<>();
    private TimeList _timeList = new TimeList();
    private long _intervalSeconds = 0;
    private DailyLimitType _dailyLimitType = DailyLimitType.None;
    private long _dailyLimit = 0;

    public Schedule() {
    }

    public Schedule copy() {
        Schedule s = new Schedule();
        s._schedType = _schedType;
        s._start = _start;
        s._end = _end;
        s._dayPeriod = _dayPeriod;
        s._daysOfWeek = new ArrayList<>(_daysOfWeek);
        s._timeList = new TimeList(_timeList);
        s._intervalSeconds = _intervalSeconds;
        s._dailyLimitType = _dailyLimitType;
        s._dailyLimit = _dailyLimit;
        return s;
    }

    // ---------------------------------------------------------------- fields

    public SchedType getSchedType() {
        return _schedType;
    }

    public void setSchedType(SchedType schedType) {
        _schedType = (schedType == null) ? SchedType.SCHEDULED : schedType;
    }

    public PillpopperDay getStart() {
        return _start;
    }

    /**
     * A null start means today.
     */
    public void setStart(PillpopperDay start) {
        _start = (start == null) ? PillpopperDay.today() : start;
    }

    public PillpopperDay getEnd() {
        return _end;
    }

    /**
     * A null end means no end.
     */
    public void setEnd(PillpopperDay end) {
        _end = end;
    }

    public long getDayPeriod() {
        return _dayPeriod;
    }

    /**
     * Periods below one day (and null) are read as daily.
     */
    public void setDayPeriod(Long dayPeriod) {
        _dayPeriod = (dayPeriod == null || dayPeriod < 1) ? 1 : dayPeriod;
    }

    public void setDayPeriod(long dayPeriod) {
        setDayPeriod(Long.valueOf(dayPeriod));
    }

    public List<PillpopperDay.DayOfWeek> getDaysOfWeek() {
        return _daysOfWeek;
    }

    /**
     * Items that are not days of the week are ignored.
     */
    @SuppressWarnings("rawtypes")
    public void setDaysOfWeek(List daysOfWeek) {
        _daysOfWeek = new ArrayList<>();
        if (daysOfWeek != null) {
            for (Object o : daysOfWeek) {
                if (o instanceof PillpopperDay.DayOfWeek && !_daysOfWeek.contains(o)) {
                    _daysOfWeek.add((PillpopperDay.DayOfWeek) o);
                }
            }
        }
    }

    public TimeList getTimeList() {
        return _timeList;
    }

    public long getIntervalSeconds() {
        return _intervalSeconds;
    }

    public void setInterval(long intervalSeconds) {
        _intervalSeconds = Math.max(0, intervalSeconds);
    }

    public DailyLimitType getDailyLimitType() {
        return _dailyLimitType;
    }

    public void setDailyLimitType(DailyLimitType type) {
        _dailyLimitType = (type == null) ? DailyLimitType.None : type;
    }

    public long getDailyLimit() {
        return _dailyLimit;
    }

    public void setDailyLimit(long dailyLimit) {
        _dailyLimit = Math.max(0, dailyLimit);
    }

    /**
     * Moves every dose time by seconds (a time-zone or DST shift, or the GMT upgrade).
     */
    public void adjust(long seconds) {
        _timeList.adjust(seconds);
    }

    // ---------------------------------------------------------------- dose times

    /**
     * Whether doses fall on day: inside start..end, and on the period (or on a chosen weekday of a
     * weekly schedule).
     */
    public boolean isDoseDay(PillpopperDay day) {
        if (day.before(_start) || (_end != null && day.after(_end))) {
            return false;
        }
        if (_dayPeriod == 7 && !_daysOfWeek.isEmpty()) {
            return _daysOfWeek.contains(day.getDayOfWeek());
        }
        return day.daysAfter(_start) % _dayPeriod == 0;
    }

    /**
     * The dose instants of a SCHEDULED schedule on day: each GMT time read as the local wall time
     * it stands for today, placed on day. Empty for the other types and for days without doses.
     */
    public List<PillpopperTime> getDoseTimesOnDay(PillpopperDay day) {
        List<PillpopperTime> result = new ArrayList<>();
        if (_schedType != SchedType.SCHEDULED || !isDoseDay(day)) {
            return result;
        }
        for (HourMinute gmt : _timeList.getTimes()) {
            result.add(day.atLocalTime(HourMinute.convertGmtToLocal(gmt)));
        }
        java.util.Collections.sort(result);
        return result;
    }

    /**
     * The scheduled dose instants t with from &lt; t &lt;= to, oldest first.
     */
    public List<PillpopperTime> getDoseTimesBetween(PillpopperTime from, PillpopperTime to) {
        List<PillpopperTime> result = new ArrayList<>();
        if (_schedType != SchedType.SCHEDULED || _timeList.length() == 0 || !from.before(to)) {
            return result;
        }
        // A day either side covers times whose local day differs from their GMT day.
        PillpopperDay day = from.getLocalDay().addDays(-1);
        PillpopperDay last = to.getLocalDay().addDays(1);
        if (day.before(_start)) {
            day = _start;
        }
        for (; !day.after(last); day = day.addDays(1)) {
            if (_end != null && day.after(_end)) {
                break;
            }
            for (PillpopperTime t : getDoseTimesOnDay(day)) {
                if (t.after(from) && !t.after(to) && !result.contains(t)) {
                    result.add(t);
                }
            }
        }
        java.util.Collections.sort(result);
        return result;
    }

    /**
     * The first scheduled dose strictly after after, or null when the schedule has ended, has no
     * times, or is not SCHEDULED.
     */
    public PillpopperTime getNextDoseTimeAfter(PillpopperTime after) {
        if (_schedType != SchedType.SCHEDULED || _timeList.length() == 0) {
            return null;
        }
        PillpopperDay day = after.getLocalDay().addDays(-1);
        if (day.before(_start)) {
            day = _start;
        }
        long searchDays = _MAX_SEARCH_DAYS + _dayPeriod;
        for (long i = 0; i <= searchDays; ++i, day = day.addDays(1)) {
            if (_end != null && day.after(_end)) {
                return null;
            }
            for (PillpopperTime t : getDoseTimesOnDay(day)) {
                if (t.after(after)) {
                    return t;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- marshalling

    /**
     * Writes the schedule into a drug's preferences.
     */
    public void marshal(Preferences prefs) {
        prefs.setPreference(_PREF_SCHED_TYPE, _schedType.name());
        prefs.setPreference(_PREF_START, (_start == null) ? null : _start.toString());
        prefs.setPreference(_PREF_END, (_end == null) ? null : _end.toString());
        prefs.setPreference(_PREF_DAY_PERIOD, Long.toString(_dayPeriod));
        StringBuilder days = new StringBuilder();
        for (PillpopperDay.DayOfWeek d : _daysOfWeek) {
            if (days.length() > 0) {
                days.append(",");
            }
            days.append(d.getCalendarDay());
        }
        prefs.setPreference(_PREF_DAYS_OF_WEEK, days.toString());
        prefs.setPreference(_PREF_TIMES, _timeList.toString());
        prefs.setPreference(_PREF_INTERVAL, Long.toString(_intervalSeconds));
        prefs.setPreference(_PREF_LIMIT_TYPE, _dailyLimitType.name());
        prefs.setPreference(_PREF_LIMIT, Long.toString(_dailyLimit));
    }

    /**
     * Reads a schedule from a drug's preferences; missing or unreadable fields keep the defaults
     * (scheduled daily from today, no times, no limit).
     */
    public static Schedule parse(Preferences prefs) {
        Schedule s = new Schedule();
        s._schedType = _parseEnum(SchedType.class, prefs.getPreference(_PREF_SCHED_TYPE), SchedType.SCHEDULED);
        PillpopperDay start = PillpopperDay.parse(prefs.getPreference(_PREF_START));
        if (start != null) {
            s._start = start;
        }
        s._end = PillpopperDay.parse(prefs.getPreference(_PREF_END));
        s.setDayPeriod(_parseLong(prefs.getPreference(_PREF_DAY_PERIOD), 1));
        String days = prefs.getPreference(_PREF_DAYS_OF_WEEK);
        if (days != null) {
            for (String d : days.split(",")) {
                PillpopperDay.DayOfWeek dow = PillpopperDay.DayOfWeek.fromCalendarDay((int) _parseLong(d, 0));
                if (dow != null && !s._daysOfWeek.contains(dow)) {
                    s._daysOfWeek.add(dow);
                }
            }
        }
        s._timeList = TimeList.parse(prefs.getPreference(_PREF_TIMES));
        s.setInterval(_parseLong(prefs.getPreference(_PREF_INTERVAL), 0));
        s._dailyLimitType = _parseEnum(DailyLimitType.class, prefs.getPreference(_PREF_LIMIT_TYPE), DailyLimitType.None);
        s.setDailyLimit(_parseLong(prefs.getPreference(_PREF_LIMIT), 0));
        return s;
    }

    private static long _parseLong(String text, long def) {
        if (text == null) {
            return def;
        }
        try {
            return (long) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static <E extends Enum<E>> E _parseEnum(Class<E> type, String text, E def) {
        if (text == null) {
            return def;
        }
        for (E e : type.getEnumConstants()) {
            if (e.name().equalsIgnoreCase(text.trim())) {
                return e;
            }
        }
        return def;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Schedule)) {
            return false;
        }
        Schedule s = (Schedule) o;
        return s._schedType == _schedType && s._start.equals(_start)
                && (s._end == null ? _end == null : s._end.equals(_end)) && s._dayPeriod == _dayPeriod
                && s._daysOfWeek.equals(_daysOfWeek) && s._timeList.equals(_timeList)
                && s._intervalSeconds == _intervalSeconds && s._dailyLimitType == _dailyLimitType
                && s._dailyLimit == _dailyLimit;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{_schedType, _start, _end, _dayPeriod, _daysOfWeek, _timeList,
                _intervalSeconds, _dailyLimitType, _dailyLimit});
    }

    // ---------------------------------------------------------------- descriptions

    public static List<Long> getStandardDayPeriods() {
        return Arrays.asList(1L, 2L, 7L);
    }

    /**
     * "Daily", "Every other day", "Weekly" or "Every N days"; lower case when not capitalized.
     */
    public static String dayperiodToName(Context context, long dayPeriod, boolean capitalized) {
        String name;
        if (dayPeriod <= 1) {
            name = context.getString(R.string.day_period_daily);
        } else if (dayPeriod == 2) {
            name = context.getString(R.string.day_period_every_other_day);
        } else if (dayPeriod == 7) {
            name = context.getString(R.string.day_period_weekly);
        } else {
            name = context.getString(R.string.day_period_every_n_days_format, dayPeriod);
        }
        return capitalized ? name : name.toLowerCase(Locale.getDefault());
    }

    public static String getSchedTypeString(SchedType type, AppContext appContext) {
        switch (type) {
            case INTERVAL:
                return appContext.getAndroidContext().getString(R.string.sched_type_interval);
            case AS_NEEDED:
                return appContext.getAndroidContext().getString(R.string.sched_type_as_needed);
            default:
                return appContext.getAndroidContext().getString(R.string.sched_type_scheduled);
        }
    }

    /**
     * "Every H hours" / "Every H h M min"; "None" when no interval is set.
     */
    public String intervalAsString(Context context) {
        if (_intervalSeconds <= 0) {
            return "None";
        }
        long minutes = _intervalSeconds / 60;
        long h = minutes / 60;
        long m = minutes % 60;
        if (m == 0) {
            return String.format(Locale.getDefault(), (h == 1) ? "Every %d hour" : "Every %d hours", h);
        }
        if (h == 0) {
            return String.format(Locale.getDefault(), "Every %d min", m);
        }
        return String.format(Locale.getDefault(), "Every %d h %d min", h, m);
    }

    public String getLimitDescription(Context context) {
        switch (_dailyLimitType) {
            case PerDay:
                return String.format(Locale.getDefault(), "%d per day", _dailyLimit);
            case Per24Hours:
                return String.format(Locale.getDefault(), "%d per 24 hours", _dailyLimit);
            default:
                return "No limit";
        }
    }

    /**
     * One line: "As Needed", the interval, or the day period (with the weekdays of a weekly
     * schedule) and the local dose times.
     */
    public String describe(Context context) {
        switch (_schedType) {
            case AS_NEEDED:
                return getSchedTypeString(_schedType, AppContext.getInstance(context));
            case INTERVAL:
                return intervalAsString(context);
            default:
                StringBuilder sb = new StringBuilder(dayperiodToName(context, _dayPeriod, true));
                if (_dayPeriod == 7 && !_daysOfWeek.isEmpty()) {
                    sb.append(" (").append(PillpopperDay.getShortDayNameList(_daysOfWeek)).append(")");
                }
                if (_timeList.length() > 0) {
                    sb.append(" ").append(_timeList.getLocalizedLocalTimeString(context));
                }
                return sb.toString();
        }
    }

    /**
     * One report cell: the column header for a null schedule, else the schedule's description.
     */
    public static void describeAsHtml(ReportBuilder b, Schedule schedule) {
        b.appendFormatted((schedule == null) ? "Schedule" : schedule.describe(b.getContext()));
    }

    /**
     * Shows the description in the activity's schedule text view (id "drugInfoScheduleView" in
     * its layout), dimmed for an archived drug. Does nothing when the layout has no such view.
     */
    public void updateInfoView(Activity activity, boolean archived) {
        int id = activity.getResources().getIdentifier("drugInfoScheduleView", "id", activity.getPackageName());
        View v = (id == 0) ? null : activity.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(describe(activity));
            v.setAlpha(archived ? 0.5f : 1.0f);
        }
    }
}
