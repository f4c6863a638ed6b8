package com.lannotor.pillpopper.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The daily dose times of a schedule, held in GMT and kept sorted. Text form: the "HH:MM" times
 * joined by commas.
 */
public class TimeList implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<HourMinute> _times = new ArrayList<>();

    public TimeList() {
    }

    public TimeList(TimeList source) {
        _times.addAll(source._times);
    }

    public int length() {
        return _times.size();
    }

    public HourMinute getTime(int i) {
        return _times.get(i);
    }

    public List<HourMinute> getTimes() {
        return Collections.unmodifiableList(_times);
    }

    /**
     * Adds a GMT time; a null time or one already listed is ignored.
     */
    public void addTime(HourMinute gmtTime) {
        if (gmtTime == null || _times.contains(gmtTime)) {
            return;
        }
        _times.add(gmtTime);
        Collections.sort(_times);
    }

    /**
     * Replaces the time at index, or deletes it when newGmtTime is null.
     */
    public void modifyOrDeleteTime(int index, HourMinute newGmtTime) {
        if (index < 0 || index >= _times.size()) {
            return;
        }
        _times.remove(index);
        addTime(newGmtTime);
    }

    /**
     * Moves every time by seconds, wrapping round midnight.
     */
    public void adjust(long seconds) {
        for (int i = 0; i < _times.size(); ++i) {
            _times.set(i, _times.get(i).addSeconds(seconds));
        }
        Collections.sort(_times);
    }

    /**
     * The times in local time, in local order, joined by ", ".
     */
    public String getLocalizedLocalTimeString(Context context) {
        ArrayList<HourMinute> local = new ArrayList<>();
        for (HourMinute t : _times) {
            local.add(HourMinute.convertGmtToLocal(t));
        }
        Collections.sort(local);
        StringBuilder sb = new StringBuilder();
        for (HourMinute t : local) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(HourMinute.getLocalizedString(t, context));
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof TimeList) && ((TimeList) o)._times.equals(_times);
    }

    @Override
    public int hashCode() {
        return _times.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (HourMinute t : _times) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(t.toString());
        }
        return sb.toString();
    }

    /**
     * Parses the comma-joined form; unreadable items are skipped, null gives an empty list.
     */
    public static TimeList parse(String text) {
        TimeList list = new TimeList();
        if (text != null) {
            for (String item : text.split(",")) {
                list.addTime(HourMinute.parse(item));
            }
        }
        return list;
    }
}
