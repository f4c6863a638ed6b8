/*
 * Lets the user add a new dose-history entry, or edit an existing one, for a chosen drug belonging
 * to one person, and turns the confirmed choices into a history record. The static launch packs
 * either an existing entry's fields or empty defaults into intent extras and starts this screen
 * for a result. onCreate reads those extras, or the saved-instance bundle after recreation, into
 * the activity's fields. Each row opens a picker whose result onActivityResult stores back into a
 * field before refreshViews redraws the rows. The OK button checks drug, action and event time and
 * writes the fields into a result intent, which the static applyReturnedResult reads on the
 * calling activity to add the matching entry to the drug.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DurationFormatter;
import com.lannotor.pillpopper.android.util.IntentExtras;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.LabelledTextView;
import com.lannotor.pillpopper.android.view.PickListView.ListItem;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.HistoryEntry;
import com.lannotor.pillpopper.model.HistoryEntry.OpType;
import com.lannotor.pillpopper.model.HistoryEntry_Postpone;
import com.lannotor.pillpopper.model.HistoryEntry_Refill;
import com.lannotor.pillpopper.model.HistoryEntry_TakeSkipMiss;
import com.lannotor.pillpopper.model.HourMinute;
import com.lannotor.pillpopper.model.Person;
import com.lannotor.pillpopper.model.PillpopperDay;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.Schedule.SchedType;
import com.lannotor.pillpopper.model.Types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.lannotor.pillpopper.R;

/**
 * Handles clicks itself only for the type row and the five feeling icons. Every other row gets its
 * own anonymous listener in onCreate.
 */
public class EditHistoryEntryActivity extends BaseActivity implements
        OnClickListener {

    /**
     * Labelled rows whose values refreshViews rewrites from the plain fields below. Each row's
     * click listener is set in onCreate and opens the picker for that field.
     */
    private LabelledTextView drugView;
    private LabelledTextView actionView;
    private LabelledTextView postponeView;
    private LabelledTextView refillView;
    private LabelledTextView eventTimeView;
    private LabelledTextView scheduledTimeView;
    private LabelledTextView symptomsView;
    private LabelledTextView notesView;
    /**
     * Shown only when refreshViews sees a Taken_Log action together with a drug found for
     * drugGuid; hidden for every other action.
     */
    private LinearLayout detailsLayout;

    /**
     * Toggled together with scheduledTimeView in refreshViews, so the divider is never visible
     * without its row.
     */
    private View scheduledDivider;

    /**
     * Shows the chosen type name, with a dot icon tinted in that type's colour.
     */
    private TextView typeText;
    private RelativeLayout typeRow;

    /**
     * One icon per feeling value. After a tap, onClick leaves exactly one of them showing its
     * selected drawable.
     */
    private ImageView confuseIcon;
    private ImageView frowningIcon;
    private ImageView happyIcon;
    private ImageView neutralIcon;
    private ImageView tastyIcon;

    /**
     * Limits the drug pick list built in onCreate to drugs whose person is this same instance; the
     * comparison there is by reference.
     */
    Person person;
    /**
     * Null until an action is picked for a new entry. The OK button will not finish while it is
     * null.
     */
    HistoryEntry.OpType opType;
    /**
     * Copied from the initial entry's dose log data into the result unchanged; no control on this
     * screen edits these two values.
     */
    String medTechId = "";
    String skipReason = "";
    /**
     * Changed by the type picker and the feeling icons. onCreate replaces the empty-string
     * defaults with whatever the extras hold, which may be null.
     */
    String type = "";
    String feeling = "";

    String drugGuid;
    /**
     * When the dose event happened. It must be set before OK succeeds, and refreshViews shows it
     * through formatEventTime.
     */
    PillpopperTime eventTime;
    /**
     * Filled from the launch extras only for take/skip/miss and postpone entries; null for other
     * kinds and for a new entry until picked.
     */
    PillpopperTime scheduledTime;
    /**
     * Postpone interval as returned by InputIntervalActivity; 0 when the entry being edited is not
     * a postpone.
     */
    long postponeTime;
    /**
     * Only meaningful for Refill actions; starts at 0 for any other entry kind.
     */
    double refillQuantity;
    String symptoms;
    String notes;
    /**
     * Request codes that onActivityResult switches on to decide which field a picker result
     * belongs to, so each must stay distinct.
     */
    final static private int REQUEST_DRUG = 1;
    final static private int REQUEST_ACTION = 2;
    final static private int REQUEST_POSTPONE_TIME = 3;
    final static private int REQUEST_EVENT_TIME = 4;
    final static private int REQUEST_SCHEDULED_TIME = 5;
    final static private int REQUEST_REFILL_QUANTITY = 6;
    final static private int REQUEST_SYMPTOMS = 7;
    final static private int REQUEST_NOTES = 8;
    private static final int REQUEST_TYPE = 109;

    /**
     * Extras keys that launch writes and that onCreate reads only on a fresh start.
     */
    private static final String INITIAL_PERSON_KEY = "KEY_INITIAL_PERSON";
    private static final String IS_HISTORY_EDIT_KEY = "KEY_IS_HISTORY_EDIT";
    private static final String INITIAL_DRUG_GUID_KEY = "KEY_INITIAL_DRUG_GUID";
    private static final String INITIAL_ACTION_KEY = "KEY_INITIAL_ACTION";
    private static final String INITIAL_POSTPONE_TIME_KEY = "KEY_INITIAL_POSTPONE_TIME";
    private static final String INITIAL_EVENT_TIME_KEY = "KEY_INITIAL_EVENT_TIME";
    private static final String INITIAL_SCHEDULED_TIME_KEY = "KEY_INITIAL_SCHEDULED_TIME";
    private static final String INITIAL_REFILL_QUANTITY_KEY = "KEY_INITIAL_REFILL_QUANTITY";
    private static final String INITIAL_SYMPTOMS_KEY = "KEY_INITIAL_SYMPTOMS";
    private static final String INITIAL_NOTES_KEY = "KEY_INITIAL_NOTES";

    /**
     * Used for the launch extras, for the intent sent to TypeListActivity, and for the string read
     * back from that picker's result.
     */
    private static final String TYPE_EXTRA_KEY = "Type";
    private static final String FEELING_EXTRA_KEY = "Feeling";

    /**
     * Keys used only in the saved-instance bundle, so a recreated screen restores edits made since
     * launch rather than the initial values.
     */
    private static final String SAVED_DRUG_GUID_KEY = "KEY_SAVED_DRUG_GUID";
    private static final String SAVED_ACTION_KEY = "KEY_SAVED_ACTION";
    private static final String SAVED_POSTPONE_TIME_KEY = "KEY_SAVED_POSTPONE_TIME";
    private static final String SAVED_EVENT_TIME_KEY = "KEY_SAVED_EVENT_TIME";
    private static final String SAVED_SCHEDULED_TIME_KEY = "KEY_SAVED_SCHEDULED_TIME";
    private static final String SAVED_REFILL_QUANTITY_KEY = "KEY_SAVED_REFILL_QUANTITY";
    private static final String SAVED_SYMPTOMS_KEY = "KEY_SAVED_SYMPTOMS";
    private static final String SAVED_NOTES_KEY = "KEY_SAVED_NOTES";
    private static final String SAVED_TYPE_KEY = "KEY_SAVED_TYPE";
    private static final String SAVED_FEELING_KEY = "KEY_SAVED_FEELING";

    /**
     * Keys of the result intent built by the OK button; applyReturnedResult reads the same keys.
     */
    private static final String RETURNED_DRUG_GUID_KEY = "KEY_RETURNED_DRUG_GUID";
    private static final String RETURNED_ACTION_KEY = "KEY_RETURNED_ACTION";
    private static final String RETURNED_POSTPONE_TIME_KEY = "KEY_RETURNED_POSTPONE_TIME";
    private static final String RETURNED_EVENT_TIME_KEY = "KEY_RETURNED_EVENT_TIME";
    private static final String RETURNED_SCHEDULED_TIME_KEY = "KEY_RETURNED_SCHEDULED_TIME";
    private static final String RETURNED_REFILL_QUANTITY_KEY = "KEY_RETURNED_REFILL_QUANTITY";
    private static final String RETURNED_SYMPTOMS_KEY = "KEY_RETURNED_SYMPTOMS";
    private static final String RETURNED_NOTES_KEY = "KEY_RETURNED_NOTES";
    private static final String RETURNED_TYPE_KEY = "KEY_RETURNED_TYPE";
    private static final String RETURNED_FEELING_KEY = "KEY_RETURNED_FEELING";
    private static final String CHANGE_DOSE_COUNT_KEY = "changeDoseCount";
    /**
     * These two strings serve both as extras keys and as JSON field names in dose log data, so
     * each side depends on them staying equal.
     */
    private static final String MED_TECH_ID_KEY = "medTechId";
    private static final String SKIP_REASON_KEY = "skipReason";

    /**
     * Filled by initTypes. refreshViews looks up the stored type name here to find the colour for
     * the dot.
     */
    private List<Types> types = new ArrayList<Types>();

    /**
     * Feeling values kept in the feeling field and in dose log data. refreshViews and onClick
     * compare against these exact strings.
     */
    private static final String FEELING_CONFUSE = "Confuse";
    private static final String FEELING_FROWNING = "Frowning";
    private static final String FEELING_NEUTRAL = "Neutral";
    private static final String FEELING_HAPPY = "Happy";
    private static final String FEELING_TASTY = "Tasty";

    /**
     * Packs either an existing history entry or empty defaults into intent extras and starts this
     * activity with requestId. The two numeric keys are always written, as 0L and 0. when there is
     * no value, because onCreate unboxes them with longValue and doubleValue.
     */
    public static void launch(ActivityHost fromContext, Person forPerson,
            HistoryEntry initialHistoryEntry, Drug initialDrug, int requestId) {

        // Every put comes before startActivityForResult, so if any put throws ExtrasException the
        // activity is not started.
        try {
            Intent intent = new Intent(fromContext.getContext(),
                    EditHistoryEntryActivity.class);
            IntentExtras extras = fromContext.getPreferences().fromIntent(fromContext, intent);
            extras
                    .put(INITIAL_PERSON_KEY, forPerson)
                    .put(IS_HISTORY_EDIT_KEY, initialHistoryEntry != null);

            // A non-null entry means edit mode; its drug is reached through the entry's containing
            // history.
            if (initialHistoryEntry != null) {
                extras.put(
                        INITIAL_DRUG_GUID_KEY,
                        initialHistoryEntry.getContainingHistory()
                                .getContainingDrug().getGuid());
                extras.put(INITIAL_ACTION_KEY, initialHistoryEntry.getOp());
                extras.put(INITIAL_EVENT_TIME_KEY,
                        initialHistoryEntry.getEventTime());

                // Take/skip/miss entries keep their free-text details in dose log data; each is
                // read from it under its JSON key, the same keys applyReturnedResult writes for
                // taken entries.
                if (initialHistoryEntry instanceof HistoryEntry_TakeSkipMiss) { 
                    HistoryEntry_TakeSkipMiss hem = (HistoryEntry_TakeSkipMiss) initialHistoryEntry;
                    extras.put(INITIAL_SCHEDULED_TIME_KEY,
                            hem.getScheduledTime());
                    extras.put(
                            INITIAL_SYMPTOMS_KEY,
                            AppUtils.optTrimmedString(hem.getDoseLogData(),
                                    "Symptoms"));
                    extras.put(INITIAL_NOTES_KEY, AppUtils.optTrimmedString(
                            hem.getDoseLogData(), "Notes"));
                    extras.put(TYPE_EXTRA_KEY, AppUtils.optTrimmedString(
                            hem.getDoseLogData(), "Type"));
                    extras.put(FEELING_EXTRA_KEY, AppUtils.optTrimmedString(
                            hem.getDoseLogData(), "Feeling"));
                    extras.put(MED_TECH_ID_KEY, AppUtils.optTrimmedString(
                            hem.getDoseLogData(), MED_TECH_ID_KEY));
                    extras.put(SKIP_REASON_KEY, AppUtils.optTrimmedString(
                            hem.getDoseLogData(), SKIP_REASON_KEY));
                } else if (initialHistoryEntry instanceof HistoryEntry_Postpone) {
                	// Postpone entries carry a scheduled time plus medTechId and skipReason, but
                	// no symptoms, notes, type or feeling are put for them.
                	HistoryEntry_Postpone he = (HistoryEntry_Postpone) initialHistoryEntry;
                	extras.put(INITIAL_SCHEDULED_TIME_KEY,
                            he.getScheduledTime());
                	extras.put(MED_TECH_ID_KEY, AppUtils.optTrimmedString(
                            he.getDoseLogData(), MED_TECH_ID_KEY));
                	extras.put(SKIP_REASON_KEY, AppUtils.optTrimmedString(
                            he.getDoseLogData(), SKIP_REASON_KEY));
                } else {
                    // Any other entry kind, such as a refill, gets a null scheduled time.
                    extras.put(INITIAL_SCHEDULED_TIME_KEY, null);
                }

                // Postpones supply their own interval; every other kind gets 0L so the key is
                // present for onCreate to unbox.
                if (initialHistoryEntry instanceof HistoryEntry_Postpone) {
                	HistoryEntry_Postpone he = (HistoryEntry_Postpone) initialHistoryEntry;
                	extras.put(INITIAL_POSTPONE_TIME_KEY,
                            he.getPostponeTime());
                	extras.put(MED_TECH_ID_KEY, AppUtils.optTrimmedString(
                            he.getDoseLogData(), MED_TECH_ID_KEY));
                	extras.put(SKIP_REASON_KEY, AppUtils.optTrimmedString(
                            he.getDoseLogData(), SKIP_REASON_KEY));
                } else {
                    extras.put(INITIAL_POSTPONE_TIME_KEY, 0L);
                }
                // Only refill entries carry an amount; the rest get 0. for the same unboxing
                // reason.
                if (initialHistoryEntry instanceof HistoryEntry_Refill) {
                    extras.put(INITIAL_REFILL_QUANTITY_KEY,
                            ((HistoryEntry_Refill) initialHistoryEntry)
                                    .getRefillAmount());
                } else {
                    extras.put(INITIAL_REFILL_QUANTITY_KEY, 0.);
                }
            } else {
                // A new entry may be preselected to a drug; everything else starts empty, with
                // zeros for the numeric keys.
                if (initialDrug != null) {
                    extras.put(INITIAL_DRUG_GUID_KEY, initialDrug.getGuid());
                } else {
                    extras.put(INITIAL_DRUG_GUID_KEY, null);
                }
                extras.put(INITIAL_ACTION_KEY, null)
                        .put(INITIAL_EVENT_TIME_KEY, null)
                        .put(INITIAL_SCHEDULED_TIME_KEY, null)
                        .put(INITIAL_POSTPONE_TIME_KEY, 0L)
                        .put(INITIAL_REFILL_QUANTITY_KEY, 0.)
                        .put(INITIAL_SYMPTOMS_KEY, null)
                        .put(INITIAL_NOTES_KEY, null)
                        .put(TYPE_EXTRA_KEY, null).put(FEELING_EXTRA_KEY, null)
                        .put(MED_TECH_ID_KEY, null)
                        .put(SKIP_REASON_KEY, null);
            }

            fromContext.startActivityForResult(intent, requestId);

        } catch (IntentExtras.ExtrasException e) { /* intentionally unhandled */
        }
    }

    /**
     * Returns null for a null time. For a time on today's local day it returns only the localized
     * hour and minute; for any other day it returns the medium date, then ", ", then that same
     * hour and minute.
     */
    private String formatEventTime(PillpopperTime eventTime) {
        PillpopperDay dateToday = PillpopperDay.today();

        if (eventTime == null)
            return null;
        if (eventTime.getLocalDay().equals(dateToday)) {
            // Event is today. Just show the time
            return HourMinute.getLocalizedString(eventTime.getLocalHourMinute(), self);
        } else {
            // Event is on another day. Show the time and date.
            return (String.format("%s, %s", DateFormat.getMediumDateFormat(
                    self).format(eventTime.getGmtMilliseconds()),
            		HourMinute.getLocalizedString(eventTime.getLocalHourMinute(),self)));
        }
    }

    /**
     * Recomputes each row's visibility and value from the fields; it runs after every picker
     * result and at the end of onCreate. The scheduled-time row appears only when a drug is found
     * and the action is missed, taken, taken with log, skipped or postponed on a scheduled or
     * interval schedule.
     */
    private void refreshViews() {
        Drug selectedDrug = getState().getDrugList()
                .getDrugByGuid(drugGuid);
        
        if(selectedDrug != null && 
        		((opType == OpType.Missed ||
        		opType == OpType.Taken ||
        		opType == OpType.Taken_Log ||
        		opType == OpType.Skipped ||
        		opType == OpType.Postponed) &&
        		(selectedDrug.getSchedule().getSchedType() == SchedType.SCHEDULED || 
        		selectedDrug.getSchedule().getSchedType() == SchedType.INTERVAL))) {
        	scheduledTimeView.setVisibility(View.VISIBLE);
        	scheduledDivider.setVisibility(View.VISIBLE);
        } else {
        	scheduledTimeView.setVisibility(View.GONE);
        	scheduledDivider.setVisibility(View.GONE);
        }
        
        // With no drug found, the drug row gets a null value.
        drugView.setValue(selectedDrug == null ? null : selectedDrug.getName());
        actionView.setValue(HistoryEntry.getActionName(self, opType));
        eventTimeView.setValue(formatEventTime(eventTime));
        scheduledTimeView.setValue(formatEventTime(scheduledTime));

        // The postpone row depends only on the action, not on the drug; the interval is formatted
        // through the postpone_duration_format string resource.
        if (opType == OpType.Postponed) {
            postponeView.setVisibility(View.VISIBLE);
            DurationFormatter fmt = new DurationFormatter(postponeTime);
            String dur = fmt.format(self, R.string.postpone_duration_format);
            postponeView.setValue(dur);
        } else {
            postponeView.setVisibility(View.GONE);
        }

        // Refill needs the drug for its units; joinNonEmpty combines the formatted quantity with
        // those units.
        if (opType == OpType.Refill && selectedDrug != null) {
            refillView.setVisibility(View.VISIBLE);
            refillView.setValue(AppUtils.joinNonEmpty(
                    AppUtils.formatDecimal(refillQuantity),
                    selectedDrug.getRefillUnits()));
        } else {
            refillView.setVisibility(View.GONE);
        }

        // Clears symptoms, notes and type text first, so a null field leaves the row blank instead
        // of showing an earlier value.
        if (opType == OpType.Taken_Log && selectedDrug != null) {
            symptomsView.setValue("");
            notesView.setValue("");
            typeText.setText("");

            symptomsView.setVisibility(View.VISIBLE);
            if (symptoms != null)
                symptomsView.setValue(symptoms);
            notesView.setVisibility(View.VISIBLE);
            if (notes != null)
                notesView.setValue(notes);

            detailsLayout.setVisibility(View.VISIBLE);

            // Only a name that matches one of the initTypes entries gets the dot icon set and
            // tinted with that type's colour; the loop stops at the first match.
            if (type != null) {
                typeText.setText(type);
                for (int i = 0; i < types.size(); i++) {
                    if (type.equals(types.get(i).getTypeName())) {
                        // Set the drawable icon
                        typeText
                                .setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.ic_type_dot,
                                        0, 0, 0);
                        // Set the color of the icon
                        tintDrawablesWithColor(typeText,
                                types.get(i).getColorId());
                        break;
                    }
                }

            }
            // Marks the stored feeling's icon as selected without resetting the others; onClick
            // does that reset when a feeling is tapped.
            if (feeling != null) {
                if (feeling.equals(FEELING_CONFUSE)) {
                    confuseIcon.setImageResource(R.drawable.ic_feeling_confuse_selected);
                } else if (feeling.equals(FEELING_FROWNING)) {
                    frowningIcon.setImageResource(R.drawable.ic_feeling_frowning_selected);
                } else if (feeling.equals(FEELING_NEUTRAL)) {
                    neutralIcon.setImageResource(R.drawable.ic_feeling_neutral_selected);
                } else if (feeling.equals(FEELING_HAPPY)) {
                    happyIcon.setImageResource(R.drawable.ic_feeling_happy_selected);
                } else if (feeling.equals(FEELING_TASTY)) {
                    tastyIcon.setImageResource(R.drawable.ic_feeling_tasty_selected);
                }
            }
        } else {
            symptomsView.setVisibility(View.GONE);
            notesView.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the result intent built by the OK button and adds a new history entry of the returned
     * action to the returned drug, found by guid on the given activity's state. The keys must
     * match the RETURNED_ ones written there, plus MED_TECH_ID_KEY and SKIP_REASON_KEY. An
     * ExtrasException ends it silently; a JSONException is printed.
     */
    public static void applyReturnedResult(BaseActivity onActivity,
            Intent forResultIntent) {
        try {
            IntentExtras extras = onActivity.intentExtras.fromIntent(onActivity,
                    forResultIntent);

            HistoryEntry.OpType opType;
            PillpopperTime eventTime;
            PillpopperTime scheduledTime;
            long postponeTime;
            String symptoms;
            String notes;
            String type;
            String feeling;
            String medTechId;
            String skipReason;
            double refillAmount;

            String drugGuid = extras.get(RETURNED_DRUG_GUID_KEY, String.class);
            Drug drug = onActivity.getState().getDrugList().getDrugByGuid(drugGuid);

            eventTime = extras.get(RETURNED_EVENT_TIME_KEY, PillpopperTime.class);
            opType = extras.get(RETURNED_ACTION_KEY, HistoryEntry.OpType.class);
            scheduledTime = extras.get(RETURNED_SCHEDULED_TIME_KEY,
                    PillpopperTime.class);
            // The OK button always writes both numbers, and that is what lets these two values be
            // unboxed directly.
            postponeTime = extras.get(RETURNED_POSTPONE_TIME_KEY, Long.class)
                    .longValue();
            refillAmount = extras.get(RETURNED_REFILL_QUANTITY_KEY, Double.class)
                    .doubleValue();
            symptoms = extras.get(RETURNED_SYMPTOMS_KEY, String.class);
            notes = extras.get(RETURNED_NOTES_KEY, String.class);
            type = extras.get(RETURNED_TYPE_KEY, String.class);
            feeling = extras.get(RETURNED_FEELING_KEY, String.class);
            medTechId = extras.get(MED_TECH_ID_KEY, String.class);
            skipReason = extras.get(SKIP_REASON_KEY, String.class);

            // Make changes to the history appropriate with the opType
            JSONObject humanEntryData, entryData;

            // entryData always carries medTechId and skipReason, and every entry kind except
            // refills receives it.
            humanEntryData = new JSONObject();
            entryData = new JSONObject();
            entryData.put(MED_TECH_ID_KEY, medTechId);
            entryData.put(SKIP_REASON_KEY, skipReason);

            switch (opType) {
                case Taken:
                case Taken_Log: {
                    // Only taken entries get the human-readable details, under the JSON keys
                    // launch reads back: Symptoms, Notes, Type and Feeling, plus the two carried
                    // ids.
                    humanEntryData = new JSONObject();
                    humanEntryData.put("Symptoms", symptoms);
                    humanEntryData.put("Notes", notes);
                    humanEntryData.put("Type", type);
                    humanEntryData.put("Feeling", feeling);
                    humanEntryData.put(MED_TECH_ID_KEY, medTechId);
                    humanEntryData.put(SKIP_REASON_KEY, skipReason);

                    // Taken and Taken_Log share this branch; the opType passed in keeps the two
                    // apart in the stored entry.
                    drug.getHistory().addEntry(
                            HistoryEntry_TakeSkipMiss.createManual(drug,
                                    eventTime, opType, scheduledTime,
                                    humanEntryData, "", entryData));
                    break;
                }
                // Skipped and missed entries use the createManual overload without human-readable
                // data.
                case Skipped:
                case Missed:
                    drug.getHistory().addEntry(
                            HistoryEntry_TakeSkipMiss.createManual(drug,
                                    eventTime, opType, scheduledTime, "",
                                    entryData));
                    break;
                case Postponed:
                    drug.getHistory().addEntry(
                            new HistoryEntry_Postpone(drug, eventTime,
                                    scheduledTime, postponeTime, "", entryData));
                    break;
                // Refills record only the event time and the amount; the scheduled time, postpone
                // interval and entryData are not used.
                case Refill:
                    drug.getHistory()
                            .addEntry(
                                    new HistoryEntry_Refill(eventTime,
                                            refillAmount));
                    break;
            }
        } catch (IntentExtras.ExtrasException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed list of type names with their colour resources. refreshViews compares a stored type
     * name against these names exactly, so a name outside this list shows no tinted dot there.
     */
    private void initTypes() {
        types = new ArrayList<Types>();
        types.add(new Types("Allergy", R.color.type_allergy, false));
        types.add(new Types("Emergency", R.color.type_emergency, false));
        types.add(new Types("Mood", R.color.type_mood, false));
        types.add(new Types("General", R.color.type_general, false));
        types.add(new Types("Side Effects", R.color.type_side_effects, false));
    }

    /**
     * Applies the colour resource with SRC_IN to every non-null compound drawable, so each icon
     * takes the colour while keeping its own shape.
     */
    private void tintDrawablesWithColor(TextView tView, int colorID) {
        Drawable[] drawables = tView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat
                        .getColor(tView.getContext(), colorID),
                        PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Stores a picker result in the field that matches requestCode, and only when the picker
     * returned RESULT_OK. refreshViews runs for any result, so a cancelled picker still redraws
     * from the unchanged fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (resultCode == Activity.RESULT_OK) {
            String str; 
            switch (requestCode) {
                case REQUEST_DRUG:
                    drugGuid = PickListActivity.getResultString(self, resultIntent);
                    break;
                case REQUEST_ACTION:
                    opType = (HistoryEntry.OpType) PickListActivity.getResultObject(self,
                            resultIntent);
                    break;
                case REQUEST_EVENT_TIME:
                    eventTime = InputTimeDateActivity
                            .dateTimeFromIntent(resultIntent);
                    break;
                case REQUEST_SCHEDULED_TIME:
                    scheduledTime = InputTimeDateActivity
                            .dateTimeFromIntent(resultIntent);
                    break;
                case REQUEST_POSTPONE_TIME:
                    postponeTime = InputIntervalActivity
                            .getResultInterval(resultIntent);
                    break;
                case REQUEST_REFILL_QUANTITY:
                    refillQuantity = InputNumberActivity
                            .getResultNumber(resultIntent);
                    break;
                case REQUEST_SYMPTOMS:
                    symptoms = InputTextActivity
                            .getResultText(resultIntent);
                    break;
                // The type picker returns its name and colour directly, so the row is updated here
                // as well as in refreshViews. ColorID falls back to the default type colour when
                // the extra is absent.
                case REQUEST_TYPE:
                str = resultIntent.getStringExtra(TYPE_EXTRA_KEY);
                type = str;
                typeText.setText(str);
                typeText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_type_dot, 0, 0, 0);
                int colorId = resultIntent.getIntExtra("ColorID",
                        R.color.type_default);
                tintDrawablesWithColor(typeText, colorId);
                    break;
                case REQUEST_NOTES:
                    notes = InputTextActivity
                            .getResultText(resultIntent);
                    break;
            }
        }
        refreshViews();
    }

    /**
     * Handles the type row and the five feeling icons registered in onCreate. A feeling tap stores
     * its constant and sets all five icons, so exactly one of them shows as selected.
     */
    @Override
    public void onClick(View v) {
        final int vID = v.getId();
        // Passes the current type to the type picker; its answer comes back through
        // onActivityResult as REQUEST_TYPE.
        if (vID == R.id.type_row) {
            Intent intent = new Intent(EditHistoryEntryActivity.this,
                    TypeListActivity.class);
            intent.putExtra(TYPE_EXTRA_KEY, type);
            startActivityForResult(intent, REQUEST_TYPE);
        } else if (vID == R.id.happy_icon) {

            feeling = FEELING_HAPPY;

            confuseIcon.setImageResource(R.drawable.ic_feeling_confuse);
            happyIcon.setImageResource(R.drawable.ic_feeling_happy_selected);
            neutralIcon.setImageResource(R.drawable.ic_feeling_neutral);
            frowningIcon.setImageResource(R.drawable.ic_feeling_frowning);
            tastyIcon.setImageResource(R.drawable.ic_feeling_tasty);
        } else if (vID == R.id.neutral_icon) {

            feeling = FEELING_NEUTRAL;

            confuseIcon.setImageResource(R.drawable.ic_feeling_confuse);
            happyIcon.setImageResource(R.drawable.ic_feeling_happy);
            neutralIcon.setImageResource(R.drawable.ic_feeling_neutral_selected);
            frowningIcon.setImageResource(R.drawable.ic_feeling_frowning);
            tastyIcon.setImageResource(R.drawable.ic_feeling_tasty);
        } else if (vID == R.id.confuse_icon) {

            feeling = FEELING_CONFUSE;

            confuseIcon.setImageResource(R.drawable.ic_feeling_confuse_selected);
            happyIcon.setImageResource(R.drawable.ic_feeling_happy);
            neutralIcon.setImageResource(R.drawable.ic_feeling_neutral);
            frowningIcon.setImageResource(R.drawable.ic_feeling_frowning);
            tastyIcon.setImageResource(R.drawable.ic_feeling_tasty);
        } else if (vID == R.id.frowning_icon) {

            feeling = FEELING_FROWNING;

            confuseIcon.setImageResource(R.drawable.ic_feeling_confuse);
            happyIcon.setImageResource(R.drawable.ic_feeling_happy);
            neutralIcon.setImageResource(R.drawable.ic_feeling_neutral);
            frowningIcon.setImageResource(R.drawable.ic_feeling_frowning_selected);
            tastyIcon.setImageResource(R.drawable.ic_feeling_tasty);
        } else if (vID == R.id.tasty_icon) {

            feeling = FEELING_TASTY;

            confuseIcon.setImageResource(R.drawable.ic_feeling_confuse);
            happyIcon.setImageResource(R.drawable.ic_feeling_happy);
            neutralIcon.setImageResource(R.drawable.ic_feeling_neutral);
            frowningIcon.setImageResource(R.drawable.ic_feeling_frowning);
            tastyIcon.setImageResource(R.drawable.ic_feeling_tasty_selected);
        }

    }

    /**
     * Restores the fields from the launch extras on first creation, or from the saved bundle after
     * recreation, then binds the views and listeners, builds the drug and action pick lists, and
     * draws. person and the edit flag are always read from the launch intent, since
     * onSaveInstanceState does not save them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_history_entry);

        boolean isHistoryEdit;
        try {
            IntentExtras launchExtras = intentExtras.fromIntent(this,
                    getIntent());
            person = launchExtras.get(INITIAL_PERSON_KEY, Person.class);
            isHistoryEdit = launchExtras.get(IS_HISTORY_EDIT_KEY, Boolean.class)
                    .booleanValue();
            IntentExtras extras;
            // A null bundle means a fresh start, so the INITIAL_ keys written by launch apply;
            // otherwise the SAVED_ keys hold the user's edits.
            if (savedInstanceState == null) {
                extras = launchExtras;
                drugGuid = extras.get(INITIAL_DRUG_GUID_KEY, String.class);
                eventTime = extras.get(INITIAL_EVENT_TIME_KEY,
                        PillpopperTime.class);
                opType = extras.get(INITIAL_ACTION_KEY, HistoryEntry.OpType.class);
                scheduledTime = extras.get(INITIAL_SCHEDULED_TIME_KEY,
                        PillpopperTime.class);
                postponeTime = extras.get(INITIAL_POSTPONE_TIME_KEY, Long.class)
                        .longValue();
                refillQuantity = extras.get(INITIAL_REFILL_QUANTITY_KEY,
                        Double.class).doubleValue();
                symptoms = extras.get(INITIAL_SYMPTOMS_KEY, String.class);
                notes = extras.get(INITIAL_NOTES_KEY, String.class);
                type = extras.get(TYPE_EXTRA_KEY, String.class);
                feeling = extras.get(FEELING_EXTRA_KEY, String.class);
                medTechId = extras.get(MED_TECH_ID_KEY, String.class);
                skipReason = extras.get(SKIP_REASON_KEY, String.class);
            } else {
                extras = intentExtras.fromBundle(this,
                        savedInstanceState);
                drugGuid = extras.get(SAVED_DRUG_GUID_KEY, String.class);
                eventTime = extras.get(SAVED_EVENT_TIME_KEY,
                        PillpopperTime.class);
                opType = extras.get(SAVED_ACTION_KEY, HistoryEntry.OpType.class);
                scheduledTime = extras.get(SAVED_SCHEDULED_TIME_KEY,
                        PillpopperTime.class);
                postponeTime = extras.get(SAVED_POSTPONE_TIME_KEY, Long.class)
                        .longValue();
                refillQuantity = extras.get(SAVED_REFILL_QUANTITY_KEY,
                        Double.class).doubleValue();
                symptoms = extras.get(SAVED_SYMPTOMS_KEY, String.class);
                notes = extras.get(SAVED_NOTES_KEY, String.class);
                type = extras.get(SAVED_TYPE_KEY, String.class);
                feeling = extras.get(SAVED_FEELING_KEY, String.class);
                medTechId = extras.get(MED_TECH_ID_KEY, String.class);
                skipReason = extras.get(SKIP_REASON_KEY, String.class);
            }

        } catch (IntentExtras.ExtrasException e) {
            // Unexpected extras: close the screen
            finish();
            return;
        }
        TextView titleView = findViewById(R.id.title_text);
        titleView.setVisibility(View.VISIBLE);
        // The title tells apart editing an existing entry from adding a new one, using the flag
        // launch set from whether an entry was passed.
        if (isHistoryEdit) {
            titleView.setText(getString(R.string.edit_history_entry_title));
        } else {
            titleView.setText(getString(R.string.add_history_entry_title));
        }
        drugView = findViewById(R.id.history_drug);
        actionView = findViewById(R.id.history_action);
        postponeView = findViewById(R.id.history_postpone);
        refillView = findViewById(R.id.history_refill);
        eventTimeView = findViewById(R.id.history_event_time);
        scheduledTimeView = findViewById(
                R.id.history_scheduled_time);
        scheduledDivider = findViewById(
                R.id.history_scheduled_divider);
        symptomsView = findViewById(R.id.history_symptoms);
        notesView = findViewById(R.id.history_notes);

        detailsLayout = findViewById(R.id.history_details);
        confuseIcon = findViewById(R.id.confuse_icon);
        frowningIcon = findViewById(R.id.frowning_icon);
        happyIcon = findViewById(R.id.happy_icon);
        neutralIcon = findViewById(R.id.neutral_icon);
        tastyIcon = findViewById(R.id.tasty_icon);
        happyIcon.setOnClickListener(this);
        neutralIcon.setOnClickListener(this);
        confuseIcon.setOnClickListener(this);
        frowningIcon.setOnClickListener(this);
        tastyIcon.setOnClickListener(this);
        typeText = findViewById(R.id.type_text);
        typeRow = findViewById(R.id.type_row);
        typeRow.setOnClickListener(this);
        ImageButton cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setColorFilter(getColor(R.color.toolbar_icon));
        super.setupBackButton(R.id.cancel_button);

        ImageButton okButton = findViewById(R.id.ok_button);

        okButton.setVisibility(View.VISIBLE);
        okButton.setColorFilter(getColor(R.color.toolbar_icon));
        // Checks drug, action and event time in that order, and reports only the first missing one
        // by its row label; scheduled time and the other fields may stay empty.
        super.setupButton(0, R.id.ok_button,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LabelledTextView firstInvalid = null;
                        if (drugGuid == null)
                            firstInvalid = drugView;
                        else if (opType == null)
                            firstInvalid = actionView;
                        else if (eventTime == null)
                            firstInvalid = eventTimeView;

                        if (firstInvalid != null) {
                            DialogHelper.showMessageText(
                                    self,
                                    String.format(
                                            getString(R.string.missing_field_message),
                                            firstInvalid.getLabel()));
                            return;
                        }

                        // Packs every field, including the untouched medTechId and skipReason,
                        // under the keys applyReturnedResult reads. If a put fails, the result is
                        // RESULT_CANCELED instead, and the screen closes either way.
                        Intent returnData = new Intent();
                        try {
                            intentExtras
                                    .fromIntent(self, returnData)
                                    .put(RETURNED_DRUG_GUID_KEY, drugGuid)
                                    .put(RETURNED_EVENT_TIME_KEY, eventTime)
                                    .put(RETURNED_ACTION_KEY, opType)
                                    .put(RETURNED_SCHEDULED_TIME_KEY,
                                            scheduledTime)
                                    .put(RETURNED_POSTPONE_TIME_KEY, postponeTime)
                                    .put(RETURNED_REFILL_QUANTITY_KEY,
                                            refillQuantity)
                                    .put(RETURNED_SYMPTOMS_KEY, symptoms)
                                    .put(RETURNED_NOTES_KEY, notes)
                                    .put(RETURNED_TYPE_KEY, type)
                                    .put(RETURNED_FEELING_KEY, feeling)
                                    .put(MED_TECH_ID_KEY, medTechId)
                                    .put(SKIP_REASON_KEY, skipReason);

                            self.setResult(Activity.RESULT_OK, returnData);
                        } catch (IntentExtras.ExtrasException ee) {
                            self.setResult(Activity.RESULT_CANCELED, returnData);
                        }
                        self.finish();
                    }
                });
        super.setupButton(R.id.back_button, 0, new OnClickListener() {
            @Override
            public void onClick(View v) {
                self.finish();
            }
        });

        // Keeps only this person's drugs, compared by reference on Person, sorts them by name, and
        // turns each into a pick-list item whose callback data is the drug's guid.
        List<Drug> drugs = new ArrayList<Drug>();
        for (Drug drug : getState().getDrugList().getAll()) {
            if (drug.getPerson() == person)
                drugs.add(drug);
        }

        Collections.sort(drugs, new Drug.AlphabeticalByNameComparator());

        for (Drug drug : drugs) {
            drugItems.add(new ListItem(drug.getName(), drug.getGuid()));
        }

        drugView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens with the current guid marked, and its answer returns as
                // REQUEST_DRUG.
                PickListActivity.builder(self, drugItems,
                        REQUEST_DRUG)
                        .setTitle(drugView.getLabel())
                        .setSelected(drugGuid)
                        .start();
            }
        });
        
        // Refill is added after the five dose actions, and only when intentExtras reports refills
        // as enabled.
        final ArrayList<ListItem> actionItems = new ArrayList<ListItem>();
        ArrayList<OpType> opTypes = 
                new ArrayList<>(Arrays.asList(
                        OpType.Taken_Log,
                        OpType.Taken, OpType.Skipped, OpType.Postponed,
                        OpType.Missed));
        if (intentExtras.isRefillEnabled())
            opTypes.add(OpType.Refill);
        for (final OpType optype : opTypes) {
            actionItems.add(new ListItem(HistoryEntry.getActionName(
                    self, optype), optype));
        }
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PickListActivity.builder(self, actionItems,
                        REQUEST_ACTION)
                        .setTitle(actionView.getLabel())
                        .setSelected(opType)
                        .start();
            }
        });

        postponeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current interval seeds the picker, so reopening it starts from the last
                // chosen value.
                InputIntervalActivity.builder(self,REQUEST_POSTPONE_TIME)
                        .setTitle(postponeView.getLabel())
                        .setHelpTextRes(R.string.postpone_interval_message)
                        .setDescriptorRes(R.string.postpone_interval_hint)
                        .setInitialInterval(postponeTime)
                        .setShowHoursMinutes(true)
                        .start();
            }
        });

        eventTimeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no event time yet, the picker starts at the current time. The event picker
                // adds a past-time validator; the scheduled-time picker below has none.
                PillpopperTime initialTimeDate = eventTime == null ? PillpopperTime
                        .now() : eventTime;
                InputTimeDateActivity.newBuilder(self,
                        REQUEST_EVENT_TIME)
                        .setTitle(eventTimeView.getLabel())
                        .setLabel(eventTimeView.getLabel())
                        .setHelpTextResource(R.string.event_time_message)
                        .selectTime(initialTimeDate.getLocalHourMinute())
                        .selectDate(initialTimeDate.getLocalDay())
                         .setValidator(InputTimeDateActivity.pastTimeValidator(self))
                        .show();
            }
        });
        
        scheduledTimeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PillpopperTime initialTimeDate = scheduledTime == null ? PillpopperTime
                        .now() : scheduledTime;
                InputTimeDateActivity.newBuilder(self,
                        REQUEST_SCHEDULED_TIME)
                        .setTitle(scheduledTimeView.getLabel())
                        .setLabel(scheduledTimeView.getLabel())
                        .setHelpTextResource(R.string.scheduled_time_message)
                        .selectTime(initialTimeDate.getLocalHourMinute())
                        .selectDate(initialTimeDate.getLocalDay())
                        .show();
            }
        });

        refillView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the drug up again when clicked, to get its units. The format string
                // escapes the percent sign, so units of "tablets" give the picker the pattern
                // "%.2f tablets", and null units give "%.2f ".
                Drug drug = getState().getDrugList()
                        .getDrugByGuid(drugGuid);
                String units = drug.getRefillUnits();
                InputNumberActivity.launch(self, refillView.getLabel(),
                        refillView.getLabel(), refillQuantity, 4, 2, String
                                .format("%%.2f %s", units == null ? ""
                                        : units), R.string.refill_quantity_message,
                        REQUEST_REFILL_QUANTITY);
            }
        });

        symptomsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current symptoms text seeds the editor; the edited text returns as
                // REQUEST_SYMPTOMS.
                InputTextActivity.launch(self,
                        symptomsView.getLabel(), symptoms,
                        getResources().getString(R.string.symptoms_hint),
                        REQUEST_SYMPTOMS);
            }
        });

        notesView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same way as the symptoms row but fills notes, returning as
                // REQUEST_NOTES.
                InputTextActivity.launch(self, notesView.getLabel(),
                        notes,
                        getResources().getString(R.string.notes_hint),
                        REQUEST_NOTES);
            }
        });

        // initTypes must run before refreshViews, which looks up the type colour in types.
        initTypes();
        refreshViews();
    }

    /**
     * Filled in onCreate; onResume reads it to pick the drug automatically when only one is
     * available.
     */
    final ArrayList<ListItem> drugItems = new ArrayList<ListItem>();

    @Override
    protected void onResume() {
        super.onResume();
        // With only one drug to choose from, select it and lock the field
        if (drugItems.size() == 1) {
            // Runs on every resume, after onCreate and any picker result, so it overwrites
            // drugGuid with the only item's guid and sets the row's value directly, since
            // refreshViews has already run.
            for (ListItem l : drugItems) {
                drugView.setValue(l.getDisplayItem());
                drugView.setEnabled(false);
                // The callback data is the guid string stored when the item was built in onCreate.
                drugGuid = l.getCallbackData().toString();
                break;
            }
        }
    }

    /**
     * Saves every field the screen can change, plus medTechId and skipReason, under the keys
     * onCreate reads when savedInstanceState is non-null. An ExtrasException is ignored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            intentExtras.fromBundle(this, outState)
                    .put(SAVED_DRUG_GUID_KEY, drugGuid)
                    .put(SAVED_EVENT_TIME_KEY, eventTime)
                    .put(SAVED_ACTION_KEY, opType)
                    .put(SAVED_SCHEDULED_TIME_KEY, scheduledTime)
                    .put(SAVED_POSTPONE_TIME_KEY, postponeTime)
                    .put(SAVED_REFILL_QUANTITY_KEY, refillQuantity)
                    .put(SAVED_SYMPTOMS_KEY, symptoms).put(SAVED_NOTES_KEY, notes)
                    .put(SAVED_TYPE_KEY, type).put(SAVED_FEELING_KEY, feeling)
                    .put(MED_TECH_ID_KEY, medTechId)
                    .put(SKIP_REASON_KEY, skipReason);
        } catch (IntentExtras.ExtrasException e) { /* intentionally unhandled */
        }
    }
}
