/*
 * Holds items keyed by guid together with a set of deleted guids ("tombstones"), which parse fills
 * from JSON, marshal writes back, and mergeAfterSync combines with a server copy. Every new or
 * parsed item is built through _create, so the listener is attached the same way on each path.
 * add, deleteItem and clear notify the listener, and mergeAfterSync notifies only when an item was
 * added or removed. parse never notifies and adds to whatever the list already holds.
 */
package com.lannotor.pillpopper.model;

import android.content.Context;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.util.AppUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user-edited list of named items (persons, custom drug types). In JSON it is the array
 * "&lt;base&gt;" of {guid, value, modified} items and the array "&lt;base&gt;Deleted" of the guids
 * deleted, so a deletion syncs too. Item classes have a constructor taking their
 * EditableStringItemMixin.
 */
public class EditableStringList<T extends EditableStringItemIfc> {
    private static final String _JSON_DELETED_SUFFIX = "Deleted";

    private final String _jsonBase;
    private final int _pluralNameStringId;
    private final int _itemNameStringId;
    private final StateUpdateListener _listener;
    private final Class<T> _itemClass;
    /**
     * Keyed by guid, in insertion order, which marshal keeps. Putting an existing guid replaces
     * the item but keeps its place.
     */
    private final LinkedHashMap<String, T> _items = new LinkedHashMap<>();
    /**
     * Guids deleted here or on the server. A HashSet, so marshal writes them in no fixed order.
     */
    private final HashSet<String> _deleted = new HashSet<>();

    public EditableStringList(String jsonBase, int pluralNameStringId, int itemNameStringId,
                              StateUpdateListener listener, Class<T> itemClass) {
        _jsonBase = jsonBase;
        _pluralNameStringId = pluralNameStringId;
        _itemNameStringId = itemNameStringId;
        _listener = listener;
        _itemClass = itemClass;
    }

    /**
     * The item class needs a public constructor taking only an EditableStringItemMixin, because
     * getConstructor finds public ones only. Without it, any reflection failure becomes an
     * IllegalStateException.
     */
    private T _create(EditableStringItemMixin mixin) {
        try {
            Constructor<T> c = _itemClass.getConstructor(EditableStringItemMixin.class);
            T item = c.newInstance(mixin);
            if (_listener != null) {
                mixin.registerStateUpdateListener(_listener);
            }
            return item;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no mixin constructor in " + _itemClass.getName(), e);
        }
    }

    private void _notify() {
        if (_listener != null) {
            _listener.onStateUpdated();
        }
    }

    public int getPluralNameStringId() {
        return _pluralNameStringId;
    }

    public int getItemNameStringId() {
        return _itemNameStringId;
    }

    public int length() {
        return _items.size();
    }

    public T getItemById(String guid) {
        return (guid == null) ? null : _items.get(guid);
    }

    /**
     * @return the items sorted by name, ignoring case
     */
    public List<T> getSortedList() {
        // A fresh copy on each call, so callers may reorder it. String.valueOf sorts a null name
        // as "null".
        List<T> list = new ArrayList<>(_items.values());
        Collections.sort(list, (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(
                String.valueOf(a.getMixin().getName()), String.valueOf(b.getMixin().getName())));
        return list;
    }

    public T createNewItem(String name) {
        T item = _create(new EditableStringItemMixin(AppUtils.randomGuid(), name, PillpopperTime.now()));
        add(item);
        return item;
    }

    public void add(T item) {
        _items.put(item.getMixin().getGuid(), item);
        // Re-adding a deleted guid drops its tombstone, so the item is written as live again.
        _deleted.remove(item.getMixin().getGuid());
        _notify();
    }

    public void deleteItem(EditableStringItemIfc item) {
        if (item == null) {
            return;
        }
        String guid = item.getMixin().getGuid();
        _items.remove(guid);
        // The tombstone is recorded even when the guid was not in the list.
        _deleted.add(guid);
        _notify();
    }

    public void clear() {
        _items.clear();
        // Tombstones are dropped as well, so the next marshal writes an empty deleted array.
        _deleted.clear();
        _notify();
    }

    /**
     * Reads the items and tombstones under this list's base key; prefs is the state's preferences
     * (unused by the list itself).
     */
    public void parse(JSONObject json, Preferences prefs) throws JSONException {
        JSONArray array = json.optJSONArray(_jsonBase);
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonItem = array.optJSONObject(i);
                EditableStringItemMixin mixin = (jsonItem == null) ? null : EditableStringItemMixin.parse(jsonItem);
                if (mixin != null) {
                    _items.put(mixin.getGuid(), _create(mixin));
                }
            }
        }
        // Tombstones are applied after the items, so a guid present in both arrays ends up
        // deleted.
        JSONArray deleted = json.optJSONArray(_jsonBase + _JSON_DELETED_SUFFIX);
        if (deleted != null) {
            for (int i = 0; i < deleted.length(); ++i) {
                // Entries without a string value give null and are skipped.
                String guid = deleted.optString(i, null);
                if (guid != null) {
                    _deleted.add(guid);
                    _items.remove(guid);
                }
            }
        }
    }

    /**
     * Writes two name/array pairs, so the caller must already be inside an open JSON object.
     */
    public void marshal(JsonWriter writer) throws IOException {
        writer.name(_jsonBase);
        writer.beginArray();
        for (T item : _items.values()) {
            item.getMixin().marshal(writer);
        }
        writer.endArray();
        writer.name(_jsonBase + _JSON_DELETED_SUFFIX);
        writer.beginArray();
        for (String guid : _deleted) {
            writer.value(guid);
        }
        writer.endArray();
    }

    public static void marshalAll(JsonWriter writer, List<? extends EditableStringList<?>> lists) throws IOException {
        for (EditableStringList<?> list : lists) {
            list.marshal(writer);
        }
    }

    /**
     * Server tombstones delete; a server item not deleted here is added, or renamed when its
     * edit (moved onto this device's clock) is newer than ours.
     */
    public void mergeAfterSync(EditableStringList<T> serverList, PillpopperTime serverTime, PillpopperTime localTime,
                               Context context) {
        boolean changed = false;
        for (String guid : serverList._deleted) {
            // A non-short-circuit | is used so the guid is both tombstoned and removed even when
            // it was already tombstoned.
            if (_deleted.add(guid) | (_items.remove(guid) != null)) {
                changed = true;
            }
        }
        for (T serverItem : serverList._items.values()) {
            EditableStringItemMixin src = serverItem.getMixin();
            // Server tombstones were merged above, so this skips items deleted on either side.
            if (_deleted.contains(src.getGuid())) {
                continue;
            }
            T local = _items.get(src.getGuid());
            if (local == null) {
                // A new mixin is built for this list so that _create attaches this list's
                // listener. The server edit time is stored as sent.
                _items.put(src.getGuid(), _create(new EditableStringItemMixin(src.getGuid(), src.getName(), src.getEditTime())));
                changed = true;
            } else if (!String.valueOf(local.getMixin().getName()).equals(src.getName())) {
                PillpopperTime serverEdit = PillpopperTime.normalizeTime(src.getEditTime(), serverTime, localTime);
                PillpopperTime localEdit = local.getMixin().getEditTime();
                // The server name wins on equal times or when either time is missing. For example,
                // a local edit at 10:00 against a normalized server edit at 10:05 takes the server
                // name, while 9:55 keeps the local one. A rename does not set changed.
                if (localEdit == null || serverEdit == null || !serverEdit.before(localEdit)) {
                    local.getMixin().update(src.getName(), PillpopperTime.nowIfNull(src.getEditTime()));
                }
            }
        }
        if (changed) {
            _notify();
        }
    }
}
