/*
 * Holds every drug of the account in one list, including drugs marked deleted, and gives filtered
 * views, guid lookups, edits, dose actions, image-sync bookkeeping and an email export over it.
 * Drugs enter through parse, mergeAfterSync, addDrug or replaceDrugButSaveHistory, and leave
 * through marshal, which writes deleted drugs too. Dose actions take guids, look each one up with
 * getDrugByGuid and hand the work to the matching Drug. Most edits end with _notify, which calls
 * the listener once per call, not once per drug.
 */
package com.lannotor.pillpopper.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.model.HistoryEntry.OpType;
import com.lannotor.pillpopper.model.State.StateSource;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account's drugs, in the JSON array "drugs". Deleted drugs stay as tombstones so the deletion
 * syncs, and are left out of getAll. Dose actions by drug guid record into each drug's history;
 * every change reaches the state's listener, which saves, recomputes and syncs.
 */
public class DrugList {
    /**
     * The same key is read by parse and written by marshal, so both sides stay in step.
     */
    private static final String _JSON_DRUGS = "drugs";

    /** The image transfers one sync needs: images to upload, and images to fetch. */
    public static class ImageSyncRequests {
        /**
         * getImageSyncRequests fills these lists through the accessors below, which return the
         * lists themselves rather than copies.
         */
        private final List<Drug.ImageSyncRequest> _putRequests = new ArrayList<>();
        private final List<Drug.ImageSyncRequest> _getRequests = new ArrayList<>();

        public List<Drug.ImageSyncRequest> putRequests() {
            return _putRequests;
        }

        public List<Drug.ImageSyncRequest> getRequests() {
            return _getRequests;
        }
    }

    /**
     * May be null; _notify checks for that. It is also handed to every drug that is parsed, merged
     * or added, so each drug can report its own changes.
     */
    private final StateUpdateListener _listener;
    private final DrugTypeList _drugTypes;
    private final EditableStringList<Person> _personList;
    /**
     * Holds live and deleted drugs in insertion order. addDrug removes a drug with the same guid
     * and appends the new one, so a replaced drug moves to the end.
     */
    private final ArrayList<Drug> _drugs = new ArrayList<>();

    public DrugList(StateUpdateListener listener, DrugTypeList drugTypes, EditableStringList<Person> personList) {
        _listener = listener;
        _drugTypes = drugTypes;
        _personList = personList;
    }

    private void _notify() {
        if (_listener != null) {
            _listener.onStateUpdated();
        }
    }

    // ---------------------------------------------------------------- JSON

    /**
     * Reads the "drugs" array; a drug that can't be read is logged and skipped.
     */
    public void parse(StateSource source, JSONObject json, HistoryDatabase localDb, Context context) throws JSONException {
        // A missing array leaves the list as it was. Parsing appends to whatever is already held
        // and does not compare guids.
        JSONArray array = json.optJSONArray(_JSON_DRUGS);
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); ++i) {
            JSONObject jsonDrug = array.optJSONObject(i);
            // An element that is not an object is skipped without logging; only drugs that fail to
            // parse are logged.
            if (jsonDrug == null) {
                continue;
            }
            try {
                _drugs.add(Drug.parseJSON(source, jsonDrug, _drugTypes, _personList, _listener, localDb, context));
            } catch (JSONException e) {
                AppLog.log("Skipping unreadable drug: " + e.getMessage());
            }
        }
    }

    /**
     * Iterates _drugs rather than getAll, so deleted drugs are written as well.
     */
    public void marshal(JsonWriter writer, Drug.MarshalMode mode, HistoryDatabase localDb) throws IOException {
        writer.name(_JSON_DRUGS);
        writer.beginArray();
        for (Drug drug : _drugs) {
            drug.marshal(writer, mode, localDb);
        }
        writer.endArray();
    }

    /**
     * Known drugs merge field by field and entry by entry; drugs new to this device are copied in
     * as local drugs.
     */
    public void mergeAfterSync(DrugTypeList drugTypes, DrugList serverList, PillpopperTime serverTime, PillpopperTime localTime,
                               Context context) {
        // Matches by guid including deleted drugs, so a server drug that was deleted locally
        // merges into the tombstone instead of coming back as a new drug.
        for (Drug serverDrug : serverList._drugs) {
            Drug local = _getByGuidIncludingDeleted(serverDrug.getGuid());
            if (local != null) {
                local.mergeAfterSync(drugTypes, serverDrug, serverTime, localTime, context);
                continue;
            }
            try {
                // A drug new to this device is rebuilt from its CreateDrug JSON and parsed as
                // local storage with no history database. The result is a separate Drug wired to
                // this list's person list and listener.
                StringWriter text = new StringWriter();
                JsonWriter writer = new JsonWriter(text);
                serverDrug.marshal(writer, Drug.MarshalMode.CreateDrug, null);
                writer.close();
                Drug drug = Drug.parseJSON(StateSource.LocalStorage, new JSONObject(text.toString()), drugTypes, _personList,
                        _listener, null, context);
                _drugs.add(drug);
                AppLog.log("SYNC: added drug " + drug.getGuid());
            } catch (IOException | JSONException e) {
                AppLog.log("SYNC: couldn't copy server drug " + serverDrug.getGuid());
            }
        }
        // Notifies once after all server drugs, even when the server list was empty.
        _notify();
    }

    // ---------------------------------------------------------------- contents

    /**
     * @return the drugs not deleted
     */
    public List<Drug> getAll() {
        // Builds a new list on each call, so changing it leaves _drugs untouched, though the Drug
        // objects are shared.
        List<Drug> list = new ArrayList<>();
        for (Drug d : _drugs) {
            if (!d.isDeleted()) {
                list.add(d);
            }
        }
        return list;
    }

    /**
     * @return the drugs neither deleted nor archived
     */
    public List<Drug> getActive() {
        List<Drug> list = new ArrayList<>();
        for (Drug d : getAll()) {
            if (!d.isArchived()) {
                list.add(d);
            }
        }
        return list;
    }

    /**
     * Counts only drugs not deleted. For example, with three drugs, one of them deleted, size is 2
     * while marshal writes 3.
     */
    public int size() {
        return getAll().size();
    }

    public void clear() {
        _drugs.clear();
        _notify();
    }

    /**
     * Linear scan that returns the first match. A null guid returns null rather than matching a
     * drug whose guid is null.
     */
    private Drug _getByGuidIncludingDeleted(String guid) {
        if (guid == null) {
            return null;
        }
        for (Drug d : _drugs) {
            if (guid.equals(d.getGuid())) {
                return d;
            }
        }
        return null;
    }

    public Drug getDrugByGuid(String guid) {
        Drug d = _getByGuidIncludingDeleted(guid);
        // Deleted drugs are hidden here, so dose actions, deletes and undos on them do nothing.
        return (d == null || d.isDeleted()) ? null : d;
    }

    /**
     * Adds a drug; one with the guid of a listed drug replaces it.
     */
    public void addDrug(Drug drug) {
        // The listener is set before insertion so that later changes on the drug reach it.
        drug.setStateListener(_listener);
        // Deleted drugs are searched too, so adding a drug with a tombstone's guid replaces the
        // tombstone and the list keeps one entry per guid.
        Drug old = _getByGuidIncludingDeleted(drug.getGuid());
        if (old != null) {
            _drugs.remove(old);
        }
        _drugs.add(drug);
        _notify();
    }

    /**
     * Puts an edited copy in place of the drug with its guid, keeping that drug's history.
     */
    public void replaceDrugButSaveHistory(Drug edited) {
        // With no drug of that guid this falls back to addDrug, which does the listener setup and
        // notifies.
        Drug old = _getByGuidIncludingDeleted(edited.getGuid());
        if (old == null) {
            addDrug(edited);
            return;
        }
        edited.setStateListener(_listener);
        edited.takeHistoryFrom(old);
        // Replaces at the same index, so the drug keeps its place, unlike addDrug, which moves it
        // to the end.
        _drugs.set(_drugs.indexOf(old), edited);
        _notify();
    }

    /**
     * Marks the drug deleted; it stays as a tombstone for sync.
     */
    public void deleteDrug(String guid) {
        // A drug that is already deleted is not found, so deleting twice notifies only once.
        Drug d = getDrugByGuid(guid);
        if (d != null) {
            d.setDeleted(true);
            _notify();
        }
    }

    /**
     * Moves every schedule's dose times by seconds.
     */
    public void adjustAllSchedules(long seconds) {
        // Covers deleted drugs as well. Each schedule is copied, adjusted and set back through
        // setSchedule rather than changed in place. This method does not call _notify.
        for (Drug d : _drugs) {
            Schedule s = d.getSchedule().copy();
            s.adjust(seconds);
            d.setSchedule(s);
        }
    }

    /**
     * @return the newest managed change among the drugs with one pending, or null
     */
    public PillpopperTime getLatestManagedChangeTime() {
        PillpopperTime latest = null;
        for (Drug d : getAll()) {
            PillpopperTime t = d.getManagedChangeTime();
            // A drug counts only if it has a change time and a pending change other than None.
            // Because after is strict, a tie keeps the drug found first.
            if (t != null && d.getPendingManagedChange() != Drug.PendingManagedChange.None && (latest == null || t.after(latest))) {
                latest = t;
            }
        }
        return latest;
    }

    // ---------------------------------------------------------------- dose actions

    private void _record(List<String> guids, OpType op, PillpopperTime time, JSONObject doseLogData, String arumUserId,
                         JSONObject arumPref) {
        // Unknown or deleted guids are logged and skipped; the single notify still runs even when
        // no guid matched.
        for (String guid : guids) {
            Drug d = getDrugByGuid(guid);
            if (d == null) {
                AppLog.log("dose action for unknown drug " + guid);
                continue;
            }
            d.recordDose(op, time, doseLogData, arumUserId, arumPref);
        }
        _notify();
    }

    /**
     * Takes the pending dose of each drug at time (now when null).
     */
    public void takeDoses(List<String> guids, PillpopperTime time, AppContext appContext, BaseActivity activity,
                          String arumUserId, JSONObject arumPref) {
        // appContext and activity are not used here; time goes to each drug as given, including
        // null.
        _record(guids, OpType.Taken, time, null, arumUserId, arumPref);
    }

    public void takeDose(String guid, PillpopperTime time, AppContext appContext, BaseActivity activity, String arumUserId,
                         JSONObject arumPref) {
        takeDoses(java.util.Collections.singletonList(guid), time, appContext, activity, arumUserId, arumPref);
    }

    /**
     * Takes with dose log data (symptoms, notes, feeling, med tech id), recorded as Taken_Log.
     */
    public void takeDosesWithDoseLogData(List<String> guids, PillpopperTime time, AppContext appContext, BaseActivity activity,
                                         JSONObject doseLogData, String arumUserId, JSONObject arumPref) {
        // Null log data falls back to a plain Taken entry, so Taken_Log always carries data.
        _record(guids, (doseLogData == null) ? OpType.Taken : OpType.Taken_Log, time, doseLogData, arumUserId, arumPref);
    }

    public void takeDoseWithDoseLogData(String guid, PillpopperTime time, AppContext appContext, BaseActivity activity,
                                        JSONObject doseLogData, String arumUserId, JSONObject arumPref) {
        takeDosesWithDoseLogData(java.util.Collections.singletonList(guid), time, appContext, activity, doseLogData,
                arumUserId, arumPref);
    }

    public void skipDoses(List<String> guids, PillpopperTime time, String arumUserId, JSONObject arumPref) {
        _record(guids, OpType.Skipped, time, null, arumUserId, arumPref);
    }

    public void skipDose(String guid, PillpopperTime time, String arumUserId, JSONObject arumPref) {
        skipDoses(java.util.Collections.singletonList(guid), time, arumUserId, arumPref);
    }

    /**
     * Postpones each drug's pending dose by seconds from now.
     */
    public void postponeDoses(List<String> guids, long seconds, String arumUserId, JSONObject arumPref) {
        // Unlike _record, unknown or deleted guids are skipped without a log line. One notify
        // covers the whole batch.
        for (String guid : guids) {
            Drug d = getDrugByGuid(guid);
            if (d != null) {
                d.postpone(seconds, arumUserId, arumPref);
            }
        }
        _notify();
    }

    public void postponeDose(String guid, long seconds, String arumUserId, JSONObject arumPref) {
        postponeDoses(java.util.Collections.singletonList(guid), seconds, arumUserId, arumPref);
    }

    /**
     * Records a change of the dose count with its notes.
     */
    public void changeDoseCount(String guid, PillpopperTime time, String notes, JSONObject addData) {
        Drug d = getDrugByGuid(guid);
        if (d != null) {
            // A null time is replaced here by the current time before logging.
            d._logMedicationVariable(d, (time == null) ? PillpopperTime.now() : time, notes, OpType.ChangeDoseCount,
                    "changeDoseCount", addData);
            _notify();
        }
    }

    /**
     * Removes the drug's newest take, skip or postpone.
     */
    public void undoDrug(String guid) {
        Drug d = getDrugByGuid(guid);
        // Notifies only when an undo entry existed and was removed; an unknown drug or an empty
        // undo history changes nothing.
        HistoryEntry entry = (d == null) ? null : d.getUndoHistoryEntry();
        if (entry != null) {
            d.getHistory().deleteEntry(entry);
            _notify();
        }
    }

    /**
     * Records a refill of the drug's units per refill and reports it; nothing when no amount per
     * refill is set.
     */
    public void maybeRefill(Drug drug, Context context, Drug.OnRefillSuccessful callback) {
        // Notify and callback both depend on refill returning true, so a null drug or a failed
        // refill produces neither; context is not used.
        if (drug != null && drug.refill()) {
            _notify();
            if (callback != null) {
                callback.onRefillSuccessful();
            }
        }
    }

    // ---------------------------------------------------------------- images

    public ImageSyncRequests getImageSyncRequests(Context context) {
        ImageSyncRequests requests = new ImageSyncRequests();
        for (Drug d : getAll()) {
            // Each drug is asked twice: true gives an upload request for the put list and false a
            // fetch request for the get list, so one drug can appear in both.
            Drug.ImageSyncRequest put = d.getImageSyncRequest(context, true);
            if (put != null) {
                requests.putRequests().add(put);
            }
            Drug.ImageSyncRequest get = d.getImageSyncRequest(context, false);
            if (get != null) {
                requests.getRequests().add(get);
            }
        }
        return requests;
    }

    public void setImagesSuccessfullyTransmitted(Context context, List<Drug.ImageSyncRequest> sent) {
        for (Drug.ImageSyncRequest r : sent) {
            // Each request's drug is looked up again by guid, so a drug deleted since the request
            // was built is skipped. This method does not notify.
            Drug d = getDrugByGuid(r.getDrug().getGuid());
            if (d != null) {
                d.setImageSent(r.getCachedImage().getImageGuid());
            }
        }
    }

    /**
     * Deletes cached drug images no drug uses any more.
     */
    public void garbageCollectImages(Context context) {
        // Only images of drugs not deleted are kept, so images of deleted drugs are collected too.
        // For example, image guid abc keeps the file drugimage-abc.jpg.
        HashSet<String> used = new HashSet<>();
        for (Drug d : getAll()) {
            if (d.getImageGuid() != null) {
                used.add("drugimage-" + d.getImageGuid() + ".jpg");
            }
        }
        try {
            File dir = CachedImage.getImageCacheDir(context);
            // A missing cache directory, or a listing that returns null, ends the pass without
            // deleting anything.
            File[] files = (dir == null) ? null : dir.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                // Files without the drugimage- prefix are never touched, whatever else the cache
                // directory holds.
                if (f.getName().startsWith("drugimage-") && !used.contains(f.getName())) {
                    f.delete();
                }
            }
        } catch (IOException e) {
            AppLog.log("image garbage collection failed: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- email

    /**
     * Opens an email with a table of the drugs (name, dose, person, schedule, directions),
     * headed by header when it is not empty.
     */
    public void emailDrugListAsHtml(Context context, String header) {
        StringBuilder html = new StringBuilder();
        // A null or empty header leaves out the paragraph; the header is escaped so its text
        // cannot add markup.
        if (header != null && header.length() > 0) {
            html.append("<p>").append(Html.escapeHtml(header)).append("</p>");
        }
        html.append("<table border=\"1\"><tr><th>Name</th><th>Dose</th><th>Person</th><th>Schedule</th><th>Directions</th></tr>");
        for (Drug d : getAll()) {
            // Every cell is HTML-escaped. String.valueOf turns a null name into "null", and a null
            // dosage becomes an empty cell.
            html.append("<tr><td>").append(Html.escapeHtml(String.valueOf(d.getName())))
                    .append("</td><td>").append(Html.escapeHtml(d.getDosageDescription() == null ? "" : d.getDosageDescription()))
                    .append("</td><td>").append(Html.escapeHtml(Person.describePerson(context, d.getPerson())))
                    .append("</td><td>").append(Html.escapeHtml(d.getSchedule().describe(context)))
                    .append("</td><td>").append(Html.escapeHtml(d.getDirections()))
                    .append("</td></tr>");
        }
        html.append("</table>");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_drug_list_subject));
        // The body goes out twice: as styled text built from the HTML, and as raw HTML for mail
        // apps that read it.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html.toString(), Html.FROM_HTML_MODE_LEGACY));
        intent.putExtra(Intent.EXTRA_HTML_TEXT, html.toString());
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.email_drug_list_title));
        // Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK
        // on Android.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
