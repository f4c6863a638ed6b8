/*
 * Models one event in a drug's history: a dose taken, skipped, missed or postponed, a change to
 * dose, schedule, drug type or directions, or an inventory or refill change. Each entry holds a
 * guid, an op type, an event time, an optional scheduled time, a signature and an optional
 * dose-log JSON object, and subclasses add their own values. parseJSON reads the operation,
 * gathers the entry's fields into a Preferences, builds the dose log that fits that op type and
 * hands everything to the matching subclass constructor. marshal writes the same fields back,
 * letting the subclass add its keys through _subMarshal before the Preferences is written.
 * describeAsHtml and sendEmail turn entries into HTML table rows, and the containing History, set
 * from outside, supplies the drug name that descriptions and the alphabetical comparator need.
 */
package com.lannotor.pillpopper.model;

import android.content.Context;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.ReportBuilder;
import com.lannotor.pillpopper.android.util.EnumMarshaller;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.Pair;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.lannotor.pillpopper.R;

@SuppressWarnings("WeakerAccess")
public abstract class HistoryEntry implements Comparable<HistoryEntry> {

    /**
     * Sorts newest first and breaks ties by drug name. Both entries must already be attached to a
     * history that has a drug, because the tie-break reads the name without checking for null.
     */
    public static class DateDescendingAndAlphabeticalComparator implements Comparator<HistoryEntry> {

        @Override
        public int compare(HistoryEntry lhs, HistoryEntry rhs) {
            /*  The date compare is purposely backwards so that history sorts in
                descending order. */
            int result = rhs._eventTime.compareTo(lhs._eventTime);
            if (result != 0) return result;
            return _alphabeticalComparator.compare(lhs.getContainingHistory().getContainingDrug().getName(),
                    rhs.getContainingHistory().getContainingDrug().getName());
        }

        /**
         * Each comparator instance gets its own string comparator from AppUtils, which decides how
         * the names are ordered.
         */
        private Comparator<String> _alphabeticalComparator = AppUtils.stringComparator();
    }

    /**
     * Each constant carries a string resource id. The text of that resource is used as a format
     * pattern whose single %s is filled with a drug name by getAction and getDescription, or with
     * an empty string by getActionName.
     */
    public enum OpType {
        Taken_Log(R.string.takenWithLogAction),
        Taken(R.string.takenAction),
        Postponed(R.string.postponedAction),
        Skipped(R.string.skippedAction),
        Dose(R.string.doseChangedAction),
        Schedule(R.string.scheduleChangedAction),
        DrugType(R.string.drugTypeChangedAction),
        Direction(R.string.directionChangedAction),
        Missed(R.string.missedAction),
        Refill(R.string.refillAction),
        ChangeDoseCount(R.string.doseCountChangedAction),
        SetInventory(R.string.inventorySetAction),
        AdjustInventory(R.string.inventoryAdjustedAction),
        AdjustRefills(R.string.refillsAdjustedAction);

        private final int _stringId;

        OpType(int stringId) {
            _stringId = stringId;
        }

        public int getStringId() {
            return _stringId;
        }
    }

    /**
     * Converts each OpType to and from the text stored under the "operation" key. parseJSON reads
     * through it and marshal writes through it, so changing a string here breaks reading of
     * entries that were stored earlier.
     */
    private static final EnumMarshaller<OpType> _opTypeMarshaller =
            new EnumMarshaller<>(Arrays.asList(
                    new Pair<>(OpType.Taken_Log, "takePillWithLog"),
                    new Pair<>(OpType.Taken, "takePill"),
                    new Pair<>(OpType.Postponed, "postponePill"),
                    new Pair<>(OpType.Skipped, "skipPill"),
                    new Pair<>(OpType.Dose, "changeDose"),
                    new Pair<>(OpType.DrugType, "changeDrugType"),
                    new Pair<>(OpType.Schedule, "changeSchedule"),
                    new Pair<>(OpType.Direction, "changeDirection"),
                    new Pair<>(OpType.Missed, "missPill"),
                    new Pair<>(OpType.Refill, "refill"),
                    new Pair<>(OpType.ChangeDoseCount, "changeDoseCount"),
                    new Pair<>(OpType.SetInventory, "setInventory"),
                    new Pair<>(OpType.AdjustInventory, "adjustInventory"),
                    new Pair<>(OpType.AdjustRefills, "adjustRefills")))
                    .alias("misPill", OpType.Missed);  // alias for missPill

    /**
     * Constructor for entries created in the app rather than parsed. A null guid gets a fresh
     * random guid, and the scheduled time is always left null.
     */
    protected HistoryEntry(String eventGuid, OpType opType, PillpopperTime eventTime,
                           String signature, JSONObject doseLogObject) {
        if (null == eventGuid) {
            _guid = AppUtils.randomGuid();
        } else {
            _guid = eventGuid;
        }
        _opType = opType;
        _eventTime = eventTime;
        _doseLogData = doseLogObject;
        _scheduleTime = null;
        _signature = signature;
    }

    /**
     * Builds the cells of one HTML table row. A null entry produces the header cells from resource
     * strings, and a real entry produces its values in the same column order, so the header row
     * and the data rows line up.
     */
    public static String describeAsHtml(AppContext appContext, HistoryEntry historyEntry) {
        ReportBuilder report = new ReportBuilder(appContext);
        DoseCastPreferences doseCastPreferences = new DoseCastPreferences(appContext.getAndroidContext());
        if(null == historyEntry) {
            report.appendFormattedString(R.string.drugNameHeader);
        } else {
            report.appendFormatted(historyEntry.getContainingHistory().getContainingDrug().getName());
        }
        if(null == historyEntry) {
            report.appendFormattedString(R.string.timeHeader);
        } else {
            String dateTime = PillpopperTime.getLocalizedString(historyEntry.getEventTime(), R.string.eventDateFormat, appContext.getAndroidContext());
            // When the late description is null only the date is shown. Otherwise the cell reads
            // "date (late description)".
            String lateDescription = HistoryEntry_TakeSkipMiss.getLateDescription(appContext, historyEntry);
            if (lateDescription == null) {
                report.appendFormatted(dateTime);
            } else {
                report.appendFormatted(String.format(Locale.getDefault(), "%s (%s)", dateTime, lateDescription));
            }
        }
        if(null == historyEntry) {
            report.appendFormattedString(R.string.descriptionHeader);
        } else {

            // When the dose log has a changeDoseCount value, that stored text replaces the
            // generated action description in the Description column.
            if(null != historyEntry.getDoseLogData() && historyEntry.getDoseLogData().has(_JSON_CHANGE_DOSE_COUNT)) {
                report.appendFormatted(historyEntry.getDoseLogData().optString(_JSON_CHANGE_DOSE_COUNT, ""));
            } else {
                report.appendFormatted(historyEntry.getDescription(report.getGlobalAppContext(), true));
            }
        }
        // The med-tech-id and skip-reason columns appear only when a technician id is set. The
        // header row and every data row test the same preference, so they gain or lose these two
        // columns together, as long as the preference does not change while a report is being
        // built.
        if (!doseCastPreferences.getTechnicianId().equals("")) {
            if (null == historyEntry) {
                report.appendFormattedString(R.string.medTechIdHeader);
            } else {
                if(null != historyEntry.getDoseLogData() && historyEntry.getDoseLogData().has(_JSON_MED_TECH_ID)) {
                    report.appendFormatted(historyEntry.getDoseLogData().optString(_JSON_MED_TECH_ID, ""));
                } else {
                    report.appendFormatted("");
                }
            }
            if (null == historyEntry) {
                report.appendFormattedString(R.string.skipReasonHeader);
            } else {
                if(null != historyEntry.getDoseLogData() && historyEntry.getDoseLogData().has(_JSON_SKIP_REASON)) {
                    report.appendFormatted(historyEntry.getDoseLogData().optString(_JSON_SKIP_REASON, ""));
                } else {
                    report.appendFormatted("");
                }
            }
        }

        if(null == historyEntry) {
            report.appendFormattedString(R.string.symptomsHeader);
        } else {
            // An entry without a dose log still gets an empty cell here and in the columns below,
            // which keeps every row at the same width as the header.
            if(null != historyEntry.getDoseLogData()) {
                report.appendFormatted(historyEntry.getDoseLogData().optString(_JSON_SYMPTOMS, ""));
            } else {
                report.appendFormatted("");
            }
        }
        if(null == historyEntry) {
            report.appendFormattedString(R.string.notesHeader);
        } else {
            if(null != historyEntry.getDoseLogData()) {
                report.appendFormatted(historyEntry.getDoseLogData().optString(_JSON_NOTES, ""));
            } else {
                report.appendFormatted("");
            }
        }
        if(null == historyEntry) {
            report.appendFormattedString(R.string.typeHeader);
        } else {
            if(null != historyEntry.getDoseLogData()) {
                report.appendFormatted(historyEntry.getDoseLogData().optString(_JSON_TYPE, ""));
            } else {
                report.appendFormatted("");
            }
        }
        if(null == historyEntry) {
            report.appendFormattedString(R.string.feelingHeader);
        } else {
            if(null != historyEntry.getDoseLogData()) {
                report.appendFormatted(historyEntry.getDoseLogData().optString(_JSON_FEELING, ""));
            } else {
                report.appendFormatted("");
            }
        }
        return report.toString();
    }


    /**
     * Formats the action pattern with an empty drug name and trims the result, returning null when
     * the op type is null. For example, a pattern "Took %s" would become "Took " and then "Took".
     */
    public static String getActionName(Context context, OpType opType) {
        String actionSubstString = getActionSubstString(context, opType);
        if (null == actionSubstString) {
            return null;
        }
        return AppUtils.trimToNull(String.format(Locale.getDefault(), actionSubstString, ""));
    }

    /**
     * Returns null when the input is null, when the operation is missing or not mapped, or when a
     * JSONException is thrown while parsing. All the dose-log variants are built before the
     * switch, but only the one that fits the op type is passed to the constructor.
     */
    public static HistoryEntry parseJSON(DrugTypeList knownDrugTypes, JSONObject jsonHistoryEntry) {
        HistoryEntry result = null;
        try {
            if (null == jsonHistoryEntry) return null;
            OpType optype = null;
            // Null is passed as the default, so a missing or unmapped operation ends the parse at
            // the next line.
            optype = _opTypeMarshaller.read(jsonHistoryEntry, _JSON_OPTYPE, null);
            if (null == optype) return null;

            // The Preferences is parsed from the whole entry object, so it is the key-value view
            // from which the dose-log fields below and each subclass's own values (for example
            // inventoryAdjustment) are read.
            Preferences preferences = new Preferences(null);
            preferences.parse(jsonHistoryEntry);
            // General dose log for take, skip and miss entries: symptoms, notes, type, feeling,
            // med tech id, skip reason and patient feedback.
            JSONObject doseLogObject = new JSONObject();
            doseLogObject.put(_JSON_SYMPTOMS, preferences.getPreference(_JSON_SYMPTOMS));
            doseLogObject.put(_JSON_NOTES, preferences.getPreference(_JSON_NOTES));
            doseLogObject.put(_JSON_TYPE, preferences.getPreference(_JSON_TYPE));
            doseLogObject.put(_JSON_FEELING, preferences.getPreference(_JSON_FEELING));
            doseLogObject.put(_JSON_MED_TECH_ID, preferences.getPreference(_JSON_MED_TECH_ID));
            doseLogObject.put(_JSON_SKIP_REASON,preferences.getPreference(_JSON_SKIP_REASON));
            doseLogObject.put(_JSON_PATIENT_FEEDBACK, preferences.getPreference(_JSON_PATIENT_FEEDBACK));

            // Each change-type log holds its own change text plus the med tech id and the skip
            // reason, and none of the symptom or notes fields.
            JSONObject doseLogObjectChangeDoseCount = new JSONObject();
            doseLogObjectChangeDoseCount.put(_JSON_CHANGE_DOSE_COUNT, preferences.getPreference(_JSON_CHANGE_DOSE_COUNT));
            doseLogObjectChangeDoseCount.put(_JSON_MED_TECH_ID, preferences.getPreference(_JSON_MED_TECH_ID));
            doseLogObjectChangeDoseCount.put(_JSON_SKIP_REASON,preferences.getPreference(_JSON_SKIP_REASON));

            JSONObject doseLogObjectChangeDose = new JSONObject();
            doseLogObjectChangeDose.put(_JSON_CHANGE_DOSE, preferences.getPreference(_JSON_CHANGE_DOSE));
            doseLogObjectChangeDose.put(_JSON_MED_TECH_ID, preferences.getPreference(_JSON_MED_TECH_ID));
            doseLogObjectChangeDose.put(_JSON_SKIP_REASON,preferences.getPreference(_JSON_SKIP_REASON));

            JSONObject doseLogObjectChangeDrugType = new JSONObject();
            doseLogObjectChangeDrugType.put(_JSON_CHANGE_DOSE_DRUG_TYPE, preferences.getPreference(_JSON_CHANGE_DOSE_DRUG_TYPE));
            doseLogObjectChangeDrugType.put(_JSON_MED_TECH_ID, preferences.getPreference(_JSON_MED_TECH_ID));
            doseLogObjectChangeDrugType.put(_JSON_SKIP_REASON,preferences.getPreference(_JSON_SKIP_REASON));

            JSONObject doseLogObjectChangeSchedule = new JSONObject();
            doseLogObjectChangeSchedule.put(_JSON_CHANGE_DOSE_SCHEDULE, preferences.getPreference(_JSON_CHANGE_DOSE_SCHEDULE));
            doseLogObjectChangeSchedule.put(_JSON_MED_TECH_ID, preferences.getPreference(_JSON_MED_TECH_ID));
            doseLogObjectChangeSchedule.put(_JSON_SKIP_REASON,preferences.getPreference(_JSON_SKIP_REASON));

            JSONObject doseLogObjectChangeDirection = new JSONObject();
            doseLogObjectChangeDirection.put(_JSON_CHANGE_DOSE_DIRECTION, preferences.getPreference(_JSON_CHANGE_DOSE_DIRECTION));
            doseLogObjectChangeDirection.put(_JSON_MED_TECH_ID, preferences.getPreference(_JSON_MED_TECH_ID));
            doseLogObjectChangeDirection.put(_JSON_SKIP_REASON,preferences.getPreference(_JSON_SKIP_REASON));

            // A postponement keeps only the med tech id and the skip reason.
            JSONObject doseLogObjectPostpone = new JSONObject();
            doseLogObjectPostpone.put(_JSON_MED_TECH_ID, preferences.getPreference(_JSON_MED_TECH_ID));
            doseLogObjectPostpone.put(_JSON_SKIP_REASON,preferences.getPreference(_JSON_SKIP_REASON));

            // The take, skip, miss and all four change operations share HistoryEntry_TakeSkipMiss
            // and differ only in their dose log. Postponed has its own class, and the inventory
            // and refill operations get no dose log at all.
            switch (optype) {
                case Missed:    // fall through
                case Skipped:   // fall through
                case Taken_Log: // fall through
                case Taken:
                    result = new HistoryEntry_TakeSkipMiss(optype, jsonHistoryEntry, preferences, knownDrugTypes, doseLogObject, "");
                    break;
                case ChangeDoseCount:
                    result = new HistoryEntry_TakeSkipMiss(optype, jsonHistoryEntry, preferences, knownDrugTypes, doseLogObjectChangeDoseCount, "");
                    break;
                case Dose:
                    result = new HistoryEntry_TakeSkipMiss(optype, jsonHistoryEntry, preferences, knownDrugTypes, doseLogObjectChangeDose, "");
                    break;
                case Schedule:
                    result = new HistoryEntry_TakeSkipMiss(optype, jsonHistoryEntry, preferences, knownDrugTypes, doseLogObjectChangeSchedule, "");
                    break;
                case DrugType:
                    result = new HistoryEntry_TakeSkipMiss(optype, jsonHistoryEntry, preferences, knownDrugTypes, doseLogObjectChangeDrugType, "");
                    break;
                case Direction:
                    result = new HistoryEntry_TakeSkipMiss(optype, jsonHistoryEntry, preferences, knownDrugTypes, doseLogObjectChangeDirection, "");
                    break;
                case Postponed:
                    result = new HistoryEntry_Postpone(jsonHistoryEntry, preferences, knownDrugTypes, doseLogObjectPostpone);
                    break;
                case Refill:
                    result = new HistoryEntry_Refill(jsonHistoryEntry, preferences);
                    break;
                case SetInventory:
                    result = new HistoryEntry_SetInventory(jsonHistoryEntry, preferences);
                    break;
                case AdjustInventory:
                    result = new HistoryEntry_AdjustInventory(jsonHistoryEntry, preferences);
                    break;
                case AdjustRefills:
                    result = new HistoryEntry_AdjustRefills(jsonHistoryEntry, preferences);
                    break;
                // Every current constant has a case above, so this branch runs only if OpType
                // gains a constant that is not listed here. When it does, the result stays null.
                default:
                    AppLog.error("Unknown optype in history parse!");
            }
        }
        catch (JSONException exc) {
            // This also catches the exception the shared JSON constructor throws when the guid or
            // creationDate is missing, so such entries come back as null.
            AppLog.warn("couldn't parse history entry: %s", exc.toString());
        }
        return result;
    }

    /**
     * Handles malformed JSON text by logging both the error and the raw string and returning null.
     * Errors after the text has been parsed are handled inside parseJSON.
     */
    public static HistoryEntry parseJSONString(DrugTypeList knownDrugTypes, String historyEntryJsonString) {
        try {
            return parseJSON(knownDrugTypes, new JSONObject(historyEntryJsonString));
        }
        catch (JSONException exc) {
            AppLog.warn("Warning: couldn't parse JSON history entry: %s", exc.getMessage());
            AppLog.warn("Warning: ... errant entry: %s", historyEntryJsonString);
            return null;
        }
    }

    /**
     * Builds one HTML document: a header row from describeAsHtml(null), then one row per entry in
     * list order, all wrapped in the email-body format. The result goes to
     * AppUtils.confirmAndSendEmail together with the note and an attachment file name.
     */
    public static void sendEmail(final BaseActivity baseActivity,
                                 List<HistoryEntry> exportHistoryEvents,
                                 CharSequence note){
        final ReportBuilder report = new ReportBuilder(baseActivity.getAppSession());

        report.append(String.format(Locale.getDefault(),
                baseActivity.getString(R.string.historyHeaderRowFormat),
                HistoryEntry.describeAsHtml(baseActivity.getAppSession(), null)));

        // Rows follow the order of the list as given, so callers must sort the list first if they
        // want ordered rows.
        for (HistoryEntry historyEntry : exportHistoryEvents) {
            report.append(String.format(Locale.getDefault(),
                    baseActivity.getString(R.string.historyRowFormat),
                    HistoryEntry.describeAsHtml(baseActivity.getAppSession(), historyEntry)));
        }

        String subject = String.format(Locale.getDefault(),
                baseActivity.getString(R.string.historyEmailBodyFormat),
                report.toString());

        AppUtils.confirmAndSendEmail(baseActivity, null,
                baseActivity.getString(R.string.historyEmailSubject),
                note, subject, "dosecast_history.html");
    }

    /**
     * Does nothing when the entry is not attached to a history.
     */
    public void delete(DrugList drugList) {
        if (null != this.getContainingHistory())
            this.getContainingHistory().deleteEntry(this);
    }


    /**
     * Uses the drug passed in, not the containing drug, so it works for entries that are not
     * attached to a history.
     */
    public String getAction(Context context, Drug drug) {
        return String.format(getActionSubstString(context, _opType), drug.getName());
    }


    public History getContainingHistory() {
        return _containingHistory;
    }

    /**
     * Set by the history the entry is added to; null once it is deleted from it.
     */
    public void setContainingHistory(History containingHistory) {
        _containingHistory = containingHistory;
    }



    public JSONObject getDoseLogData() {
        return _doseLogData;
    }
    public PillpopperTime getEventTime() {
        return _eventTime;
    }

    public String getGuid() {
        return _guid;
    }

    // Returns the number of pills by which the given history entry should increase the inventory for the containing drug
    public abstract double getInventoryEffect();
    public OpType getOp() {
        return _opType;
    }
    // Returns the number of refills by which the given history entry should increase the inventory for the containing drug
    public abstract long getRefillsRemainingEffect();
    public PillpopperTime getScheduledTime() {
        return _scheduleTime;
    }

    /**
     * Two entries are equal exactly when compareTo returns 0, that is, when they have the same
     * event time and the same guid. The op type, dose log and the other fields are ignored.
     */
    @Override
    public boolean equals(Object rhs) {
        if (this == rhs) return true;
        if (!(rhs instanceof HistoryEntry)) return false;
        else if (compareTo((HistoryEntry) rhs) != 0) return false;
        return true;
    }

    /**
     * Needs an attached history that has a drug. Without one it logs an error and returns a
     * placeholder. The result is the action pattern filled with the drug name, then, when asked,
     * the subclass detail; for an inventory adjustment of 2 that would be the action text followed
     * by " (+2)".
     */
    public String getDescription(AppContext pillpopperAppContext, boolean includeDosageData) {
        if (null != getContainingHistory() && null != getContainingHistory().getContainingDrug()) {
            StringBuilder builder = new StringBuilder();
            builder.append(String.format(Locale.getDefault(), getActionSubstString(pillpopperAppContext.getAndroidContext(), _opType),
                    getContainingHistory().getContainingDrug().getName()));
            if (includeDosageData) {
                _subDescribe(builder, pillpopperAppContext);
            }
            return builder.toString();
        }
        AppLog.error("HistoryEntry::_subDescribe: degenerate entry!");
        return "<invalid history event>";
    }

    /**
     * Writes, in order, the fixed fields, the dose-log fields and the subclass fields, all into
     * one JSON object. The seven general dose-log keys are always written, with "" when absent,
     * while the five change keys are written only when the dose log has them. parseJSON reads all
     * of these keys back from the same object through Preferences.parse.
     */
    public void marshal(JsonWriter jsonHistoryEntryWriter, final DrugTypeList knownDrugTypes) throws IOException {
        jsonHistoryEntryWriter.beginObject();

        AppUtils.writeOptionalString(jsonHistoryEntryWriter, _JSON_GUID, _guid);
        _opTypeMarshaller.write(jsonHistoryEntryWriter, _JSON_OPTYPE, _opType);
        PillpopperTime.marshal(jsonHistoryEntryWriter, _JSON_EVENT_TIME, _eventTime);
        PillpopperTime.marshal(jsonHistoryEntryWriter, _JSON_SCHEDULE_TIME, _scheduleTime);
        AppUtils.writeOptionalString(jsonHistoryEntryWriter, _JSON_SIGNATURE, _signature);
        // Any exception while copying the dose log is printed and marshalling continues with
        // whatever keys were already set.
        Preferences writePreference = new Preferences(null);
        try {
            if (null != _doseLogData) {
                writePreference.setPreference(_JSON_MED_TECH_ID, _doseLogData.optString(_JSON_MED_TECH_ID, ""));
                writePreference.setPreference(_JSON_SKIP_REASON, _doseLogData.optString(_JSON_SKIP_REASON, ""));
                writePreference.setPreference(_JSON_PATIENT_FEEDBACK, _doseLogData.optString(_JSON_PATIENT_FEEDBACK, ""));
                writePreference.setPreference(_JSON_SYMPTOMS, _doseLogData.optString(_JSON_SYMPTOMS, ""));
                writePreference.setPreference(_JSON_NOTES, _doseLogData.optString(_JSON_NOTES, ""));
                writePreference.setPreference(_JSON_TYPE, _doseLogData.optString(_JSON_TYPE, ""));
                writePreference.setPreference(_JSON_FEELING, _doseLogData.optString(_JSON_FEELING, ""));
                if (_doseLogData.has(_JSON_CHANGE_DOSE_COUNT))
                    writePreference.setPreference(_JSON_CHANGE_DOSE_COUNT, _doseLogData.optString(_JSON_CHANGE_DOSE_COUNT, ""));
                if (_doseLogData.has(_JSON_CHANGE_DOSE))
                    writePreference.setPreference(_JSON_CHANGE_DOSE, _doseLogData.optString(_JSON_CHANGE_DOSE, ""));
                if (_doseLogData.has(_JSON_CHANGE_DOSE_DIRECTION))
                    writePreference.setPreference(_JSON_CHANGE_DOSE_DIRECTION, _doseLogData.optString(_JSON_CHANGE_DOSE_DIRECTION, ""));
                if (_doseLogData.has(_JSON_CHANGE_DOSE_DRUG_TYPE))
                    writePreference.setPreference(_JSON_CHANGE_DOSE_DRUG_TYPE, _doseLogData.optString(_JSON_CHANGE_DOSE_DRUG_TYPE, ""));
                if (_doseLogData.has(_JSON_CHANGE_DOSE_SCHEDULE))
                    writePreference.setPreference(_JSON_CHANGE_DOSE_SCHEDULE, _doseLogData.optString(_JSON_CHANGE_DOSE_SCHEDULE, ""));

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The subclass adds its keys to the same Preferences, so they are written in the single
        // KVP block below rather than as separate fields.
        _subMarshal(jsonHistoryEntryWriter, knownDrugTypes, writePreference);

        writePreference.marshal(jsonHistoryEntryWriter, Preferences.MarshalMode.KVP);
        jsonHistoryEntryWriter.endObject();
    }

    /**
     * Orders by event time, newest first, and breaks ties by ascending guid. For example, an entry
     * at 10:00 comes before one at 09:00, and two entries at 10:00 are ordered by their guid
     * strings. Both guid and event time must be non-null.
     */
    @Override
    public int compareTo(HistoryEntry rhs) {
        /*  The date compare is purposely backwards so that history sorts in
            descending order. */
        int result = rhs._eventTime.compareTo(_eventTime);
        if (result != 0) return result;
        return _guid.compareTo(rhs._guid);
    }

    /**
     * In-app constructor that also takes a scheduled time and a dose log. As with the other in-app
     * constructor, a null guid gets a random one.
     */
    protected HistoryEntry(String eventGuid, OpType opType, PillpopperTime eventTime,
                           JSONObject doseLogItem, PillpopperTime scheduledTime, String signature, JSONObject readSharedPrefs) {
        if (null == eventGuid) {
            _guid = AppUtils.randomGuid();
        } else {
            _guid = eventGuid;
        }
        _opType = opType;
        _eventTime = eventTime;
        _scheduleTime = scheduledTime;
        _doseLogData = doseLogItem;
        _signature = signature;
    }

    /**
     * Shared constructor for parsed entries. It reads the guid and the signature as trimmed
     * strings along with both times, and throws when the guid or the event time is missing. The
     * scheduled time may be absent.
     */
    protected HistoryEntry(OpType opType, JSONObject jsonHistoryEntry,
                           JSONObject doseLogObject) throws JSONException {
        _opType = opType;
        _doseLogData = doseLogObject;
        _guid = AppUtils.optTrimmedString(jsonHistoryEntry, _JSON_GUID);
        _signature = AppUtils.optTrimmedString(jsonHistoryEntry, _JSON_SIGNATURE);
        _eventTime = PillpopperTime.parseJSON(jsonHistoryEntry, _JSON_EVENT_TIME);
        _scheduleTime = PillpopperTime.parseJSON(jsonHistoryEntry, _JSON_SCHEDULE_TIME);
        if (null == _guid || null == _eventTime) {
            throw new JSONException("no guid or event time");
        }
    }

    protected abstract void _subDescribe(StringBuilder out_contentDescription, AppContext pillpopperAppContext);

    protected abstract void _subMarshal(JsonWriter jsonHistoryEntryWriter, DrugTypeList knownDrugTypes, Preferences prefs) throws IOException;


    /**
     * Returns the raw resource text for the op type, still holding its format slot, or null for a
     * null op type.
     */
    public static String getActionSubstString(Context context, OpType opType) {
        if (null == opType) {
            return null;
        }
        return context.getString(opType.getStringId());
    }

    /**
     * Set from outside by the History that holds this entry. Every other field is fixed once the
     * constructor finishes.
     */
    private History _containingHistory = null;
    private final OpType _opType;
    private final PillpopperTime _eventTime;
    private final PillpopperTime _scheduleTime;
    private final String _guid;
    private final JSONObject _doseLogData;
    private String _signature = "";

    /**
     * Captures this entry so the anonymous Marshaller can call marshal on it. The JSON text is
     * built by AppUtils.marshalToJson.
     */
    public String marshalToString(final DrugTypeList knownDrugTypes) {
        final HistoryEntry thisEvent = this;
        return AppUtils.marshalToJson(new AppUtils.Marshaller() {
            @Override
            public void marshal(JsonWriter jsonHistoryEntryWriter) throws IOException {
                thisEvent.marshal(jsonHistoryEntryWriter, knownDrugTypes);
            }
        });
    }

    /**
     * These keys are shared by parsing and marshalling, so renaming one breaks reading of history
     * that was stored earlier. creationDate holds the event time and scheduleDate holds the
     * scheduled time.
     */
    private final static String _JSON_GUID = "guid";
    private static final String _JSON_OPTYPE = "operation";
    private static final String _JSON_EVENT_TIME = "creationDate";
    private static final String _JSON_SCHEDULE_TIME = "scheduleDate";
    private static final String _JSON_SIGNATURE = "patientSignature";
    private static final String _JSON_SYMPTOMS = "Symptoms";
    private static final String _JSON_NOTES = "Notes";
    private static final String _JSON_FEELING = "Feeling";
    private static final String _JSON_TYPE = "Type";
    private static final String _JSON_MED_TECH_ID = "medTechId";
    private static final String _JSON_SKIP_REASON = "skipReason";
    private static final String _JSON_CHANGE_DOSE_COUNT = "changeDoseCount";
    private static final String _JSON_CHANGE_DOSE = "changeDose";
    private static final String _JSON_CHANGE_DOSE_SCHEDULE = "changeSchedule";
    private static final String _JSON_CHANGE_DOSE_DRUG_TYPE = "changeDrugType";
    private static final String _JSON_CHANGE_DOSE_DIRECTION = "changeDirection";
    private static final String _JSON_PATIENT_FEEDBACK = "patientFeedback";
}
