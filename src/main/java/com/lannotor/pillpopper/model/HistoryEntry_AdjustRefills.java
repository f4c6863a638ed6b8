/*
 * Records a manual change to a drug's remaining refill count by a signed whole number. The number
 * is stored under refillAdjustment through the entry's Preferences, is returned as the refill
 * effect, has no effect on inventory, and is shown after the action text when it is not zero.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.util.AppContext;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryEntry_AdjustRefills extends HistoryEntry {
    public HistoryEntry_AdjustRefills(PillpopperTime eventTime, long refillAdjustment) {
        // In-app constructor: the guid is generated and there is no dose log.
        super(null, OpType.AdjustRefills, eventTime, "", null); //Passing value as null for doseLogObject
        _refillAdjustment = refillAdjustment;
    }

    @Override
    protected void _subDescribe(StringBuilder sb, AppContext pillpopperAppContext) {
        if (_refillAdjustment != 0) {
            // %+d always prints the sign, so 3 shows as " (+3)" and -2 as " (-2)", while zero adds
            // nothing at all.
            sb.append(String.format(" (%+d)", _refillAdjustment));
        }
    }

    public HistoryEntry_AdjustRefills(JSONObject jsonHistoryEntry,
                                      Preferences historyEntryPreferences) throws JSONException {
        super(OpType.AdjustRefills, jsonHistoryEntry,null); //Passing value as null for doseLogObject
        // A missing key gives an adjustment of 0.
        _refillAdjustment = historyEntryPreferences.getLong(_JSON_REFILL_ADJUSTMENT, 0L);
    }

    @Override
    protected void _subMarshal(JsonWriter jsonHistoryEntryWriter, DrugTypeList knownDrugTypes,
                               Preferences prefs) throws IOException {
        prefs.setLong(_JSON_REFILL_ADJUSTMENT, _refillAdjustment);
    }

    @Override
    public double getInventoryEffect() {
        return 0.0;
    }
    @Override
    public long getRefillsRemainingEffect() {
        return _refillAdjustment;
    }

    private final long _refillAdjustment;

    private static final String _JSON_REFILL_ADJUSTMENT = "refillAdjustment";
}
