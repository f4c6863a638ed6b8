package com.lannotor.pillpopper.model;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.util.AppContext;

import java.io.IOException;

import org.json.JSONObject;

/**
 * What one dose of a drug is: its drug type and the amount per dose with its unit. A drug keeps
 * it in its preferences, and each take/skip/miss/postpone history entry copies it into its own,
 * under the keys "drugType" (the type's marshal name), "unitsPerDose" and "unitsPerDoseUnit".
 */
public class DoseData {
    private static final String _KEY_DRUG_TYPE = "drugType";
    private static final String _KEY_UNITS_PER_DOSE = "unitsPerDose";
    private static final String _KEY_UNITS_PER_DOSE_UNIT = "unitsPerDoseUnit";

    private final DrugType _drugType;
    private final DoubleAndString _unitsPerDose;

    public DoseData(DrugType drugType, DoubleAndString unitsPerDose) {
        _drugType = drugType;
        _unitsPerDose = unitsPerDose;
    }

    /**
     * @param newDrugType a type to use in the copy, or null to keep this one
     */
    public DoseData copy(DrugType newDrugType) {
        return new DoseData((newDrugType == null) ? _drugType : newDrugType, _unitsPerDose);
    }

    public DrugType getDrugType() {
        return _drugType;
    }

    /**
     * @return the amount per dose with its unit, or null when not given
     */
    public DoubleAndString getUnitsPerDose() {
        return _unitsPerDose;
    }

    /**
     * @return the units one dose takes from the supply; 1 when the amount is not given
     */
    public double getUnitsConsumedPerDose() {
        return (_unitsPerDose == null) ? 1.0 : _unitsPerDose.getDouble();
    }

    /**
     * Writes the dose fields as JSON properties when jsonWriter is given, else into prefs.
     */
    public void marshal(JsonWriter jsonWriter, DrugTypeList drugTypes, Preferences prefs) throws IOException {
        String typeName = (_drugType == null) ? null : _drugType.getMarshalName();
        String units = (_unitsPerDose == null) ? null : Double.toString(_unitsPerDose.getDouble());
        String unit = (_unitsPerDose == null) ? null : _unitsPerDose.getString();
        if (jsonWriter != null) {
            if (typeName != null) {
                jsonWriter.name(_KEY_DRUG_TYPE).value(typeName);
            }
            if (units != null) {
                jsonWriter.name(_KEY_UNITS_PER_DOSE).value(units);
                jsonWriter.name(_KEY_UNITS_PER_DOSE_UNIT).value(unit);
            }
        } else if (prefs != null) {
            prefs.setPreference(_KEY_DRUG_TYPE, typeName);
            prefs.setPreference(_KEY_UNITS_PER_DOSE, units);
            prefs.setPreference(_KEY_UNITS_PER_DOSE_UNIT, unit);
        }
    }

    /**
     * Reads the dose fields from json when given, else from prefs. A missing or unknown type gives
     * the default's type (or the list's default type); a missing amount gives the default's.
     */
    public static DoseData parseJsonOrGetDefault(JSONObject json, DrugTypeList drugTypes, DoseData defaultData, Preferences prefs) {
        String typeName;
        String units;
        String unit;
        if (json != null) {
            typeName = json.isNull(_KEY_DRUG_TYPE) ? null : json.optString(_KEY_DRUG_TYPE, null);
            units = json.isNull(_KEY_UNITS_PER_DOSE) ? null : json.optString(_KEY_UNITS_PER_DOSE, null);
            unit = json.isNull(_KEY_UNITS_PER_DOSE_UNIT) ? null : json.optString(_KEY_UNITS_PER_DOSE_UNIT, null);
        } else if (prefs != null) {
            typeName = prefs.getPreference(_KEY_DRUG_TYPE);
            units = prefs.getPreference(_KEY_UNITS_PER_DOSE);
            unit = prefs.getPreference(_KEY_UNITS_PER_DOSE_UNIT);
        } else {
            typeName = units = unit = null;
        }

        DrugType type = (drugTypes == null) ? null : drugTypes.getDrugTypeByMarshalName(typeName);
        if (type == null) {
            type = (defaultData != null) ? defaultData._drugType : (drugTypes == null ? null : drugTypes.getDefaultType());
        }
        DoubleAndString perDose = (defaultData != null) ? defaultData._unitsPerDose : null;
        if (units != null) {
            try {
                perDose = new DoubleAndString(Double.parseDouble(units.trim()), unit);
            } catch (NumberFormatException e) {
                // keep the default amount
            }
        }
        return new DoseData(type, perDose);
    }

    /**
     * Appends " (2 tablets)"; nothing when there is no dose data or no amount.
     */
    public static void writeDescription(StringBuilder sb, AppContext appContext, DoseData doseData) {
        if (doseData == null || doseData._unitsPerDose == null) {
            return;
        }
        String amount = (doseData._drugType == null)
                ? DoseFieldType_NumericWithUnits.formatNumber(doseData._unitsPerDose.getDouble(), 2) + " " + doseData._unitsPerDose.getString()
                : doseData._drugType.getUnitsPerDoseFieldType().getDisplayString(doseData._unitsPerDose, false);
        sb.append(" (").append(amount.trim()).append(")");
    }
}
