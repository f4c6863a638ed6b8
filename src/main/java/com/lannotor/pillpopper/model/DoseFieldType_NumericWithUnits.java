package com.lannotor.pillpopper.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A dose field holding a number with one of a list of units, such as "2 tablets". The first unit
 * is the default. Units are given singular and the plural adds "s", unless the unit is an
 * abbreviation (no plural given here) or "NA" (no unit).
 */
public class DoseFieldType_NumericWithUnits extends DoseFieldType {
    private static final long serialVersionUID = 1L;

    private final int _wholeDigits;
    private final int _fracDigits;
    private final ArrayList<String> _units;
    private final boolean _pluralize;

    public DoseFieldType_NumericWithUnits(String configDescription, int wholeDigits, int fracDigits, List<String> units,
                                          boolean pluralize) {
        super(configDescription);
        _wholeDigits = wholeDigits;
        _fracDigits = fracDigits;
        _units = new ArrayList<>(units);
        _pluralize = pluralize;
    }

    public int getWholeDigits() {
        return _wholeDigits;
    }

    public int getFracDigits() {
        return _fracDigits;
    }

    public List<String> getUnitList() {
        return Collections.unmodifiableList(_units);
    }

    public String getDefaultUnit() {
        return _units.isEmpty() ? "" : _units.get(0);
    }

    /**
     * The number with at most fracDigits decimals (no trailing zeros) and its unit, pluralized
     * unless it is 1 or singular is asked for; "NA" and blank units print the number alone.
     */
    public String getDisplayString(DoubleAndString value, boolean singular) {
        if (value == null) {
            return "";
        }
        String number = formatNumber(value.getDouble(), _fracDigits);
        String unit = value.getString();
        if (unit == null || unit.trim().length() == 0 || unit.equals("NA")) {
            return number;
        }
        if (_pluralize && !singular && Math.abs(value.getDouble() - 1.0) > 1e-8 && !unit.endsWith("s")) {
            unit = unit + "s";
        }
        return number + " " + unit;
    }

    static String formatNumber(double d, int fracDigits) {
        String s = String.format(Locale.US, "%." + Math.max(0, fracDigits) + "f", d);
        if (fracDigits > 0 && s.indexOf('.') >= 0) {
            s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return s;
    }
}
