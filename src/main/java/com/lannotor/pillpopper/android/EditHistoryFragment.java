/*
 * Shows the dose history of one drug or one person as a day-grouped list, with an edit mode that
 * lets the user add, edit, delete or clear entries and a share action that emails the list.
 * viewHistory starts the screen with the person and drug GUIDs as intent extras. initViews
 * resolves them and wires the buttons, and refreshView rebuilds the HistoryAdapter from
 * History.collectHistory each time it runs. The adapter holds day-header Strings and HistoryEntry
 * objects side by side, and EditableHistoryEntryView renders either kind. Edits go through
 * EditHistoryEntryActivity and come back in onActivityResult, and a state listener registered
 * between onResume and onPause refreshes the list when the shared state changes.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.model.HistoryEntry;
import com.lannotor.pillpopper.android.util.IntentExtras;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.LabelledTextViewDrugName;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.History;
import com.lannotor.pillpopper.model.HistoryEntry_TakeSkipMiss;
import com.lannotor.pillpopper.model.HourMinute;
import com.lannotor.pillpopper.model.Person;
import com.lannotor.pillpopper.model.PillpopperDay;
import com.lannotor.pillpopper.model.StateUpdateListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.lannotor.pillpopper.R;

public class EditHistoryFragment  extends ContentActivity {
    private static final String FEELING_KEY = "Feeling";
    private static final String MED_TECH_ID_KEY = "medTechId";
    private static final String SKIP_REASON_KEY = "skipReason";
    private static final String CHANGE_DOSE_COUNT_KEY = "changeDoseCount";
    private static final String CHANGE_DOSE_KEY = "changeDose";
    private static final String CHANGE_SCHEDULE_KEY = "changeSchedule";
    private static final String CHANGE_DRUG_TYPE_KEY = "changeDrugType";
    private static final String CHANGE_DIRECTION_KEY = "changeDirection";
    private static final String SAVED_ENTRY_KEY = "KEY_SAVED_HISTORY_ENTRY_BEING_EDITED";
    private static final String PREVIOUS_EDIT_MODE_KEY = "KEY_PREVIOUS_EDIT_MODE";
    private static final String OUT_PATIENT_MODE = "OUT_PATIENT";
    /**
     * Toggled by the enter-edit and done buttons and menu items; it decides which controls
     * refreshView shows and whether bindEntry adds per-entry edit and delete buttons.
     */
    private boolean editMode = false;
    private static final int EDIT_ENTRY_REQUEST = 1;
    private static final int DELETE_ENTRY_REQUEST = 2;
    private static final String PERSON_ID_KEY = "KEY_PERSON_ID";
    private static final String DRUG_ID_KEY = "KEY_DRUG_ID";
    private static final String IS_FROM_INFO_KEY = "isFromInfo";
    private static final String SYMPTOMS_KEY = "Symptoms";
    private static final String NOTES_KEY = "Notes";
    private static final String TYPE_KEY = "Type";
    private Person person;
    private Drug drug;
    private boolean launchedFromInfo;
    private View enterEditButton;
    private ImageButton exitEditButton;
    private View shareButton;
    private MenuItem editMenuItem;
    private MenuItem doneMenuItem;
    private MenuItem shareMenuItem;
    private TextView headerText;
    private LabelledTextViewDrugName drugNameView;
    private ListView historyListView;
    private View clearHistoryButton;
    /**
     * Set when an entry's edit button is tapped and kept across instance-state saves, so the
     * returned DELETE_ENTRY_REQUEST result can remove the original entry.
     */
    private HistoryEntry entryBeingEdited;
    private DoseCastPreferences appPrefs;
    private HistoryAdapter adapter;
    private String personOrDrugName;
    /**
     * Filled by refreshView and read by shareHistory and the clear-history button, so those
     * actions use the list as last displayed.
     */
    private ArrayList<HistoryEntry> historyEntries = null;

    /**
     * Matches drugs by reference. When a drug was given, only that same Drug instance matches;
     * otherwise it is every drug whose getPerson() is the same Person object as the field.
     * onStateUpdated fires once per matching drug, so a person with three drugs sends three
     * notifications, and each can reach stateListener.
     */
    private void deleteAllHistory() {
        for (Drug d : getState().getDrugList().getAll())
            if ((drug != null) ? (drug == d) : (person == d.getPerson())) {
                d.getHistory().deleteAllEntries();
                AppLog.log("SYNC: Syncing... inside EditHistoryFragment, before calling onStateUpdated()");
                getState().onStateUpdated();
            }
    }

    /**
     * The menu items stay null until populateMenu runs, so the null checks let refreshView call
     * this before the options menu exists. Edit and share are visible together outside edit mode,
     * and done is visible only inside it.
     */
    private void updateMenuItems() {
        if (editMode) {
            if (editMenuItem != null) editMenuItem.setVisible(false);
            if (doneMenuItem != null) doneMenuItem.setVisible(true);
            if (shareMenuItem != null) shareMenuItem.setVisible(false);
        } else {
            if (editMenuItem != null) editMenuItem.setVisible(true);
            if (doneMenuItem != null) doneMenuItem.setVisible(false);
            if (shareMenuItem != null) shareMenuItem.setVisible(true);
        }
    }

    /**
     * Dereferences the views and adapter assigned in initViews, so it must not run before them. It
     * is called on resume, by the mode buttons and menu items, after dialogs confirm a deletion,
     * after onActivityResult and from stateListener.
     */
    final void refreshView() {
        updateMenuItems();
        if (editMode) {
            enterEditButton.setVisibility(View.GONE);
            exitEditButton.setVisibility(View.VISIBLE);
            headerText.setVisibility(View.VISIBLE);
            drugNameView.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            clearHistoryButton.setVisibility(View.VISIBLE);

        } else {
            enterEditButton.setVisibility(View.VISIBLE);
            exitEditButton.setVisibility(View.GONE);
            headerText.setVisibility(View.VISIBLE);
            drugNameView.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            clearHistoryButton.setVisibility(View.GONE);

        }
        // Preferences are re-read on every refresh so the patient-type check below and
        // shareHistory see current values.
        appPrefs = new DoseCastPreferences(activity);
        historyEntries = History.collectHistory(getState(), drug, person ,appPrefs);

        if (drug != null)
            personOrDrugName = drug.getName();
        else
            personOrDrugName = Person.describePersonForDisplay(activity, person);

        // The day count goes into both header formats, so the header says how many days of history
        // were searched even when nothing was found.
        long numberOfDaysRetrieved = getState().getDoseHistoryDays();

        if (historyEntries.size() == 0) {
            headerText.setText(String.format(activity.getString(R.string.history_empty_header),
                    personOrDrugName,
                    numberOfDaysRetrieved));
            historyListView.setVisibility(View.INVISIBLE);
        } else {
            headerText.setText(String.format(activity.getString(R.string.history_header),
                    personOrDrugName,
                    numberOfDaysRetrieved));
            historyListView.setVisibility(View.VISIBLE);

            adapter.clear();

            // Inserts a localized day header whenever an entry's local day differs from the one
            // before it. For entries Mon 08:00, Mon 20:00 and Tue 08:00 the adapter receives five
            // items: Mon header, entry, entry, Tue header, entry. Only adjacent entries are
            // compared, so a day that reappears after another day gets a second header.
            PillpopperDay lastPillpopperDay = null;
            for (HistoryEntry he : historyEntries) {
                PillpopperDay pillpopperDay = he.getEventTime().getLocalDay();
                if (lastPillpopperDay == null || !lastPillpopperDay.equals(pillpopperDay)) {
                    adapter.add(PillpopperDay.getLocalizedString(pillpopperDay, true, R.string.day_header_format, activity));
                    lastPillpopperDay = pillpopperDay;
                }
                adapter.add(he);
            }
            adapter.notifyDataSetChanged();
        }
        // Runs after the edit-mode branch, so in out-patient mode it overrides the VISIBLE set
        // there for the enter-edit button.
        if(appPrefs.getPatientType().equals(OUT_PATIENT_MODE)){
            enterEditButton.setVisibility(View.GONE);
        }
    }

    /**
     * In out-patient mode the email is labelled with the formatted GUID of the selected
     * out-patient rather than the person or drug name. It depends on appPrefs and historyEntries
     * having been set by an earlier refreshView.
     */
    private void shareHistory() {
        if(appPrefs.getPatientType().equals(OUT_PATIENT_MODE)){
            HistoryEntry.sendEmail(activity, historyEntries,
                    AppUtils.formatGuid(appPrefs.getSelectedOutPatientGuid()));
        }
        else{
            HistoryEntry.sendEmail(activity, historyEntries, personOrDrugName);
        }

    }

    /**
     * Either argument may be null, and only non-null ones are written as extras. If both are given
     * it only logs and returns, so no screen opens. from_info is passed on to switch off refreshes
     * from state notifications.
     */
    public static void viewHistory(BaseActivity act, Person p, Drug d, boolean from_info) {
        if (p != null && d != null) {
            AppLog.log("EditHistoryActivity::viewHistory: ERROR: can select person or drug, not both");
            return;
        }
        Intent intent = new Intent(act, EditHistoryFragment.class);
        if (p != null) {
            intent.putExtra(PERSON_ID_KEY, p.getGuid());
        }
        if (d != null) {
            intent.putExtra(DRUG_ID_KEY, d.getGuid());
        }
        intent.putExtra(IS_FROM_INFO_KEY,from_info);
        act.startActivity(intent);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Restores the mode and the entry under edit so an edit result that arrives after the
        // activity is recreated still finds the original entry. If the saved extra cannot be read,
        // entryBeingEdited becomes null and only the returned result is applied.
        if (savedInstanceState != null) {
            editMode = savedInstanceState.getBoolean(PREVIOUS_EDIT_MODE_KEY, false);
            try {
                entryBeingEdited = runtime.fromBundle(activity, savedInstanceState).
                        get(SAVED_ENTRY_KEY, HistoryEntry.class);
            } catch (IntentExtras.ExtrasException e) {
                entryBeingEdited = null;
            }
        }
        appPrefs = new DoseCastPreferences(activity);

        // When the host uses an options menu, the menu items duplicate the bottom button bar, so
        // the bar and its divider are hidden.
        if (usesOptionsMenu()) {
            findViewById(R.id.button_bar).setVisibility(View.GONE);
            findViewById(R.id.button_bar_divider).setVisibility(View.GONE);
        }
        TextView titleView = findViewById(R.id.title_text);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.history_title));

        person = (Person) getState().getPersonList().getItemById(activity.getIntent()
                .getStringExtra(PERSON_ID_KEY));
        drug = getState().getDrugList().getDrugByGuid(activity.getIntent()
                .getStringExtra(DRUG_ID_KEY));
        launchedFromInfo = activity.getIntent().getBooleanExtra(IS_FROM_INFO_KEY, false);
        headerText = findViewById(R.id.history_header_text);
        historyListView = findViewById(R.id.history_list);
        // The adapter starts empty; refreshView clears it and refills it on each call.
        adapter = new HistoryAdapter();
        historyListView.setAdapter(adapter);

        findViewById(R.id.close_button).setVisibility(View.GONE);

        ((ImageButton) findViewById(R.id.edit_button)).setColorFilter(
                getColor(R.color.icon_tint)
        );
        enterEditButton = findViewById(R.id.edit_button);
        enterEditButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View V) {
                editMode = true;
                refreshView();
            }
        });
        exitEditButton = findViewById(R.id.done_button);
        exitEditButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View V) {
                editMode = false;
                refreshView();
            }
        });
        exitEditButton.setColorFilter(getColor(R.color.icon_tint));
        drugNameView = findViewById(R.id.add_entry_drug_name);
        // In edit mode this view acts as the add-entry control. It passes a null entry with
        // EDIT_ENTRY_REQUEST, so onActivityResult applies the result as a new entry without
        // deleting anything first.
        drugNameView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getState().getDrugList().size() == 0) {
                    DialogHelper.showMessageById(activity, R.string.no_drugs_message);
                } else {
                    EditHistoryEntryActivity.launch(getHostActivity(),
                            person, null, drug, EDIT_ENTRY_REQUEST);
                }
            }
        });
        shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareHistory();
            }
        });
        clearHistoryButton = findViewById(R.id.clear_history_button);
        // With nothing to clear it shows the current header text, which is then the empty-history
        // message, instead of asking. Otherwise it asks for confirmation naming the person or
        // drug, then deletes and refreshes.
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (historyEntries == null || historyEntries.size() == 0) {
                    DialogHelper.showMessageText(activity, headerText.getText());
                } else {
                    DialogHelper.showQuestion(activity,
                            String.format(getString(R.string.clear_history_question),
                                    personOrDrugName),
                            new DialogHelper.ConfirmedListener() {
                                public void onConfirmed() {
                                    deleteAllHistory();
                                    refreshView();
                                }
                            });
                }
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.edit_history;
    }

    @Override
    protected void populateMenu(Menu menu) {
        // Each item repeats the action of its matching button. The final updateMenuItems brings
        // visibility in line with editMode, which may already be true after a restore.
        createMenuInflater().inflate(R.menu.edit_history_menu, menu);

        shareMenuItem = menu.findItem(R.id.menu_share);
        shareMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                shareHistory();

                return true;
            }
        });

        editMenuItem = menu.findItem(R.id.menu_edit);
        editMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                editMode = true;
                refreshView();

                return true;
            }
        });

        doneMenuItem  = menu.findItem(R.id.menu_done);
        doneMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                editMode = false;
                refreshView();

                return true;
            }
        });

        updateMenuItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JSONObject doseLogData = new JSONObject();
        appPrefs = new DoseCastPreferences(activity);
        try {
            doseLogData.put(MED_TECH_ID_KEY, appPrefs.getTechnicianName());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Results other than RESULT_OK change no data, but the list is still refreshed below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case EDIT_ENTRY_REQUEST:
                    // User created new entry, which was sent over inside "data".
                    EditHistoryEntryActivity.applyReturnedResult(activity, data);
                    break;

                case DELETE_ENTRY_REQUEST:
                    // User edited this entry and saved it, which was sent over inside "data".
                    // The old entry is deleted before the edited one is applied.
                    if (entryBeingEdited != null) {
                        // Clearing the field after deleting stops a later result from deleting the
                        // same entry a second time.
                        entryBeingEdited.delete(getState().getDrugList());
                        entryBeingEdited = null;
                    }
                    EditHistoryEntryActivity.applyReturnedResult(activity, data);
                    break;
            }
        }
        refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused the screen ignores state updates; onResume refreshes before registering
        // again, so changes made in the meantime still appear.
        getState().getStateNotifier().unregisterStateUpdatedListener(stateListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshView();
        getState().getStateNotifier().registerStateUpdatedListener(stateListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved together with entryBeingEdited and read back in initViews.
        outState.putBoolean(PREVIOUS_EDIT_MODE_KEY, editMode);
        try {
            runtime.fromBundle(activity,
                    outState).put(SAVED_ENTRY_KEY, entryBeingEdited);
        } catch (IntentExtras.ExtrasException e) {}

    }

    /**
     * Screens opened from the info view ignore state notifications and change only on resume and
     * through their own actions.
     */
    StateUpdateListener stateListener = new StateUpdateListener() {
        public void onStateUpdated() {
            if (!launchedFromInfo)
                refreshView();
        }
    };



    /**
     * A single row type used for both day headers and entries. Because the adapter recycles rows
     * of either kind, every bind sets the visibility of each part it uses instead of relying on
     * the layout defaults.
     */
    class EditableHistoryEntryView extends LinearLayout {
        private TextView headerView;
        private CardView cardView;
        private View detailsContainer;
        private TextView timeView;
        private TextView lateView;
        private TextView descriptionView;
        private TextView opBadgeView;
        private View actionRow;
        private View editButton;
        private View deleteButton;
        private TextView symptomsView;
        private TextView notesView;
        private LinearLayout detailsRow;
        private LinearLayout symptomsRow;
        private LinearLayout notesRow;
        private LinearLayout typeRow;
        private LinearLayout feelingRow;
        private TextView typeView;
        private TextView feelingView;

        public EditableHistoryEntryView() {
            super(activity);

            // Inflates the row layout into this LinearLayout, so the findViewById calls below
            // search the row's own children.
            inflater.inflate(R.layout.editable_history_entry, this);

            headerView = findViewById(R.id.entry_day_header);
            cardView = findViewById(R.id.entry_card);
            detailsContainer = findViewById(R.id.entry_details);
            timeView = findViewById(R.id.entry_time);
            lateView = findViewById(R.id.entry_late);
            descriptionView = findViewById(R.id.entry_description);
            opBadgeView = findViewById(R.id.entry_op_badge);
            actionRow = findViewById(R.id.entry_action_row);
            editButton = findViewById(R.id.entry_edit_button);
            deleteButton = findViewById(R.id.entry_delete_button);
            symptomsView = findViewById(R.id.entry_symptoms);
            notesView = findViewById(R.id.entry_notes);
            detailsRow = findViewById(R.id.entry_extra_details);
            symptomsRow = findViewById(R.id.entry_symptoms_row);
            notesRow = findViewById(R.id.entry_notes_row);
            notesRow = findViewById(R.id.entry_notes_row);
            notesRow = findViewById(R.id.entry_notes_row);
            typeRow = findViewById(R.id.entry_type_row);
            feelingRow = findViewById(R.id.entry_feeling_row);
            typeView = findViewById(R.id.entry_type);
            feelingView = findViewById(R.id.entry_feeling);

        }

        /**
         * When the dose log data has a medTechId value, it is appended in brackets. A description
         * D with technician value T shows as "D [T]".
         */
        private void bindEntry(final HistoryEntry entry) {
            headerView.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
            detailsContainer.setVisibility(View.VISIBLE);
            final JSONObject logData = entry.getDoseLogData();
            if(logData != null) {
                if(AppUtils.optTrimmedString(entry.getDoseLogData(), MED_TECH_ID_KEY) == null) {
                    descriptionView.setText(entry.getDescription(activity.getAppContext(), true));

                } else {
                String description = entry.getDescription(activity.getAppContext(), true) + " [" + AppUtils.optTrimmedString(entry.getDoseLogData(), MED_TECH_ID_KEY) +"]";
                    descriptionView.setText(description);

                }
            }
            else descriptionView.setText(entry.getDescription(activity.getAppContext(), true));
            // A badge appears only for Missed and Skipped entries, with text and background chosen
            // by type. Other entries hide it.
            if (entry.getOp() == HistoryEntry.OpType.Missed || entry.getOp() == HistoryEntry.OpType.Skipped) {
                opBadgeView.setVisibility(View.VISIBLE);
                if (entry.getOp() == HistoryEntry.OpType.Skipped) {
                    opBadgeView.setText(R.string.skipped);
                    opBadgeView.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.skipped_badge_background));
                } else {
                    opBadgeView.setText(R.string.missed);
                    opBadgeView.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.missed_badge_background));
                }
            } else {
                opBadgeView.setVisibility(View.GONE);
                opBadgeView.setBackgroundColor(getResources().getColor(R.color.badge_default));
            }
            timeView.setText(HourMinute.getLocalizedString(entry.getEventTime().getLocalHourMinute(), activity));
            // A null late description means the entry was not late, so the late label is hidden.
            String lateDescription =
                    HistoryEntry_TakeSkipMiss.getLateDescription(runtime, entry);
            if (lateDescription == null) {
                lateView.setVisibility(View.GONE);
            } else {
                lateView.setVisibility(View.VISIBLE);
                lateView.setText(lateDescription);
            }

            //set symptoms and notes values to textview
            if (logData != null) {
                String changeDoseCountString = AppUtils.optTrimmedString(entry.getDoseLogData(), CHANGE_DOSE_COUNT_KEY);
                String changeDoseString = AppUtils.optTrimmedString(entry.getDoseLogData(), CHANGE_DOSE_KEY);
                String changeDirectionString = AppUtils.optTrimmedString(entry.getDoseLogData(), CHANGE_DIRECTION_KEY);
                String changeDrugTypeString = AppUtils.optTrimmedString(entry.getDoseLogData(), CHANGE_DRUG_TYPE_KEY);
                String changeScheduleString = AppUtils.optTrimmedString(entry.getDoseLogData(), CHANGE_SCHEDULE_KEY);
                // The four has() checks run in a fixed order and each later match overwrites the
                // earlier one. If an entry has both changeDose and changeSchedule, the schedule
                // text wins; priority rises from dose to direction, drug type and schedule.
                String changeString = "";
                if(entry.getDoseLogData().has(CHANGE_DOSE_KEY)){
                    changeString = AppUtils.optTrimmedString(entry.getDoseLogData(), CHANGE_DOSE_KEY);
                }
                if(entry.getDoseLogData().has(CHANGE_DIRECTION_KEY)){
                    changeString = AppUtils.optTrimmedString(entry.getDoseLogData(), CHANGE_DIRECTION_KEY);
                }
                if(entry.getDoseLogData().has(CHANGE_DRUG_TYPE_KEY)){
                    changeString = AppUtils.optTrimmedString(entry.getDoseLogData(), CHANGE_DRUG_TYPE_KEY);
                }
                if(entry.getDoseLogData().has(CHANGE_SCHEDULE_KEY)){
                    changeString = AppUtils.optTrimmedString(entry.getDoseLogData(), CHANGE_SCHEDULE_KEY);
                }

                // A non-empty changeDoseCount takes precedence. Its text replaces the description
                // entirely, with no technician suffix, and the symptom and notes rows are hidden.
                if ((changeDoseCountString != null) && !changeDoseCountString.equals(""))
                {
                    detailsRow.setVisibility(View.GONE);
                    symptomsRow.setVisibility(View.GONE);
                    descriptionView.setText(changeDoseCountString);
                    notesView.setVisibility(View.GONE);
                    notesRow.setVisibility(View.GONE);
                }
                else if (((changeDoseString != null) && !changeDoseString.equals("") || (changeDirectionString != null) && !changeDirectionString.equals("")) || ((changeDrugTypeString != null) && !changeDrugTypeString.equals("")) || ((changeScheduleString != null) && !changeScheduleString.equals("")))
                {
                    // Any non-empty change field shows the chosen change text in place of the
                    // description, with the technician suffix when one is present, and hides the
                    // symptom and notes rows.
                    detailsRow.setVisibility(View.GONE);
                    symptomsRow.setVisibility(View.GONE);
                    if(AppUtils.optTrimmedString(entry.getDoseLogData(), MED_TECH_ID_KEY) == null) {
                        descriptionView.setText(changeString);

                    } else {
                        changeString=changeString+" [" + AppUtils.optTrimmedString(entry.getDoseLogData(), MED_TECH_ID_KEY) +"]";
                        descriptionView.setText(changeString);

                    }
                    notesView.setVisibility(View.GONE);
                    notesRow.setVisibility(View.GONE);
                }
                else {
                    // Plain entries show up to four optional detail rows: symptoms, notes, type
                    // and feeling. Each value has its first letter upper-cased, so "headache"
                    // becomes "Headache". The length check guarantees substring(0, 1) has a
                    // character to take. Any present value makes the shared details row visible.
                    String symptom = AppUtils.optTrimmedString(entry.getDoseLogData(), SYMPTOMS_KEY);
                    String notes = AppUtils.optTrimmedString(entry.getDoseLogData(), NOTES_KEY);
                    String type = AppUtils.optTrimmedString(entry.getDoseLogData(), TYPE_KEY);
                    String feeling = AppUtils.optTrimmedString(entry.getDoseLogData(), FEELING_KEY);
                    if (symptom != null && symptom.length() > 0 && !symptom.equals("")) {
                        detailsRow.setVisibility(View.VISIBLE);
                        symptomsRow.setVisibility(View.VISIBLE);
                        String capitalizeSymptom = symptom.substring(0, 1).toUpperCase() + symptom.substring(1);

                        symptomsView.setText(capitalizeSymptom);
                        symptomsView.setVisibility(View.VISIBLE);
                    } else {
                        symptomsView.setVisibility(View.GONE);
                        symptomsRow.setVisibility(View.GONE);
                    }
                    if (notes != null && notes.length() > 0 && !notes.equals("")) {
                        notesRow.setVisibility(View.VISIBLE);
                        detailsRow.setVisibility(View.VISIBLE);
                        String capitalizeNotes = notes.substring(0, 1).toUpperCase() + notes.substring(1);

                        notesView.setText(capitalizeNotes);
                        notesView.setVisibility(View.VISIBLE);
                    } else {
                        notesView.setVisibility(View.GONE);
                        notesRow.setVisibility(View.GONE);
                    }

                    if (type != null && type.length() > 0 && !type.equals("")) {
                        typeRow.setVisibility(View.VISIBLE);
                        detailsRow.setVisibility(View.VISIBLE);
                        String capitalizeType = type.substring(0, 1).toUpperCase() + type.substring(1);

                        typeView.setText(capitalizeType);
                        typeView.setVisibility(View.VISIBLE);
                    } else {
                        typeView.setVisibility(View.GONE);
                        typeRow.setVisibility(View.GONE);
                    }

                    if (feeling != null && feeling.length() > 0 && !feeling.equals("")) {
                        feelingRow.setVisibility(View.VISIBLE);
                        detailsRow.setVisibility(View.VISIBLE);
                        String capitalizefeeling = feeling.substring(0, 1).toUpperCase() + feeling.substring(1);

                        feelingView.setText(capitalizefeeling);
                        feelingView.setVisibility(View.VISIBLE);
                    } else {
                        feelingView.setVisibility(View.GONE);
                        feelingRow.setVisibility(View.GONE);
                    }

                }

            }else {
                // Without dose log data, every optional detail row is hidden.
                symptomsView.setVisibility(View.GONE);
                notesView.setVisibility(View.GONE);
                detailsRow.setVisibility(View.GONE);
                symptomsRow.setVisibility(View.GONE);
                notesRow.setVisibility(View.GONE);
                feelingRow.setVisibility(View.GONE);
                typeRow.setVisibility(View.GONE);
            }

            // Show edit/delete buttons only if we're in edit mode.
            if (!editMode) {
                deleteButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                // Listeners are reattached on each bind because a recycled row may now show a
                // different entry. After confirmation the entry is removed from the drug list and
                // the whole list is rebuilt.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        DialogHelper.showQuestionById(activity, R.string.delete_entry_question, new DialogHelper.ConfirmedListener() {
                            public void onConfirmed() {
                                entry.delete(getState().getDrugList());
                                refreshView();
                            }
                        });
                    }
                });
                editButton.setVisibility(View.VISIBLE);
                editButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Remembered so onActivityResult can delete the original entry before
                        // applying the edited copy returned under DELETE_ENTRY_REQUEST.
                        entryBeingEdited = entry;
                        EditHistoryEntryActivity.launch(getHostActivity(),
                                person, entry, drug, DELETE_ENTRY_REQUEST);
                    }
                });

                // Dose-count change entries can be deleted but not edited. INVISIBLE hides the
                // edit button and keeps its space, so the delete button does not shift between
                // rows.
                if(logData != null) {
                    String changeDoseCountString = AppUtils.optTrimmedString(entry.getDoseLogData(), CHANGE_DOSE_COUNT_KEY);
                    if ((changeDoseCountString != null) && !changeDoseCountString.equals(""))
                    {
                        editButton.setVisibility(View.INVISIBLE);
                        }
                    else {
                        editButton.setVisibility(View.VISIBLE);
                        }
                }else {
                    editButton.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Hides the card, details and extra-details row that an entry bind may have left visible
         * on this recycled row.
         */
        private void bindHeader(final String header) {
            headerView.setVisibility(View.VISIBLE);
            detailsContainer.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
            detailsRow.setVisibility(View.GONE);
            headerView.setText(header);
        }


        /**
         * Strings from refreshView are day headers and HistoryEntry objects are entries. Any other
         * type is only logged, and the row keeps its previous content.
         */
        public void setData(final Object obj) {
            if (obj instanceof HistoryEntry) {
                bindEntry((HistoryEntry) obj);
            } else if (obj instanceof String) {
                bindHeader((String) obj);
            } else {
                AppLog.log("EditHistoryActivity::EditableHistoryEntryView::setData: unknown class!");
            }
        }
    }

    /**
     * Resource id 0 is passed because getView is overridden and the inherited text-view inflation
     * is never used. Items are a mix of header Strings and HistoryEntry objects.
     */
    private class HistoryAdapter extends ArrayAdapter<Object> {
        public HistoryAdapter() {
            super(activity, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EditableHistoryEntryView ehE;

            // The cast relies on getView being the only source of row views, and every row it
            // returns is an EditableHistoryEntryView.
            if (convertView == null)
                ehE = new EditableHistoryEntryView();
            else
                ehE = (EditableHistoryEntryView) convertView;
            ehE.setData(getItem(position));

            return ehE;
        }
    }
}
