/*
 * Records a manual change to a drug's pill inventory by a signed decimal amount. The amount is
 * stored under inventoryAdjustment through the entry's Preferences, feeds getInventoryEffect,
 * leaves refills unchanged, and is shown after the action text, with a plus sign when positive.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryEntry_AdjustInventory extends HistoryEntry {
    /**
     * In-app constructor: the guid is generated and the entry carries no signature text and no
     * dose log.
     */
    public HistoryEntry_AdjustInventory(PillpopperTime eventTime, double inventoryAdjustment) {
        super(null, OpType.AdjustInventory, eventTime, "",null); //Passing value as null for doseLogObject
        _inventoryAdjustment = inventoryAdjustment;
    }

    @Override
    protected void _subDescribe(StringBuilder sb, AppContext pillpopperAppContext) {
        String dosesString = AppUtils.formatDecimal(_inventoryAdjustment);
        if (null != dosesString) {
            sb.append(" (");
            // The 1e-8 threshold decides the plus sign: 2 would show as " (+2)", while zero or a
            // tiny value gets no sign and a negative value shows the minus sign from the formatted
            // number.
            if (_inventoryAdjustment > 1e-8) sb.append("+");
            sb.append(dosesString);
            sb.append(")");
        }
    }

    public HistoryEntry_AdjustInventory(JSONObject jsonHistoryEntry,
                                        Preferences historyEntryPreferences) throws JSONException {
        super(OpType.AdjustInventory, jsonHistoryEntry,null); //Passing value as null for doseLogObject
        // A missing key gives an adjustment of 0.0.
        _inventoryAdjustment = historyEntryPreferences.getDouble(_JSON_INVENTORY_ADJUSTMENT, 0.0);
    }

    @Override
    protected void _subMarshal(JsonWriter jsonHistoryEntryWriter, DrugTypeList knownDrugTypes,
                               Preferences prefs) throws IOException {
        prefs.setDouble(_JSON_INVENTORY_ADJUSTMENT, _inventoryAdjustment);
    }

    @Override
    public double getInventoryEffect() {
        return _inventoryAdjustment;
    }
    @Override
    public long getRefillsRemainingEffect() {
        return 0L;
    }

    private final double _inventoryAdjustment;

    private static final String _JSON_INVENTORY_ADJUSTMENT = "inventoryAdjustment";
}
