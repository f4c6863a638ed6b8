package com.lannotor.pillpopper.model;

import com.lannotor.pillpopper.R;
import android.content.Context;

import com.lannotor.pillpopper.android.BaseActivity;

/**
 * Someone other than the account holder whose medications are kept (a dependant). Drugs with no
 * person belong to the account holder. The selected flag is screen state only and is not saved.
 */
public class Person implements EditableStringItemIfc {
    private static final String _SELF_NAME = "Me";

    private final EditableStringItemMixin _mixin;
    private boolean _selected = false;

    public Person(EditableStringItemMixin mixin) {
        _mixin = mixin;
    }

    public String getGuid() {
        return _mixin.getGuid();
    }

    public String getName() {
        return _mixin.getName();
    }

    @Override
    public EditableStringItemMixin getMixin() {
        return _mixin;
    }

    /**
     * A person may always be deleted; the list screen deletes the person's drugs with it.
     */
    @Override
    public String canBeDeleted(BaseActivity callerActivity) {
        return null;
    }

    public boolean isSelected() {
        return _selected;
    }

    public void setSelect(boolean selected) {
        _selected = selected;
    }

    /**
     * @return the person's name, or the self title ("Me") for the account holder (null)
     */
    public static String describePerson(Context context, Person person) {
        if (person != null) {
            return person.getName();
        }
        return (context == null) ? _SELF_NAME : context.getString(R.string.selfTitle);
    }

    public static String describePersonForDisplay(Context context, Person person) {
        return describePerson(context, person);
    }

    @Override
    public String toString() {
        return getName();
    }
}
