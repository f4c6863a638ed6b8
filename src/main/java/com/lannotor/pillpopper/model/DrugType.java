package com.lannotor.pillpopper.model;

import com.lannotor.pillpopper.android.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A kind of medication (tablet, liquid, ...): its name, the noun for its stock, and the field that
 * holds the amount per dose. Standard types are known by name; the ephemeral guid identifies a type
 * to the screens of this run only.
 */
public class DrugType {
    private final String _name;
    private final String _stockNoun;
    private final DoseFieldType_NumericWithUnits _unitsPerDoseFieldType;
    private final boolean _notShown;
    private final String _ephemeralGuid = AppUtils.randomGuid();

    public DrugType(String name, String stockNoun, DoseFieldType_NumericWithUnits unitsPerDoseFieldType, boolean notShown) {
        _name = name;
        _stockNoun = stockNoun;
        _unitsPerDoseFieldType = unitsPerDoseFieldType;
        _notShown = notShown;
    }

    private static DrugType _standard(String name, String stockNoun, String... units) {
        return new DrugType(name, stockNoun,
                new DoseFieldType_NumericWithUnits("Units per dose", 3, 2, Arrays.asList(units), true), false);
    }

    /**
     * The standard types; the first is the default for new drugs.
     */
    public static List<DrugType> getStandardTypes() {
        return new ArrayList<>(Arrays.asList(
                _standard("Pill", "pills", "pill"),
                _standard("Tablet", "tablets", "tablet"),
                _standard("Capsule", "capsules", "capsule"),
                _standard("Liquid", "ml", "ml", "tsp", "tbsp"),
                _standard("Injection", "doses", "dose", "ml", "unit"),
                _standard("Inhaler", "puffs", "puff"),
                _standard("Drops", "drops", "drop"),
                _standard("Patch", "patches", "patch"),
                _standard("Cream", "applications", "application"),
                _standard("Other", "units", "unit")));
    }

    public String getDrugTypeName() {
        return _name;
    }

    /**
     * @return the plural noun for units in stock, such as "pills"
     */
    public String getStockNoun() {
        return _stockNoun;
    }

    public DoseFieldType_NumericWithUnits getUnitsPerDoseFieldType() {
        return _unitsPerDoseFieldType;
    }

    /**
     * @return true for a standard type kept only to read old data, not offered for new drugs
     */
    public boolean notShown() {
        return _notShown;
    }

    public String getEphemeralGuid() {
        return _ephemeralGuid;
    }

    /**
     * @return the name written to JSON and preferences for this type
     */
    public String getMarshalName() {
        return _name;
    }

    @Override
    public String toString() {
        return getDrugTypeName();
    }
}
