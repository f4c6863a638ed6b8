/*
 * Keeps one drug's event log as an ordered set of history entries, with a guid index, tombstones
 * for deleted guids, and queues of entries still to be sent to the server or written to, or
 * deleted from, the local database. Entries arrive through parseJSON, addEntry, mergeAfterSync and
 * takeEditsFrom, and each path ends in _addEntryNoServerSend. Removals go through deleteEntry or
 * deleteEntryByGuid, which leave a tombstone. For local-storage histories, units and refills
 * remaining are running sums of each entry's effects, checked against a full recompute in debug
 * mode; server-sourced histories refuse those queries. marshal writes all entries, the pending
 * entries, or the database changes depending on mode, and Bloom filters of guids record which
 * entries each side holds.
 */
package com.lannotor.pillpopper.model;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.model.HistoryEntry.OpType;
import com.lannotor.pillpopper.model.State.StateSource;
import com.skjegstad.utils.BloomFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History {

    /**
     * Keys inside the "history" object; _JSON_HISTORY is the key of that object within the drug's
     * JSON.
     */
    private static final String _JSON_SERVER_ENTRY_SET = "serverEntrySet";
    private static final String _JSON_CLIENT_ENTRY_SET = "clientEntrySet";
    private static final String _JSON_HISTORY = "history";
    private static final String _JSON_DELETED = "deleted";
    private static final String _JSON_EXPECTED_NEXT = "expectedNext";
    private static final String _JSON_ENTRIES = "entries";


    /**
     * Ordered by HistoryEntry's natural ordering. collectHistory stops at the first entry older
     * than its range, and _computeInventory stops at the first SetInventory, so both depend on
     * this iteration order.
     */
    private final TreeSet<HistoryEntry> _historyEntries;
    /**
     * Tombstones: guids of deleted entries, including guids never held here. They are written
     * under "deleted", and merges and edits skip any entry whose guid is listed.
     */
    private final HashSet<String> _deletedEntries;
    /**
     * Bloom filter of every guid added here, sent with Sync, built with a 0.001 false-positive
     * rate; deletions do not remove guids from it.
     */
    private BloomFilter<String> _clientEntrySet;

    private StateUpdateNotifier _stateUpdateNotifier = new StateUpdateNotifier();
    private Drug _containingDrug;
    /**
     * The one SetInventory entry. A second SetInventory is logged and still added to the set, but
     * it is not recorded here.
     */
    private HistoryEntry _setInventoryEvent; //history integrity validator

    /**
     * Entries for the next Sync marshal. An entry leaves this queue when it is deleted or when the
     * server's entry set reports it.
     */
    private final LinkedList<HistoryEntry> _notOnServerYet = new LinkedList<>();
    /**
     * Drained into the database by the LocalSaveToDatabase marshal, together with the deletion set
     * below.
     */
    private final LinkedList<HistoryEntry> _notInLocalDbYet = new LinkedList<>(); // maintained for StateSource.LocalStorage only
    private final HashSet<String> _notDeletedFromLocalDbYet = new HashSet<>(); // maintained for StateSource.LocalStorage only
    /**
     * guid to entry map, updated in step with _historyEntries on every add and delete.
     */
    private final HashMap<String, HistoryEntry> _historyGuidIndex = new HashMap<>();
    private final StateSource _stateSource;

    /**
     * Running sum of inventory effects, kept only for LocalStorage; getUnitsRemaining clamps it at
     * zero.
     */
    private double _inventory;
    /**
     * Read from "expectedNext" when parsing; marshal does not write it back.
     */
    private PillpopperTime _legacyExpectedNextScheduledTime;
    /**
     * Server's Bloom filter of the guids it holds. It stays null until parsed or merged, and while
     * it is null every entry counts as not yet on the server.
     */
    private BloomFilter<String> _serverEntrySet;
    private long _refillsRemaining;
    /**
     * Set while totals are knowingly inconsistent (during parsing and while a SetInventory is
     * swapped), so _validateInventory returns early.
     */
    private boolean _deferringValidations = false;

    /**
     * Starts empty with a client filter sized for 200 guids; parseJSON replaces that filter with
     * one sized to the loaded entries.
     */
    private History(final StateSource stateSource) {

        this._stateSource = stateSource;
        this._historyEntries = new TreeSet<>();
        this._deletedEntries = new HashSet<>();
        this._clientEntrySet = new BloomFilter<>(.001, 200);
        this._inventory = 0.0;
        this._refillsRemaining = 0;
    }

    /**
     * Adds the entry to the set, the index and the client filter. For local storage it also queues
     * the entry for the database and adds its effects to the running totals. It never queues the
     * entry for the server, so callers that merge remote entries use it directly, and it returns
     * its argument.
     */
    private HistoryEntry _addEntryNoServerSend(HistoryEntry newEntry) {

        newEntry.setContainingHistory(this);

        if (newEntry.getOp() == OpType.SetInventory) {
            if (this._setInventoryEvent != null) {
                AppLog.log("SYNC HISTORY BUG: multiple SetInventory events!");
            } else {
                this._setInventoryEvent = newEntry;
            }
        }

        this._historyEntries.add(newEntry);
        this._historyGuidIndex.put(newEntry.getGuid(), newEntry);
        _clientEntrySet.add(EncodingUtils.getAsciiBytes(newEntry.getGuid()));

        // Server-sourced histories keep no totals, because their entries are only part of the
        // history.
        if (this._stateSource == StateSource.LocalStorage) {
            this._notInLocalDbYet.add(newEntry);
            this._inventory += newEntry.getInventoryEffect();
            this._refillsRemaining += newEntry.getRefillsRemainingEffect();
            this._validateInventory();
        }
        this._stateUpdateNotifier.stateUpdated();

        return newEntry;
    }

    /**
     * Resets both totals and sums entry effects in set order up to and including the first
     * SetInventory; entries after it are not counted. Returns false when no SetInventory exists,
     * leaving the totals as the sum of every entry. Throws for server histories.
     */
    private boolean _computeInventory() {

        this._ensureLocalHistory();
        this._inventory = 0; // double
        this._refillsRemaining = 0; // long

        for (HistoryEntry entry : this._historyEntries) {
            this._inventory += entry.getInventoryEffect();
            this._refillsRemaining += entry.getRefillsRemainingEffect();

            if (entry.getOp() == OpType.SetInventory){
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every pending server entry whose guid matches, ignoring case; a null guid does
     * nothing.
     */
    private void _dontSendToServerByGuid(String eventGuid) {

        if (eventGuid == null) {
            return;
        }

        for (Iterator<HistoryEntry> iter = this._notOnServerYet.iterator(); iter.hasNext(); ) {
            HistoryEntry entry = iter.next();

            if (eventGuid.equalsIgnoreCase(entry.getGuid())) {
                iter.remove();
            }
        }
    }

    /**
     * Guards every totals query and update, so a server-sourced history throws instead of
     * reporting a partial sum.
     */
    private void _ensureLocalHistory() {

        if (this._stateSource == StateSource.Server) {
            throw new IllegalArgumentException("can't compute inventory from partial server history");
        }
    }

    /**
     * Marshals the entry to a string and parses it back with the given drug type list, so the
     * added object is built against the caller's types. Returns null when parsing throws a
     * JSONException.
     */
    private HistoryEntry _reparseHistoryEntry(final DrugTypeList drugTypes, final HistoryEntry serverEntry) {

        try {
            return HistoryEntry.parseJSON(drugTypes, new JSONObject(serverEntry.marshalToString(drugTypes)));

        } catch (JSONException e) {
            AppLog.log("Couldn't reparse history event!");
            return null;
        }
    }

    /**
     * With no local SetInventory, the remote one is simply added. If the local one compares
     * greater than the remote one, the local one is deleted and the remote one added. Otherwise
     * the remote guid is only tombstoned, and that tombstone travels back with the next marshal.
     */
    private void _resolveConflictingSetInventories(HistoryEntry newRemoteEntry) {

        if (this._setInventoryEvent == null) {
            AppLog.log("That's weird. We got a setinventory from a sync and don't already have one locally.");
            this._addEntryNoServerSend(newRemoteEntry);

        } else if (this._setInventoryEvent.compareTo(newRemoteEntry) > 0) {
            AppLog.log("Got conflicting SetInventory; keeping the remote (%s) and deleting ours (%s)", newRemoteEntry.getGuid(), this._setInventoryEvent.getGuid());
            // Between the delete and the add there is no SetInventory, so validating then would
            // log false errors.
            this._deferringValidations = true;
            deleteEntry(this._setInventoryEvent);
            this._deferringValidations = false;
            this._addEntryNoServerSend(newRemoteEntry);

        } else {
            AppLog.log("Got conflicting SetInventory; deleting the remote (%s) and keeping ours (%s)", newRemoteEntry.getGuid(), this._setInventoryEvent.getGuid());
            // The remote entry was never added here, so this takes the unknown-guid path and
            // records a tombstone.
            deleteEntryByGuid(newRemoteEntry.getGuid());
        }
    }

    /**
     * Debug-only self check. It compares the cached totals with a recompute and logs any mismatch;
     * after it runs, the fields hold the recomputed values, because _computeInventory overwrites
     * them.
     */
    private void _validateInventory() {

        this._ensureLocalHistory();

        if (!AppContext.isDebugMode() || this._deferringValidations) {
            return;
        }

        // Saved first because _computeInventory overwrites both fields.
        double cachedInventory = this._inventory;
        long cachedRefillsRemaining = this._refillsRemaining;

        if (!this._computeInventory()) {
            AppLog.log("HISTORY VALIDATOR ERROR: no SetInventory event: %s", AppUtils.stackTraceString());
        }

        if (cachedInventory != this._inventory) {
            AppLog.log("HISTORY VALIDATOR ERROR: cached inv %f != computed inv %f: %s", cachedInventory, this._inventory, AppUtils.stackTraceString());
        }

        if (cachedRefillsRemaining != this._refillsRemaining) {
            AppLog.log("HISTORY VALIDATOR ERROR: cached RR %d != computed RR %d!: %s", cachedRefillsRemaining, this._refillsRemaining, AppUtils.stackTraceString());
        }
    }

    /**
     * Collects entries for one drug, or for every drug of the person when drug is null, back to
     * local midnight getDoseHistoryDays days ago. With 7 days, the start is 00:00 seven days
     * before today. Inventory and refill operations are dropped outside debug mode, and postpones
     * are dropped unless displayed.
     */
    public static ArrayList<HistoryEntry> collectHistory(final State state, final Drug drug, final Person person,DoseCastPreferences sharedDataManager) {

        final PillpopperTime dateRangeStartDate =
                PillpopperDay
                        .today()
                        .addDays(-state.getDoseHistoryDays())
                        .atLocalTime(new HourMinute(0, 0));
        ArrayList<HistoryEntry> totalHistoryEntries= new ArrayList<>();

        final boolean displayPostpones = state.getPostponesDisplayed();

        for (final Drug candidateDrug : state.getDrugList().getAll()) {

            // Matches by reference: the same drug object, or drugs whose person is the same
            // object.
            if ((drug != null) ? (drug != candidateDrug) : (person != candidateDrug.getPerson())) {
                continue; // Skip drugs other than the selected drug, or outside the selected person.
            }

            // Called before reading so missed doses are logged into the history first.
            candidateDrug.logMissedDosesNow();

            History drugHistory = candidateDrug.getHistory();

            for (final HistoryEntry historyEntry : drugHistory.getEntriesDateDescending()) {
                // Entries come newest first, so the first one older than the start ends this
                // drug's scan.
                if (dateRangeStartDate.after(historyEntry.getEventTime())) {
                    break; // We've passed all the dates we care about.
                }

                if (!AppContext.isDebugMode()) {         // drop this kind of activity
                    switch (historyEntry.getOp()) {
                        case SetInventory:
                        case AdjustInventory:
                        case AdjustRefills:
                            continue;

                        default:
                            break;

                    }
                }

                if (!displayPostpones && historyEntry.getOp() == OpType.Postponed) {
                    continue;
                }

                totalHistoryEntries.add(historyEntry);

            }
        }

        // Entries merged from several drugs are interleaved, so the combined list is sorted again.
        Collections.sort(totalHistoryEntries,new HistoryEntry.DateDescendingAndAlphabeticalComparator());

        return totalHistoryEntries;
    }

    /**
     * Goes through addEntry, so the zero SetInventory is queued for the server as well as for the
     * database.
     */
    public static History createNewHistory() {

        final History history = new History(StateSource.LocalStorage);
        final HistoryEntry_SetInventory initialEntry = new HistoryEntry_SetInventory(PillpopperTime.now(), 0, 0);

        history.addEntry(initialEntry);

        return history;
    }

    /**
     * Returns null when the drug JSON has no history object. Database rows, for local storage
     * only, are loaded before JSON entries, then pending server sends are worked out and
     * tombstones applied. Totals are recomputed at the end with validation deferred until then. A
     * JSON entry that fails to parse is logged and skipped without failing the whole history.
     */
    public static History parseJSON(final StateSource stateSource, final DrugTypeList drugTypes, final Drug drug,
                                    final JSONObject jsonDrug, final HistoryDatabase localDb) throws JSONException {

        if (!AppUtils.hasNonNull(jsonDrug, _JSON_HISTORY)) {
            return null;
        }

        final JSONObject jsonHistory = jsonDrug.getJSONObject(_JSON_HISTORY);
        final History history = new History(stateSource);

        history._deferringValidations = true;

        history._legacyExpectedNextScheduledTime = PillpopperTime.parseJSON(jsonHistory, _JSON_EXPECTED_NEXT);
        history._serverEntrySet = AppUtils.deserializeBloomFilter(AppUtils.optTrimmedString(jsonHistory, _JSON_SERVER_ENTRY_SET));

        LinkedList<HistoryEntry> dbHistoryEntries = new LinkedList<>();

        if (localDb != null) {
            if (stateSource != StateSource.LocalStorage) {
                AppLog.log("HISTORY: ERROR: got db for non-local history parse!?");

            } else {
                dbHistoryEntries.addAll(localDb.getHistoryEntries(drugTypes, drug.getGuid()));
            }
        }

        final LinkedList<HistoryEntry> jsonHistoryEntries = new LinkedList<>();

        if (AppUtils.hasNonNull(jsonHistory, _JSON_ENTRIES)) {
            try {
                final JSONArray jsonEntries = jsonHistory.getJSONArray(_JSON_ENTRIES);

                for (int i = 0; i < jsonEntries.length(); ++i) {
                    try {
                        final HistoryEntry entry = HistoryEntry.parseJSON(drugTypes, jsonEntries.getJSONObject(i));
                        if (entry != null) {
                            jsonHistoryEntries.add(entry);
                        }
                    } catch (JSONException e) {
                        AppLog.log("Invalid JSON entry at index %d", i);
                        e.printStackTrace();
                    } catch (Exception e) {
                        AppLog.log("Failed to parse history entry at index %d: %s", i, e.toString());
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                AppLog.log("Failed to get history entries array from JSON.");
                e.printStackTrace();
            }
        }

        // Filter capacity is the loaded entry count plus 200 spare: 50 database rows and 10 JSON
        // entries give 260.
        int val=dbHistoryEntries.size()+jsonHistoryEntries.size()+200;
        history._clientEntrySet = new BloomFilter<>(.001,val);

        for (HistoryEntry entry : dbHistoryEntries) {
            history._addEntryNoServerSend(entry);
        }

        // _addEntryNoServerSend queued the database rows for insertion; clearing the queue stops
        // them from being written again. JSON entries added below stay queued.
        history._notInLocalDbYet.clear(); // from db, so infer that it's in the db

        for (HistoryEntry entry : jsonHistoryEntries) {
            history._addEntryNoServerSend(entry);
        }

        // Each entry not in the server filter is queued for Sync; if there is no server filter,
        // every entry is queued.
        for (final HistoryEntry entry : history._historyEntries) {
            // if there's no bloom filter, we can't possibly know if the server has it
            if ((history._serverEntrySet != null) && _entrySetContainsEntry(history._serverEntrySet, entry)) {
                continue;
            }
            history._notOnServerYet.add(entry);
        }

        // Applied after loading, so a tombstoned guid also removes an entry just read from the
        // database or JSON.
        if (AppUtils.hasNonNull(jsonHistory, _JSON_DELETED)) {
            final JSONArray jsonArray = jsonHistory.getJSONArray(_JSON_DELETED);

            for (int i = 0; i < jsonArray.length(); ++i) {
                history.deleteEntryByGuid(jsonArray.getString(i));
            }
        }

        if (stateSource == StateSource.LocalStorage) {
            // The recompute replaces the running sums gathered while loading, which counted
            // entries past the SetInventory too.
            if (!history._computeInventory()) {
                // There was no SetInventory event; make sure there is one.
                history.addEntry(new HistoryEntry_SetInventory(new PillpopperTime(1), 0, 0));
                drug.clearLegacyInventory();
            }

            history._deferringValidations = false;
            history._validateInventory();
        }

        return history;
    }

    /**
     * The public add path; it also queues the entry for the next Sync.
     */
    public HistoryEntry addEntry(HistoryEntry newEntry) {

        HistoryEntry entry = this._addEntryNoServerSend(newEntry);

        if (entry != null) {
            this._notOnServerYet.add(entry);
        }

        return entry;
    }

    /**
     * Deletes the first entry until the set is empty, leaving a tombstone for every guid.
     */
    public void deleteAllEntries() {

        while (!this._historyEntries.isEmpty()) {
            this.deleteEntry(this._historyEntries.iterator().next());
        }
    }

    /**
     * Removes the entry from the set and index, tombstones its guid, drops it from the server
     * queue and, for local storage, takes its effects off the totals and queues its database
     * deletion.
     */
    public void deleteEntry(HistoryEntry entryToDelete) {

        if (this._setInventoryEvent == entryToDelete) {
            this._setInventoryEvent = null;
        }

        entryToDelete.setContainingHistory(null);
        this._historyEntries.remove(entryToDelete);
        this._historyGuidIndex.remove(entryToDelete.getGuid());
        this._deletedEntries.add(entryToDelete.getGuid());
        this._dontSendToServerByGuid(entryToDelete.getGuid());

        if (this._stateSource == StateSource.LocalStorage) {
            this._inventory -= entryToDelete.getInventoryEffect();
            this._refillsRemaining -= entryToDelete.getRefillsRemainingEffect();
            this._validateInventory();
            this._notDeletedFromLocalDbYet.add(entryToDelete.getGuid());
        }

        this._stateUpdateNotifier.stateUpdated();
    }

    /**
     * A known guid gets the full delete. An unknown guid only gets a tombstone, so a later sync or
     * edit carrying it is skipped. Listeners are notified only when that tombstone is new.
     */
    public void deleteEntryByGuid(String eventGuidToDelete) {

        if (eventGuidToDelete == null) {
            return;
        }

        if (this._historyGuidIndex.containsKey(eventGuidToDelete)) {
            this.deleteEntry(this._historyGuidIndex.get(eventGuidToDelete));

        } else {
            this._dontSendToServerByGuid(eventGuidToDelete);

            if (!this._deletedEntries.contains(eventGuidToDelete)) {
                this._deletedEntries.add(eventGuidToDelete);
                this._stateUpdateNotifier.stateUpdated();
            }
        }
    }

    /**
     * Clamps at zero: a running sum of -3 reports 0.
     */
    public long getRefillsRemaining() {

        this._ensureLocalHistory();
        return Math.max(0, this._refillsRemaining);
    }

    public double getUnitsRemaining() {

        this._ensureLocalHistory();
        return Math.max(0, this._inventory);
    }

    /**
     * CreateDrug writes every entry. Sync writes only pending entries plus the client filter, and
     * does not clear the pending queue; mergeAfterSync trims it once the server acknowledges
     * entries. LocalSaveToDatabase writes no entries to JSON but flushes both database queues.
     * Tombstones are written in every mode.
     */
    public void marshal(JsonWriter jw, DrugTypeList drugTypes, String drugGuid, Drug.MarshalMode mode, HistoryDatabase localDb) throws IOException {

        jw.name(_JSON_HISTORY);
        jw.beginObject();

        switch (mode) {
            case CreateDrug:
                jw.name(_JSON_ENTRIES);
                jw.beginArray();

                for (HistoryEntry le : this._historyEntries) {
                    le.marshal(jw, drugTypes);
                }

                jw.endArray();
                break;

            case Sync:
                jw.name(_JSON_ENTRIES);
                jw.beginArray();

                for (HistoryEntry le : this._notOnServerYet) {
                    le.marshal(jw, drugTypes);
                }

                jw.endArray();
                AppUtils.writeOptionalString(jw, _JSON_CLIENT_ENTRY_SET, AppUtils.serializeToBase64(this._clientEntrySet));
                break;

            case LocalSaveToDatabase:
                if (localDb == null) {
                    AppLog.log("HISTORY: BUG: LocalSave called without a local database!");

                } else {
                    localDb.insertHistoryEntries(drugTypes, drugGuid, this._notInLocalDbYet);
                    this._notInLocalDbYet.clear();

                    localDb.deleteHistoryEntries(drugGuid, this._notDeletedFromLocalDbYet);
                    this._notDeletedFromLocalDbYet.clear();
                }
                break;

            default:
                break;
        }

        // Sync omits the server's own filter; the other modes persist it.
        if ((this._serverEntrySet != null) && (mode != Drug.MarshalMode.Sync)) {
            AppUtils.writeOptionalString(jw, _JSON_SERVER_ENTRY_SET, AppUtils.serializeToBase64(this._serverEntrySet));
        }

        AppUtils.writeStringArray(jw, _JSON_DELETED, this._deletedEntries);
        jw.endObject();
    }

    /**
     * Batches notifications. Tombstones are applied first, so entries deleted remotely are not
     * re-added. New remote entries are reparsed and added without being queued back to the server,
     * with SetInventory going through conflict resolution. Finally the server filter is adopted
     * and acknowledged entries leave the pending queue.
     */
    public void mergeAfterSync(final DrugTypeList drugTypes, final Drug drug, final History mergeInHistory) {

        if (mergeInHistory == null) {
            return;
        }

        this._stateUpdateNotifier.deferUpdates();

        // Go through all the deleted items and tombstone them

        if (mergeInHistory._deletedEntries != null) {
            for (String entryGuid : mergeInHistory._deletedEntries) {
                this.deleteEntryByGuid(entryGuid);
            }
        }

        if (mergeInHistory._historyEntries != null) {
            for (final HistoryEntry entry : mergeInHistory._historyEntries) {
                if (this._historyGuidIndex.containsKey(entry.getGuid())) {
                    continue; // skip entries we already have
                }
                if (this._deletedEntries.contains(entry.getGuid())) {
                    continue; // skip entries we deleted
                }

                AppLog.log("SYNC: history changed: adding event %s", AppUtils.formatGuid(entry.getGuid()));

                // Reparse the entry against our own drug types before adding it.
                final HistoryEntry interned = this._reparseHistoryEntry(drugTypes, entry);
                if (interned == null) {
                    continue;
                }
                final boolean isSetInventory = (interned.getOp() == OpType.SetInventory);

                if (isSetInventory) {
                    this._resolveConflictingSetInventories(interned);
                } else {
                    this._addEntryNoServerSend(interned);
                }
            }
        }

        if (mergeInHistory._serverEntrySet != null) {
            if ((this._serverEntrySet == null) || !this._serverEntrySet.equals(mergeInHistory._serverEntrySet)) {

                AppLog.log("SYNC: history changed: updating server entry set");
                this._serverEntrySet = mergeInHistory._serverEntrySet;
                this._stateUpdateNotifier.stateUpdated();
            }

            // _serverEntrySet is non-null here, since it was either already set or just replaced
            // with the merged filter.
            for (Iterator<HistoryEntry> it = this._notOnServerYet.iterator(); it.hasNext(); ) {
                final HistoryEntry entry = it.next();

                if (_entrySetContainsEntry(this._serverEntrySet, entry) || this._deletedEntries.contains(entry.getGuid())) {
                    AppLog.log("SYNC: Server acked receipt of history entry %s", entry.getGuid());
                    it.remove();
                }
            }
        }

        this._stateUpdateNotifier.resumeUpdates();
    }

    /**
     * Records the change as an AdjustRefills delta: going from 2 to 5 adds an entry of +3. The
     * assignment then sets the target directly, and the validator checks it against a recompute.
     */
    public void setRefillsRemaining(long newRefillsRemaining) {

        this._ensureLocalHistory();

        if (this._refillsRemaining == newRefillsRemaining) {
            return;
        }

        final HistoryEntry_AdjustRefills entry = new HistoryEntry_AdjustRefills(PillpopperTime.now(),
                (newRefillsRemaining - this._refillsRemaining));

        this.addEntry(entry);

        this._refillsRemaining = newRefillsRemaining;
        this._validateInventory();
    }

    public void setUnitsRemaining(double newUnitsRemaining) {

        this._ensureLocalHistory();

        // The 1e-8 tolerance keeps floating-point noise from creating empty adjustments.
        if (Math.abs(this._inventory - newUnitsRemaining) < 1e-8) {
            return;
        }

        // The delta is target minus current: from 30 units to 27.5 records -2.5.
        final HistoryEntry_AdjustInventory entry = new HistoryEntry_AdjustInventory(PillpopperTime.now(),
                (newUnitsRemaining - this._inventory));

        this.addEntry(entry);
        this._inventory = newUnitsRemaining;
        this._validateInventory();
    }

    /**
     * Uses the same ASCII encoding of the guid as _addEntryNoServerSend, so lookups match what was
     * added.
     */
    private static boolean _entrySetContainsEntry(BloomFilter<String> bloomFilter, HistoryEntry entry) {

        return bloomFilter.contains(EncodingUtils.getAsciiBytes(entry.getGuid()));
    }

    public boolean containsEntryByGuid(String historyEntryGuid) {
        return this._historyGuidIndex.containsKey(historyEntryGuid);
    }

    /**
     * Takes the changes made on an edited copy of this history: its new entries are added (and
     * sent), and entries it deleted are deleted here.
     */
    public void takeEditsFrom(final DrugTypeList drugTypes, final History edited) {
        if (edited == null || edited == this) {
            return;
        }
        // Tombstones are copied first; the loop below then also skips entries those tombstones
        // cover.
        for (String guid : edited._deletedEntries) {
            if (!this._deletedEntries.contains(guid)) {
                this.deleteEntryByGuid(guid);
            }
        }
        for (final HistoryEntry entry : edited._historyEntries) {
            if (this._historyGuidIndex.containsKey(entry.getGuid()) || this._deletedEntries.contains(entry.getGuid())) {
                continue;
            }
            final HistoryEntry copy = this._reparseHistoryEntry(drugTypes, entry);
            if (copy != null) {
                // Added through addEntry, so unlike merged entries these are queued for the
                // server.
                this.addEntry(copy);
            }
        }
    }

    /**
     * True when the guid has a tombstone, so an entry re-added under it would be deleted again by
     * the next sync.
     */
    public boolean isDeletedGuid(String historyEntryGuid) {
        return this._deletedEntries.contains(historyEntryGuid);
    }

    public Drug getContainingDrug() {
        return this._containingDrug;
    }

    public Collection<HistoryEntry> getEntriesDateDescending() {
        return this._historyEntries;
    }

    public HistoryEntry getEntryByGuid(String historyEntryGuid) {

        if (historyEntryGuid == null) {
            return null;
        }

        return this._historyGuidIndex.get(historyEntryGuid);
    }

    public PillpopperTime getLegacyExpectedNextScheduledTime() {
        return this._legacyExpectedNextScheduledTime;
    }

    public StateUpdateNotifier getStateNotifier() {
        return this._stateUpdateNotifier;
    }

    public DoseTimesIterator getTakenDoseTimesDescending() {
        return new DoseTimesIterator();
    }

    public void setContainingDrug(Drug containingDrug) {
        this._containingDrug = containingDrug;
    }

    /**
     * Walks the entry set in order and yields only Taken and Taken_Log entries, looking one item
     * ahead. remove does nothing, and iterator returns this same object, so it can be used in a
     * for-each only once.
     */
    public final class DoseTimesIterator implements Iterator<HistoryEntry>, Iterable<HistoryEntry> {

        private HistoryEntry _nextItem = null;
        private Iterator<HistoryEntry> _rawIterator;

        public DoseTimesIterator() {

            this._rawIterator = History.this._historyEntries.iterator();
            this._findNext();
        }

        /**
         * Leaves _nextItem null once the set is exhausted; after that, next returns null instead
         * of throwing.
         */
        private void _findNext() {

            while (this._rawIterator.hasNext()) {
                this._nextItem = this._rawIterator.next();

                if (this._nextItem.getOp() == OpType.Taken || this._nextItem.getOp() == OpType.Taken_Log) {
                    return;
                }
            }

            this._nextItem = null;
        }

        @Override
        public boolean hasNext() {
            return (this._nextItem != null);
        }

        @Override
        public HistoryEntry next() {

            HistoryEntry item = this._nextItem;
            this._findNext();

            return item;
        }

        @Override
        public void remove() {
        }

        @Override
        public Iterator<HistoryEntry> iterator() {
            return this;
        }
    }
}
