/*
 * Keeps the bedtime window as start and end HourMinute values in GMT. It reads and writes them in
 * the given Preferences on every call rather than caching them. parseLegacyJson moves an older
 * JSON state into those preferences, converting local times to GMT.
 */
package com.lannotor.pillpopper.model;

import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;

import org.json.JSONObject;

public class BedTime {
    /**
     * The same key names serve for the legacy JSON state and for the preference entries.
     */
    private static final String _JSON_BEDTIME_START = "bedTimeStart";
    private static final String _JSON_BEDTIME_END = "bedTimeEnd";
    private final Preferences _prefs;

    public BedTime(Preferences prefs) {
        _prefs = prefs;
    }

    public void parseLegacyJson(JSONObject jsonState) {
        // Both keys must be present and non-null. If only one is, nothing is converted.
        if (AppUtils.hasNonNull(jsonState, _JSON_BEDTIME_START) &&
                AppUtils.hasNonNull(jsonState, _JSON_BEDTIME_END)) {
            // legacy state stored bedtimes in local time; convert them to GMT preferences
            AppLog.log("Converting old-style bedtimes");
            setStartGmt(HourMinute.convertLocalToGmt(HourMinute.parseJSON(jsonState, _JSON_BEDTIME_START)));
            setEndGmt(HourMinute.convertLocalToGmt(HourMinute.parseJSON(jsonState, _JSON_BEDTIME_END)));
        }
    }

    public HourMinute getEndGmt() {
        return HourMinute.parsePreference(_prefs, _JSON_BEDTIME_END);
    }

    public HourMinute getStartGmt() {
        return HourMinute.parsePreference(_prefs, _JSON_BEDTIME_START);
    }

    /**
     * Enabled only when both start and end read back non-null, so a missing start or end disables
     * the window.
     */
    public boolean isEnabled() {
        return ((getStartGmt() != null) && (getEndGmt() != null));
    }

    public void setEndGmt(HourMinute bedTimeEnd) {
        HourMinute.setPreference(_prefs, _JSON_BEDTIME_END, bedTimeEnd);
    }

    public void setStartGmt(HourMinute bedTimeStart) {
        HourMinute.setPreference(_prefs, _JSON_BEDTIME_START, bedTimeStart);
    }
}
