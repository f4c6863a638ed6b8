package com.lannotor.pillpopper.model;

import android.content.Intent;

import com.lannotor.pillpopper.android.BaseActivity;

import java.io.Serializable;

/**
 * The kind of one dose field of a drug type, as shown in its editor.
 */
public abstract class DoseFieldType implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String _configDescription;

    protected DoseFieldType(String configDescription) {
        _configDescription = configDescription;
    }

    /**
     * @return the field's name, as the editor shows it
     */
    public String getConfigDescription() {
        return _configDescription;
    }

    /**
     * The number an editor returned (extra "KEY_RETURN_VALUE") with the field's default unit;
     * null when the intent has no number.
     */
    public static DoubleAndString getEditedValue(DoseFieldType_NumericWithUnits fieldType, BaseActivity activity, Intent data) {
        if (data == null || !data.hasExtra("KEY_RETURN_VALUE")) {
            return null;
        }
        return new DoubleAndString(data.getDoubleExtra("KEY_RETURN_VALUE", 0), fieldType.getDefaultUnit());
    }
}
