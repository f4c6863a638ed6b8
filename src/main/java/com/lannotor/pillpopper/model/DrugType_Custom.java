package com.lannotor.pillpopper.model;

import com.lannotor.pillpopper.android.BaseActivity;

import java.util.Arrays;

/**
 * A drug type the user named. It is an editable string item: its guid and name sync like a
 * person's, and it takes its stock from plain units.
 */
public class DrugType_Custom extends DrugType implements EditableStringItemIfc {
    private final EditableStringItemMixin _mixin;

    public DrugType_Custom(EditableStringItemMixin mixin) {
        super(null, "units", new DoseFieldType_NumericWithUnits("Units per dose", 3, 2, Arrays.asList("unit"), true), false);
        _mixin = mixin;
    }

    @Override
    public String getDrugTypeName() {
        return _mixin.getName();
    }

    /**
     * Custom types are written by guid, so a rename keeps the drugs of that type.
     */
    @Override
    public String getMarshalName() {
        return _mixin.getGuid();
    }

    /**
     * Always deletable: drugs of a deleted type fall back to the default type.
     */
    @Override
    public String canBeDeleted(BaseActivity callerActivity) {
        return null;
    }

    @Override
    public EditableStringItemMixin getMixin() {
        return _mixin;
    }
}
