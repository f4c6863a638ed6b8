/*
 * Keeps a map from key to Preference and routes every change from any entry through one shared
 * listener to its own notifier, so the registered listener hears about edits to any key.
 * Preferences come in through parse, which reads a flat key/value object and then a sync array
 * whose entries replace same-key ones. They go out through marshal in either of those two shapes.
 * mergeAfterSync folds a server copy in key by key and leaves conflicts to
 * Preference.mergeAfterSync. Typed getters and setters create missing entries on demand, so even a
 * read adds a key that is later marshalled.
 */
package com.lannotor.pillpopper.model;

import android.content.Context;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* This is a container class for preferences in a given provider, or feed */
public class Preferences {
    /**
     * Chooses between the flat dictionary written under "preferences" and the timestamped array
     * written under "syncPreferences".
     */
    public enum MarshalMode {
        KVP,   /* write preferences as dictionary string->string */
        Sync   /* write more complex prefs w/ timestamps */
    }

    private static final String _JSON_PREFERENCES = "preferences";
    private static final String _JSON_SYNC_PREFERENCES = "syncPreferences";

    private StateUpdateNotifier _stateUpdateNotifier = new StateUpdateNotifier();
    /**
     * Registered on every Preference this container creates, parses or copies, so each entry's
     * change notice becomes a container notice.
     */
    private final StateUpdateListener _prefChangedListener = new StateUpdateListener() {
        @Override
        public void onStateUpdated() {
            _stateUpdateNotifier.stateUpdated();
        }
    };

    /**
     * HashMap gives no iteration order, so the order of marshalled entries is unspecified.
     */
    private HashMap<String, Preference> _prefDict = new HashMap<>();

    public Preferences(final StateUpdateListener listener) {
        _stateUpdateNotifier.registerStateUpdatedListener(listener);
    }

    /*
     * returns the preference for the key, creating it if missing
     */
    private synchronized Preference _getOrCreatePreference(final String key) {
        // A new entry has no value or timestamp until a setter runs; this lookup is synchronized,
        // but the other direct map accesses in this class are not.
        if (!_prefDict.containsKey(key)) {
            Preference pref = new Preference(key, _prefChangedListener);
            _prefDict.put(key, pref);
            return pref;
        }

        return _prefDict.get(key);
    }

    /*
     * write dictionary of preference key/value string pairs
     */
    private void _marshalKVP(final JsonWriter writer) throws IOException {
        writer.name(_JSON_PREFERENCES);
        writer.beginObject();

        for (final Map.Entry<String, Preference> pref : _prefDict.entrySet()) {
            final Preference val = pref.getValue();
            // Each entry is written only as text, so timestamps and per-device flags are dropped
            // in this form.
            AppUtils.writeOptionalString(writer, pref.getKey(), val.marshalValue());
        }

        writer.endObject();
    }

    private void _marshalSync(final JsonWriter writer) throws IOException {
        writer.name(_JSON_SYNC_PREFERENCES);
        writer.beginArray();

        // Each entry writes its own object with key, value, modified time and per-device flag.
        for(final Preference pref : _prefDict.values())
            pref.marshal(writer);

        writer.endArray();
    }

    /* parse preferences from basic key/value pairs */
    private void _parseKVP(final JSONObject jsonFeed) throws JSONException {
        final JSONObject prefs = AppUtils.optJSONObject(jsonFeed, _JSON_PREFERENCES);
        if (prefs != null) {
            for (final Iterator<String> it = prefs.keys(); it.hasNext(); ) {
                final String key = it.next();
                // Blank values become null text.
                final String value = AppUtils.trimToNull(prefs.getString(key));

                // put replaces any existing entry with the same key, and the replacement gets the
                // load time as its modified time.
                _prefDict.put(key, new Preference(key, value, _prefChangedListener));
            }
        }
    }

    /* parse expanded preferences from JSON, which stores modification time and source */
    private void _parseSyncPrefs(final JSONObject feed) throws JSONException {
        final JSONArray prefs = AppUtils.optJSONArray(feed, _JSON_SYNC_PREFERENCES);
        if (prefs != null) {
            for (int i = 0; i < prefs.length(); i++) {
                final Preference pref = new Preference(prefs.getJSONObject(i), _prefChangedListener);

                // Entries whose key comes back null are skipped.
                if(pref.getKey() != null)
                    _prefDict.put(pref.getKey(), pref);
            }
        }
    }

    public String getPreference(final String key) {
        // Unlike the typed getters, this lookup never creates an entry; it returns null for an
        // unknown key.
        if (_prefDict.containsKey(key)) {
            return _prefDict.get(key).getString();
        }

        return null;
    }

    public synchronized void marshal(final JsonWriter writer, final MarshalMode mode) throws IOException {
        switch (mode) {
            case KVP:
                _marshalKVP(writer);
                break;
            case Sync:
                _marshalSync(writer);
                break;
            default:
                break;
        }
    }

    /* Merge the preferences pulled from the server into the local ones:
        existing keys are merged, unknown keys are added. */

    public void mergeAfterSync(final Preferences sourcePrefs,
                               final PillpopperTime serverCurrentTime,
                               final PillpopperTime deviceCurrentTime,
                               final Context context) {
        // Adding a new key fires no notification of its own; only merges of existing keys notify,
        // through the shared listener.
        for (final Preference srcPref : sourcePrefs._prefDict.values()) {
            final String prefKey = srcPref.getKey();

            if (_prefDict.containsKey(prefKey)) {
                final Preference existingPref = _prefDict.get(prefKey);
                existingPref.mergeAfterSync(srcPref, serverCurrentTime, deviceCurrentTime, context);
            } else {
                AppLog.log("SYNC: adding new pref %s=%s", prefKey, srcPref.getString());
                // The copy is registered with this container's listener, not the source
                // container's.
                _prefDict.put(prefKey, new Preference(srcPref, _prefChangedListener));
            }
        }
    }

    /* parse any preferences from a json feed */
    public void parse ( final JSONObject jsonFeed ) throws JSONException {
        // Sync entries are read second, so for a key present in both forms the timestamped entry
        // replaces the flat one.
        _parseKVP ( jsonFeed );
        _parseSyncPrefs(jsonFeed);
    }

    public void removePreference(final String key) {
        if (_prefDict.containsKey(key)) {
            // Clears the value but keeps the entry, which gets a fresh modified time; an unknown
            // key is left alone.
            _prefDict.get(key).setString(null);
        }
    }

    public void setPreference(final String key, final String value) {
        // Blank or whitespace-only text is treated as a removal.
        final String newVal = AppUtils.trimToNull(value);

        if (newVal == null)
            removePreference(key);
        else
            _getOrCreatePreference(key).setString(newVal);
    }

    /* standard preference getters */

    public boolean getBoolean(final String key, final boolean defaultVal) {
        // Reading an unknown key creates an empty entry, which returns defaultVal and caches it.
        return _getOrCreatePreference(key).getBoolean(defaultVal);
    }

    public double getDouble(final String key, final double defaultVal) {
        return _getOrCreatePreference(key).getDouble(defaultVal);
    }

    public long getLong(final String key, final long defaultVal) {
        return _getOrCreatePreference(key).getLong(defaultVal);
    }

    public double getNonnegativeDouble(final String key, final double defaultVal) {
        return _getOrCreatePreference(key).getNonnegativeDouble(defaultVal);
    }

    public long getNonnegativeLong(final String key, final long defaultVal) {
        return _getOrCreatePreference(key).getNonnegativeLong(defaultVal);
    }

    public StateUpdateNotifier getStateNotifier() {
        return _stateUpdateNotifier;
    }

    /* standard preference setters */
    public void setBoolean(final String key, final boolean val) {
        _getOrCreatePreference(key).setBoolean(val);
    }

    public void setDouble(final String key, final double val) {
        _getOrCreatePreference(key).setDouble(val);
    }

    public void setLong(final String key, final long val) {
        _getOrCreatePreference(key).setLong(val);
    }

    /* mark a preference as stored per device */

    public void setStoredPerDevice(final String key) {
        _getOrCreatePreference(key).storePerDevice();
    }
}
