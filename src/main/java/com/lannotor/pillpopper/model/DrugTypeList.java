package com.lannotor.pillpopper.model;

import android.content.Context;

import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.EditStringListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drug types known to the app: the standard ones the app context supplies, and the user's
 * custom ones, kept as an editable string list (JSON base "customDrugTypes").
 */
public class DrugTypeList {
    private static final String _JSON_CUSTOM_TYPES = "customDrugTypes";

    private final List<DrugType> _standardTypes;
    private final EditableStringList<DrugType_Custom> _customTypes;

    /**
     * @param edition the app edition (all editions share the standard types)
     * @param defaultTypes the standard types; the first is the default for new drugs
     */
    public DrugTypeList(Object edition, List<DrugType> defaultTypes, StateUpdateListener listener) {
        _standardTypes = new ArrayList<>((defaultTypes == null || defaultTypes.isEmpty()) ? DrugType.getStandardTypes() : defaultTypes);
        _customTypes = new EditableStringList<>(_JSON_CUSTOM_TYPES, com.lannotor.pillpopper.R.string.custom_type_list_title,
                com.lannotor.pillpopper.R.string.custom_type_list_item, listener, DrugType_Custom.class);
    }

    public DrugType getDefaultType() {
        return _standardTypes.get(0);
    }

    public EditableStringList<DrugType_Custom> getMarshallableStringList() {
        return _customTypes;
    }

    public void parse(JSONObject json, Preferences prefs) throws JSONException {
        _customTypes.parse(json, prefs);
    }

    public void mergeAfterSync(DrugTypeList serverList, PillpopperTime serverTime, PillpopperTime localTime, Context context) {
        _customTypes.mergeAfterSync(serverList._customTypes, serverTime, localTime, context);
    }

    private static List<DrugType> _sorted(List<? extends DrugType> types) {
        List<DrugType> list = new ArrayList<>(types);
        Collections.sort(list, (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(
                String.valueOf(a.getDrugTypeName()), String.valueOf(b.getDrugTypeName())));
        return list;
    }

    public List<DrugType> getSortedStandardTypes() {
        return _sorted(_standardTypes);
    }

    public List<DrugType_Custom> getSortedCustomTypes() {
        return _customTypes.getSortedList();
    }

    public DrugType getDrugTypeByEphemeralGuid(String guid) {
        if (guid == null) {
            return null;
        }
        for (DrugType t : _standardTypes) {
            if (guid.equals(t.getEphemeralGuid())) {
                return t;
            }
        }
        for (DrugType_Custom t : _customTypes.getSortedList()) {
            if (guid.equals(t.getEphemeralGuid())) {
                return t;
            }
        }
        return null;
    }

    /**
     * Finds a type by the name it is written under (standard name, or custom guid), then by
     * display name ignoring case; null when none matches.
     */
    public DrugType getDrugTypeByMarshalName(String name) {
        if (name == null) {
            return null;
        }
        DrugType_Custom custom = _customTypes.getItemById(name);
        if (custom != null) {
            return custom;
        }
        for (DrugType t : _standardTypes) {
            if (name.equalsIgnoreCase(t.getMarshalName())) {
                return t;
            }
        }
        for (DrugType_Custom t : _customTypes.getSortedList()) {
            if (name.equalsIgnoreCase(t.getDrugTypeName())) {
                return t;
            }
        }
        return null;
    }

    /**
     * Returns the existing type of that name, or a new custom type.
     */
    public DrugType addCustomDrugType(String name) {
        DrugType existing = getDrugTypeByMarshalName(name);
        if (existing != null) {
            return existing;
        }
        return _customTypes.createNewItem(name);
    }

    public void editCustomTypeList(BaseActivity activity, int requestCode) {
        EditStringListActivity.start(activity, _customTypes, requestCode);
    }
}
