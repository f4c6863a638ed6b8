/*
 * The caller's drug is marshalled to JSON in the start intent, and onCreate parses it into a
 * private copy, or builds a blank drug when none was given. Each row opens a field editor under
 * its own request code. onActivityResult writes that editor's answer into the copy and redraws
 * every row. Save and delete marshal the copy into the result and finish. onSaveInstanceState
 * stores the copy and isNew, so a recreated screen resumes the edits in progress. The editable
 * flag, fixed in onCreate, governs every row, save, archive and delete control.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.util.DrugSearchResults;
import com.lannotor.pillpopper.android.util.DrugUnmarshalException;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.LabelledTextView;
import com.lannotor.pillpopper.model.DoseFieldType_NumericWithUnits;
import com.lannotor.pillpopper.model.DoubleAndString;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.DrugType;
import com.lannotor.pillpopper.model.Person;
import com.lannotor.pillpopper.model.PillpopperDay;
import com.lannotor.pillpopper.model.PremiumState;
import com.lannotor.pillpopper.model.Schedule;
import com.lannotor.pillpopper.model.State;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.StringWriter;

/**
 * The drug editor: adds a new drug or edits a copy of an existing one. Each row opens the editor
 * screen of one field; save returns the edited drug, marshalled with its history, and the caller
 * reads it with unmarshalDrug and puts it into the drug list (addDrug for a new drug,
 * replaceDrugButSaveHistory for an edited one). Cancel returns nothing.
 */
public class EditDrugActivityNew extends BaseActivity {
    /**
     * Start-intent extra holding the drug to edit, marshalled in CreateDrug mode. It is absent for
     * a new drug.
     */
    private static final String DRUG_KEY = "KEY_DRUG";
    private static final String MANAGED_KEY = "KEY_MANAGED";
    private static final String PERSON_ID_KEY = "KEY_PERSON_ID";
    private static final String PERSON_NAME_KEY = "KEY_PERSON_NAME";
    /**
     * The reply extra that finishWithDrug writes and unmarshalDrug reads.
     */
    private static final String RETURNED_DRUG_KEY = "KEY_RETURNED_DRUG";
    /**
     * Saved-state keys, separate from the intent extras, so a recreated screen restores the edited
     * copy rather than the caller's original drug.
     */
    private static final String EDITED_DRUG_KEY = "KEY_EDITED_DRUG";
    private static final String IS_NEW_KEY = "KEY_IS_NEW";

    /**
     * Each request code matches one case in onActivityResult, so the codes must stay distinct.
     */
    private static final int REQUEST_NAME = 1;
    private static final int REQUEST_DOSAGE = 2;
    private static final int REQUEST_UNITS_PER_DOSE = 3;
    private static final int REQUEST_TYPE = 4;
    private static final int REQUEST_PERSON = 5;
    private static final int REQUEST_SCHEDULE = 6;
    private static final int REQUEST_LIMIT = 7;
    private static final int REQUEST_UNITS_REMAINING = 8;
    private static final int REQUEST_REFILLS = 9;
    private static final int REQUEST_EXPIRATION = 10;
    private static final int REQUEST_DIRECTIONS = 11;
    private static final int REQUEST_NOTES = 12;

    /** The copy being edited; it reaches the drug list only through the caller. */
    private Drug drug;
    /**
     * True when no drug came in. It picks the add title and hides the archive box and the delete
     * button.
     */
    private boolean isNew;
    /**
     * False only when the caller passed managed=false for a managed drug. Rows then ignore taps
     * and the save, archive and delete controls can't be used.
     */
    private boolean editable;

    /**
     * Edits drug, or adds a new drug when it is null. With managed false a drug that is managed
     * for the user is only shown, not edited.
     */
    public static void start(BaseActivity activity, Drug drug, boolean managed, int requestCode) {
        // Passes no person, so a new drug starts with the person initialPerson returns for an
        // intent without either extra.
        startForPerson(activity, drug, managed, null, null, requestCode);
    }

    public static void launch(BaseActivity activity, Drug drug, boolean managed, int requestCode) {
        start(activity, drug, managed, requestCode);
    }

    /**
     * Like start; a new drug belongs to person, or, when person is null, to the person named
     * personName (null for the user).
     */
    public static void startForPerson(BaseActivity activity, Drug drug, boolean managed, String personName,
                                      Person person, int requestCode) {
        Intent intent = new Intent(activity, EditDrugActivityNew.class);
        // The managed extra is always written, so onCreate's default of true only applies to
        // intents built elsewhere.
        intent.putExtra(MANAGED_KEY, managed);
        intent.putExtra(PERSON_NAME_KEY, personName);
        // The id is only sent for a given person; initialPerson checks it before the name.
        if (person != null)
            intent.putExtra(PERSON_ID_KEY, person.getGuid());
        try {
            // A null drug adds no DRUG_KEY extra, which is how onCreate tells a new drug from an
            // edit.
            if (drug != null)
                intent.putExtra(DRUG_KEY, marshalDrug(drug));
        } catch (IOException e) {
            // A drug that can't be written can't be edited; the caller gets no result.
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The drug returned by a RESULT_OK reply of the editor: a new object, not in the drug list.
     */
    public static Drug unmarshalDrug(BaseActivity activity, Intent data) throws DrugUnmarshalException {
        // A cancelled reply usually carries no data, so calling this then throws instead of
        // returning null.
        String json = data == null ? null : data.getStringExtra(RETURNED_DRUG_KEY);
        if (json == null)
            throw new DrugUnmarshalException("no drug in the editor's result");
        try {
            // The state is passed as the listener, so the returned drug reports its changes to the
            // state, unlike the editor's own copy.
            return parseDrug(activity.getState(), json, activity.getState());
        } catch (JSONException e) {
            // Malformed JSON is rethrown as the same exception type, so callers handle a single
            // failure.
            throw new DrugUnmarshalException(e.getMessage());
        }
    }

    private static String marshalDrug(Drug drug) throws IOException {
        StringWriter out = new StringWriter();
        // Closing the writer makes sure the whole object has been written before the buffer is
        // read.
        JsonWriter writer = new JsonWriter(out);
        drug.marshal(writer, Drug.MarshalMode.CreateDrug, null);
        writer.close();
        return out.toString();
    }

    /**
     * A drug read back from its marshalled form, with the state's type and person lists; its
     * changes are reported to listener (null for none).
     */
    private static Drug parseDrug(State state, String json, State listener) throws JSONException {
        // The JSON is always parsed as local-storage data, with the drug types and persons taken
        // from the state passed in.
        return Drug.parseJSON(State.StateSource.LocalStorage, new JSONObject(json), state.getDrugTypeList(),
                state.getPersonList(), listener, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_drug);

        Intent intent = getIntent();
        // Saved state wins over the intent, so edits survive a recreation.
        String json = savedInstanceState != null ? savedInstanceState.getString(EDITED_DRUG_KEY)
                : intent.getStringExtra(DRUG_KEY);
        // Restored explicitly because saved json is always present. For example, a new drug saved
        // on rotation would otherwise reopen as an edit, with delete showing.
        isNew = savedInstanceState != null ? savedInstanceState.getBoolean(IS_NEW_KEY) : json == null;
        try {
            // No listener is passed, so edits change only this copy until the caller puts the
            // result into the drug list.
            drug = json == null ? null : parseDrug(getState(), json, null);
        } catch (JSONException e) {
            // Unreadable JSON closes the screen with no result set, so the caller sees
            // RESULT_CANCELED.
            finish();
            return;
        }
        if (drug == null) {
            // The name starts empty, so save refuses the drug until one is entered.
            drug = new Drug("", null, getState().getDrugTypeList(), getState().getPersonList());
            drug.setPerson(initialPerson(intent));
        }
        // For example, start(activity, drug, false, code) on a managed drug gives false here: rows
        // are disabled, save is invisible, delete is gone, archive is disabled and a read-only
        // message appears.
        editable = intent.getBooleanExtra(MANAGED_KEY, true) || !drug.isManaged();

        ((TextView) findViewById(R.id.edit_drug_title)).setText(
                isNew ? R.string.edit_drug_add_title : R.string.edit_drug_edit_title);
        // Cancel acts like the back key and sets no result, so the caller receives
        // RESULT_CANCELED.
        setupBackButton(R.id.edit_drug_cancel);
        // Back id 0 means only the done button is wired, and it runs save.
        setupButton(0, R.id.edit_drug_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // INVISIBLE rather than GONE keeps the header layout the same when save is hidden.
        findViewById(R.id.edit_drug_save).setVisibility(editable ? View.VISIBLE : View.INVISIBLE);

        // Labels and tap handling are set before refreshRows fills in the values.
        bindRows();

        CheckBox archived = findViewById(R.id.edit_drug_archived);
        archived.setChecked(drug.isArchived());
        archived.setEnabled(editable);
        archived.setVisibility(isNew ? View.GONE : View.VISIBLE);
        archived.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the copy changes; the change reaches the list when saved.
                drug.setArchived(isChecked);
            }
        });
        View delete = findViewById(R.id.edit_drug_delete);
        // Delete is offered only for an existing drug that may be edited.
        delete.setVisibility(isNew || !editable ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showQuestionById(activity, R.string.edit_drug_delete_question,
                        new DialogHelper.ConfirmedListener() {
                            @Override
                            public void onConfirmed() {
                                // The deleted drug goes back like any edit, so the list drops it.
                                drug.setDeleted(true);
                                // Skips save's name check, so a drug is deleted even with a blank
                                // name.
                                finishWithDrug();
                            }
                        });
            }
        });

        refreshRows();
        // The read-only message comes after the rows are filled, so they show behind it.
        if (!editable)
            DialogHelper.showMessageById(activity, R.string.edit_drug_managed_read_only);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Stores the current copy, with every edit made so far.
            outState.putString(EDITED_DRUG_KEY, marshalDrug(drug));
            outState.putBoolean(IS_NEW_KEY, isNew);
        } catch (IOException e) {
            // the edits are lost if the screen is recreated
        }
    }

    /**
     * The person a new drug starts with: the one given, else the one of that name, else the user.
     */
    private Person initialPerson(Intent intent) {
        // An id takes precedence over a name.
        String personId = intent.getStringExtra(PERSON_ID_KEY);
        if (personId != null)
            return getState().getPersonList().getItemById(personId);
        String personName = intent.getStringExtra(PERSON_NAME_KEY);
        if (personName != null) {
            // Returns the first exact, case-sensitive name match in the sorted order.
            for (Person person : getState().getPersonList().getSortedList()) {
                if (personName.equals(person.getName()))
                    return person;
            }
        }
        // Null when neither extra is given or no name matches.
        return null;
    }

    private LabelledTextView row(int id, int labelId, View.OnClickListener listener) {
        LabelledTextView row = findViewById(id);
        row.setLabel(getString(labelId));
        row.setEnabled(editable);
        // Listeners are attached only when editable, so disabled rows never start an editor.
        if (editable)
            row.setOnClickListener(listener);
        return row;
    }

    private void bindRows() {
        row(R.id.edit_drug_name_row, R.string.edit_drug_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDrugNameActivity.startEditDrugName(activity, drug.getName(), REQUEST_NAME);
            }
        });
        row(R.id.edit_drug_dosage_row, R.string.edit_drug_dosage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputTextActivity.start(activity, getString(R.string.edit_drug_dosage), drug.getDosageDescription(),
                        getString(R.string.edit_drug_dosage_prompt), REQUEST_DOSAGE);
            }
        });
        row(R.id.edit_drug_units_per_dose_row, R.string.edit_drug_units_per_dose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field type comes from the drug's current type, so changing the type first
                // changes how units per dose are edited.
                EditNumberWithUnitsActivity.start(activity, drug.getDrugType().getUnitsPerDoseFieldType(),
                        drug.getUnitsPerDoseData(), true, REQUEST_UNITS_PER_DOSE);
            }
        });
        row(R.id.edit_drug_type_row, R.string.edit_drug_type_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickDrugTypeActivity.start(activity, drug.getDrugType(), REQUEST_TYPE);
            }
        });
        row(R.id.edit_drug_person_row, R.string.edit_drug_person, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Medications for other people need premium or a subscription, as in the list.
                PremiumState pstate = getAppSession().getPremiumState();
                if (!pstate.isSubscribed() && !pstate.isPremium()) {
                    DialogHelper.showQuestionById(activity, R.string.subscription_to_edit_history, new DialogHelper.ConfirmedListener() {
                        @Override
                        public void onConfirmed() {
                            // The request code 10000 matches no case in onActivityResult, so the
                            // upgrade screen's reply changes nothing here.
                            AccountUpgradeActivity.start(activity, 10000);
                        }
                    });
                } else {
                    PickPersonActivity.launch(activity, drug.getPerson(), REQUEST_PERSON);
                }
            }
        });
        row(R.id.edit_drug_schedule_row, R.string.edit_drug_schedule, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditScheduleActivity.startEditor(activity, drug.getSchedule(), REQUEST_SCHEDULE);
            }
        });
        row(R.id.edit_drug_limit_row, R.string.edit_drug_limit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Schedule schedule = drug.getSchedule();
                EditLimitActivity.startEditLimit(activity, schedule.getDailyLimitType(), schedule.getDailyLimit(),
                        REQUEST_LIMIT);
            }
        });
        row(R.id.edit_drug_units_remaining_row, R.string.edit_drug_units_remaining, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The format shows two decimals and the refill units; for example, 12.5 with units
                // "tablets" is shown as "12.50 tablets".
                InputNumberActivity.launch(activity, getString(R.string.edit_drug_units_remaining),
                        getString(R.string.edit_drug_units_remaining), drug.getUnitsRemaining(), 4, 2,
                        "%.2f " + drug.getRefillUnits(), R.string.edit_drug_units_remaining_help,
                        REQUEST_UNITS_REMAINING);
            }
        });
        row(R.id.edit_drug_refills_remaining_row, R.string.edit_drug_refills_remaining, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The format shows whole numbers only.
                InputNumberActivity.launch(activity, getString(R.string.edit_drug_refills_remaining),
                        getString(R.string.edit_drug_refills_remaining), drug.getRefillsRemaining(), 2, 0, "%.0f",
                        R.string.edit_drug_refills_remaining_help, REQUEST_REFILLS);
            }
        });
        row(R.id.edit_drug_expiration_row, R.string.edit_drug_expiration, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PillpopperDay day = drug.getExpirationDate();
                // The picker opens on the current expiration, or today when none is set. Delete is
                // offered only when there is a date to clear.
                InputTimeDateActivity.newBuilder(activity, REQUEST_EXPIRATION)
                        .setTitle(getString(R.string.edit_drug_expiration))
                        .selectDate(day != null ? day : PillpopperDay.today())
                        .allowCancel(true)
                        .allowDelete(day != null)
                        .show();
            }
        });
        row(R.id.edit_drug_directions_row, R.string.edit_drug_directions, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputTextActivity.start(activity, getString(R.string.edit_drug_directions), drug.getDirections(),
                        getString(R.string.edit_drug_directions_prompt), REQUEST_DIRECTIONS);
            }
        });
        row(R.id.edit_drug_notes_row, R.string.edit_drug_notes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputTextActivity.start(activity, getString(R.string.edit_drug_notes), drug.getNotes(),
                        getString(R.string.edit_drug_notes_prompt), REQUEST_NOTES);
            }
        });
    }

    /**
     * A null or empty value shows the shared "not set" text.
     */
    private void setValue(int rowId, String value) {
        ((LabelledTextView) findViewById(rowId)).setValue(
                value == null || value.isEmpty() ? getString(R.string.edit_drug_not_set) : value);
    }

    private void refreshRows() {
        Schedule schedule = drug.getSchedule();
        DoseFieldType_NumericWithUnits unitsPerDose = drug.getDrugType().getUnitsPerDoseFieldType();
        PillpopperDay expiration = drug.getExpirationDate();

        setValue(R.id.edit_drug_name_row, drug.getName());
        setValue(R.id.edit_drug_dosage_row, drug.getDosageDescription());
        setValue(R.id.edit_drug_units_per_dose_row, unitsPerDose.getDisplayString(drug.getUnitsPerDoseData(), false));
        setValue(R.id.edit_drug_type_row, drug.getDrugType().getDrugTypeName());
        setValue(R.id.edit_drug_person_row, Person.describePersonForDisplay(activity, drug.getPerson()));
        setValue(R.id.edit_drug_schedule_row, schedule.describe(activity));
        setValue(R.id.edit_drug_limit_row, schedule.getLimitDescription(activity));
        setValue(R.id.edit_drug_units_remaining_row, drug.describeUnitsRemaining());
        // String.valueOf never yields an empty string, so this row never shows "not set".
        setValue(R.id.edit_drug_refills_remaining_row, String.valueOf(drug.getRefillsRemaining()));
        // A missing expiration shows its own "none" text rather than "not set".
        setValue(R.id.edit_drug_expiration_row, expiration == null ? getString(R.string.edit_drug_expiration_none)
                : PillpopperDay.getLocalizedString(expiration, true, 0, activity));
        setValue(R.id.edit_drug_directions_row, drug.getDirections());
        setValue(R.id.edit_drug_notes_row, drug.getNotes());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled replies change nothing and skip the redraw.
        if (resultCode != RESULT_OK || drug == null)
            return;
        switch (requestCode) {
            case REQUEST_NAME:
                // A drug picked from the drug database names the drug; otherwise the typed name.
                DrugSearchResults.DrugEntry entry = EditDrugNameActivity.getSelectedDrugVariant(activity, data);
                // A database pick wins over typed text. An empty or missing name keeps the old
                // name.
                String name = entry != null ? entry.toString() : InputTextActivity.getResultText(data);
                if (name != null && !name.isEmpty())
                    drug.setName(name);
                break;
            case REQUEST_DOSAGE:
                drug.setDosageDescription(InputTextActivity.getResultText(data));
                break;
            case REQUEST_UNITS_PER_DOSE:
                DoubleAndString unitsPerDose = EditNumberWithUnitsActivity.getReturnedData(activity, data);
                drug.setUnitsPerDoseData(unitsPerDose);
                break;
            case REQUEST_TYPE:
                DrugType type = PickDrugTypeActivity.getSelectedDrugType(activity, data);
                // A missing type keeps the current one.
                if (type != null)
                    drug.setDrugType(type);
                break;
            case REQUEST_PERSON:
                drug.setPerson(PickPersonActivity.getSelectedPerson(activity, data));
                break;
            case REQUEST_SCHEDULE:
                drug.setSchedule(EditScheduleActivity.readResultSchedule(activity, data));
                break;
            case REQUEST_LIMIT:
                Schedule.DailyLimitType limitType = EditLimitActivity.getLimitType(activity, data);
                // A missing limit type leaves the schedule as it was.
                if (limitType != null) {
                    // The limit is set on the object returned by copy(), which setSchedule then
                    // installs on the drug.
                    Schedule schedule = drug.getSchedule().copy();
                    schedule.setDailyLimitType(limitType);
                    schedule.setDailyLimit(EditLimitActivity.getLimitValue(data));
                    drug.setSchedule(schedule);
                }
                break;
            case REQUEST_UNITS_REMAINING:
                drug.setUnitsRemaining(InputNumberActivity.getResultNumber(data));
                break;
            case REQUEST_REFILLS:
                // Rounded to the nearest whole number; for example, 2.5 becomes 3.
                drug.setRefillsRemaining(Math.round(InputNumberActivity.getResultNumber(data)));
                break;
            case REQUEST_EXPIRATION:
                // A delete returns no date and clears the expiration.
                drug.setExpirationDate(InputTimeDateActivity.dayFromIntent(data));
                break;
            case REQUEST_DIRECTIONS:
                drug.setDirections(InputTextActivity.getResultText(data));
                break;
            case REQUEST_NOTES:
                drug.setNotes(InputTextActivity.getResultText(data));
                break;
        }
        // Every accepted reply redraws all rows, because one change, such as the type, can affect
        // several rows.
        refreshRows();
    }

    private void save() {
        String name = drug.getName();
        // A name of only spaces counts as missing.
        if (name == null || name.trim().isEmpty()) {
            DialogHelper.showMessageById(activity, R.string.edit_drug_name_required);
            return;
        }
        finishWithDrug();
    }

    private void finishWithDrug() {
        try {
            Intent data = new Intent();
            // Uses the same marshalled form as start, so unmarshalDrug can parse it back.
            data.putExtra(RETURNED_DRUG_KEY, marshalDrug(drug));
            setResult(RESULT_OK, data);
        } catch (IOException e) {
            // If the drug can't be written, the caller gets RESULT_CANCELED and the edits are
            // lost.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
