/*
 * Holds one keyed setting as text, parses it on demand into long, double or boolean caches, and
 * records when and where it last changed so that sync can choose between local and server copies.
 * Typed setters clear the text and the other caches, keep only their own typed value, then stamp a
 * new modified time and notify the registered listener. marshalValue turns whichever form is
 * present back into text, and both marshal and equals build on it. mergeAfterSync overwrites local
 * state from a server copy only when that copy came from another device, differs, and is not older
 * than the local edit.
 */
package com.lannotor.pillpopper.model;

import android.content.Context;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DeviceIdentity;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;

/*
 * Generic setting/preference in persisted state
 */
public class Preference
{
    /**
     * JSON field names shared by the sync-format constructor and marshal, so data written by one
     * can be read by the other.
     */
    private static final String _JSON_PREFERENCE_KEY = "key";
    private static final String _JSON_PREFERENCE_VAL = "value";
    private static final String _JSON_PREFERENCE_MODIFIED = "modified";
    private static final String _JSON_PREFERENCE_SOURCE = "serverEditSource";
    private static final String _JSON_PREFERENCE_PERDEVICE = "perDevice";

    /**
     * Text forms of booleans: jsonBooleanString writes them, and _parseBoolString checks them
     * before the words true and false.
     */
    private static final String _boolFalseString = "0";
    private static final String _boolTrueString = "1";

    private final StateUpdateNotifier _stateUpdateNotifier = new StateUpdateNotifier();

    private final String _key;
    /**
     * Text value from the constructors, setString or a merge; every typed setter sets it to null
     * so that marshalValue falls through to the typed field.
     */
    private String _stringVal;
    /**
     * Parse caches, where null means not yet parsed; once filled, even with a substituted default,
     * later reads return the cached value whatever default or sign rule they pass.
     */
    private Long _longVal = null;
    private Double _doubleVal = null;
    private Boolean _boolVal = null;

    /**
     * Local edit time from _update, or the server time copied in by a merge; mergeAfterSync
     * compares it with the normalized server time.
     */
    private PillpopperTime _modified;
    /**
     * Editing device id, set only by the sync-format constructor; mergeAfterSync skips a source
     * whose id equals this device's id.
     */
    private String _source;
    private boolean _perDevice;

    /**
     * Starts with no value and no modified time; the time stays null until a setter runs, which
     * mergeAfterSync logs as an error.
     */
    public Preference(final String prefKey, final StateUpdateListener listener)
    {
        _key = prefKey;
        _stateUpdateNotifier.registerStateUpdatedListener(listener);
    }

    private double _getDouble(final double defaultVal, final boolean allowNegatives)
    {
        if(_doubleVal != null)
            return _doubleVal.doubleValue();

        // Values between -1e-08 and 0 count as non-negative: with allowNegatives false, "-0.5"
        // gives defaultVal while "-1e-9" is kept.
        _doubleVal = AppUtils.parseDoubleOrNull(_stringVal);
        if(_doubleVal == null || (_doubleVal.doubleValue() < -1e-08 && !allowNegatives))
            _doubleVal = defaultVal;

        return _doubleVal;
    }

    private long _getLong(final long defaultVal, final boolean allowNegatives)
    {
        if(_longVal != null)
            return _longVal.longValue();

        _longVal = AppUtils.parseLongOrNull(_stringVal);
        // With allowNegatives false, "-3" is replaced by defaultVal, while "0" is kept.
        if(_longVal == null || (_longVal < 0 && !allowNegatives))
            _longVal = defaultVal;

        return _longVal;
    }

    private boolean _parseBoolString(final String boolString, final boolean defaultBool)
    {
        // After trimming, "1" and "0" are tried first, then true and false in any case; " TRUE "
        // gives true, while "yes" or blank text gives defaultBool.
        final String trimmedValue = AppUtils.trimToNull(boolString);
        if(trimmedValue == null)
            return defaultBool;

        if(trimmedValue.equals(_boolTrueString))
            return true;
        else if(trimmedValue.equals(_boolFalseString))
            return false;

        if(trimmedValue.equalsIgnoreCase("true"))
            return true;
        else if(trimmedValue.equalsIgnoreCase("false"))
            return false;

        return defaultBool;
    }

    private void _update()
    {
        // Local edits are stamped with device time, which mergeAfterSync later weighs against the
        // server's time.
        _modified = PillpopperTime.now();
        _stateUpdateNotifier.stateUpdated();
    }

    /* method for when we're loading from the server; note if values differ, "this" updates to match source */
    public void mergeAfterSync(final Preference sourcePref,
                               final PillpopperTime serverCurrentTime,
                               final PillpopperTime deviceCurrentTime,
                               final Context context)
    {
        /* if we originally uploaded the value, we have nothing to do here, this value already matches. */
        final String deviceId = DeviceIdentity.getHardwareId(context);
        // A null source never equals the device id, so a server copy without serverEditSource
        // always goes on to the value and time checks.
        if(deviceId.equals(sourcePref._source))
            return;

        /* If values match, nothing to change */
        if(this.equals(sourcePref))
            return;

        /* Normalize the server modification time before comparing against our local timestamps */
        final PillpopperTime normalizedModTime = PillpopperTime.normalizeTime(sourcePref._modified, serverCurrentTime, deviceCurrentTime);
        // A null local time cannot be compared, so in that case the server value is taken.
        if(_modified == null)
            AppLog.log("ERROR: Local pref %s has null mod time for some reason!", _key);
        // Only a strictly earlier server time keeps the local value; equal times let the server
        // copy win.
        if((_modified != null) && normalizedModTime.before(_modified))
            return;

        AppLog.log("SYNC: updating pref %s from %s to %s", _key, _stringVal, sourcePref._stringVal);

        /* Nullify any cached values since the value will be changing */
        _longVal = null;
        // Clearing the caches makes the getters reparse the new text.
        _doubleVal = null;
        _boolVal = null;

        _stringVal = sourcePref._stringVal;
        // The server's raw timestamp is copied, not the normalized one, and the notifier is called
        // directly instead of _update so the time is not reset to now.
        _modified = sourcePref._modified;
        // A merge can turn the per-device flag on but never off.
        _perDevice |= sourcePref._perDevice;

        _stateUpdateNotifier.stateUpdated();
    }

    /* copy an existing preference, registering the given listener */
    public Preference(final Preference sourcePref, final StateUpdateListener listener)
    {
        // Copies key, text, time and flag only; _source and the parse caches start empty, so the
        // copy parses its text afresh.
        _key = sourcePref._key;
        _stringVal = sourcePref._stringVal;
        _modified = sourcePref._modified;
        _perDevice = sourcePref._perDevice;
        _stateUpdateNotifier.registerStateUpdatedListener(listener);
    }

    /* loading from a legacy feed in json */
    public Preference(final String key, final String value, final StateUpdateListener listener)
    {
        _key = key;
        _stringVal = value;
        // Key/value feeds carry no timestamp, so the load time is recorded.
        _modified = PillpopperTime.now();
        _perDevice = false;
        _stateUpdateNotifier.registerStateUpdatedListener(listener);
    }

    /* loading from "sync" format json */
    public Preference(final JSONObject jsonPreference, final StateUpdateListener listener) {
        _key = AppUtils.optTrimmedString(jsonPreference, _JSON_PREFERENCE_KEY);
        _stringVal = AppUtils.optTrimmedString(jsonPreference, _JSON_PREFERENCE_VAL);
        // A missing or unreadable modified field falls back to the current time.
        _modified = PillpopperTime.nowIfNull(PillpopperTime.parseJSON(jsonPreference, _JSON_PREFERENCE_MODIFIED));
        _source = AppUtils.optTrimmedString(jsonPreference, _JSON_PREFERENCE_SOURCE);
        // The per-device flag is false when the field is absent.
        _perDevice = AppUtils.optBoolean(jsonPreference, _JSON_PREFERENCE_PERDEVICE, false);
        _stateUpdateNotifier.registerStateUpdatedListener(listener);
    }

    public static String jsonBooleanString(final boolean val)
    {
        return val ? _boolTrueString : _boolFalseString;
    }

    public double getDouble(final double defaultVal)
    {
        return _getDouble(defaultVal, true);
    }

    public String getKey()
    {
        return _key;
    }

    public long getLong(final long defaultVal)
    {
        return _getLong(defaultVal, true);
    }

    public double getNonnegativeDouble(final double defaultVal)
    {
        return _getDouble(defaultVal, false);
    }

    public long getNonnegativeLong(final long defaultVal)
    {
        return _getLong(defaultVal, false);
    }

    public String getString()
    {
        return _stringVal;
    }

    /**
     * Overloads rather than overrides Object.equals, so hash collections do not use it. It
     * compares marshalled text: a string "5" equals setLong(5), but "0.5" differs from
     * setDouble(0.5), which marshals as "0.500000".
     */
    public boolean equals(final Preference rhs)
    {
        /* preferences with differing per-device flags never compare equal */
        if(_perDevice != rhs._perDevice)
            return false;

        final String lhsString = this.marshalValue();
        final String rhsString = rhs.marshalValue();
        if(lhsString == null)
            return rhsString == null;

        return lhsString.equals(rhsString);
    }

    public boolean getBoolean(final boolean defaultVal)
    {
        if(_boolVal != null)
            return _boolVal.booleanValue();

        // A substituted default is cached too, so later calls return it even if they pass a
        // different default.
        _boolVal = _parseBoolString(_stringVal, defaultVal);
        return _boolVal;
    }

    public void marshal(final JsonWriter writer) throws IOException
    {
        writer.beginObject();
        AppUtils.writeOptionalString(writer, _JSON_PREFERENCE_KEY, _key);
        // The value goes through marshalValue, so typed values are written as text; _source is not
        // written.
        AppUtils.writeOptionalString(writer, _JSON_PREFERENCE_VAL, marshalValue());
        PillpopperTime.marshal(writer, _JSON_PREFERENCE_MODIFIED, _modified);
        AppUtils.writeOptionalBoolean(writer, _JSON_PREFERENCE_PERDEVICE, _perDevice);
        writer.endObject();
    }

    /**
     * Priority is the raw string, then long, then double, then boolean. An unset value gives "".
     * %f always prints six decimals, so 0.5 becomes "0.500000".
     */
    public String marshalValue() {
        // Getters fill the caches but keep the text, so the text wins over any cached form.
        if(_stringVal != null)
            return _stringVal;
        if(_longVal != null)
            return String.format(Locale.US, "%d", _longVal);
        else if(_doubleVal != null)
            return String.format(Locale.US, "%f", _doubleVal);
        else if(_boolVal != null)
            return Preference.jsonBooleanString(_boolVal);

        return "";
    }

    public void setBoolean(final Boolean val)
    {
        // The text is cleared before the comparison, so from here on the value marshals from the
        // typed field even when no change is reported.
        _stringVal = null;
        _longVal = null;
        _doubleVal = null;

        // Reports a change only when the value differs; an unparsed cache (null) always counts as
        // a change.
        if((_boolVal == null) || (_boolVal != val))
        {
            _boolVal = val;
            _update();
        }
    }

    public void setDouble(final double val)
    {
        _stringVal = null;
        _longVal = null;
        _boolVal = null;

        // Exact double comparison: any differing value, however small the difference, stamps and
        // notifies.
        if((_doubleVal == null) || (_doubleVal.doubleValue() != val))
        {
            _doubleVal = val;
            _update();
        }
    }

    public void setLong(final long val)
    {
        _stringVal = null;
        _doubleVal = null;
        _boolVal = null;

        if((_longVal == null) || (_longVal.longValue() != val))
        {
            _longVal = val;
            _update();
        }
    }

    public void setString(final String val)
    {
        _longVal = null;
        _doubleVal = null;
        _boolVal = null;

        // Blank or whitespace-only input becomes null and clears the value; the caches were
        // cleared above in every case, so the getters reparse.
        final String newVal = AppUtils.trimToNull(val);
        if(newVal == null)
        {
            if(_stringVal == null)
                return;

            _stringVal = null;
            _update();
        }
        else
        {
            // Unchanged text returns without touching the modified time or notifying.
            if(newVal.equals(_stringVal))
                return;

            _stringVal = newVal;
            _update();
        }
    }


    public void storePerDevice()
    {
        // Only the first call stamps and notifies; nothing in this class clears the flag again.
        if(!_perDevice)
        {
            _perDevice = true;
            _update();
        }
    }
}
