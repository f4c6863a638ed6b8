package com.lannotor.pillpopper.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.model.HistoryEntry.OpType;
import com.lannotor.pillpopper.model.State.StateSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One medication: its guid and creation time, its editable fields (name, schedule, dose, person,
 * notes, supply settings, flags) held in a Preferences object so each field syncs and merges on
 * its own timestamp, and its dose history.
 *
 * <p>JSON: {"guid", "created", "syncPreferences":[...], "history":{...}}. The same form is used
 * for the saved state, backups and the server Sync; only the history part differs by
 * MarshalMode.</p>
 *
 * <p>Dose state (next dose, overdue, postponed) is derived from the schedule and the history by
 * computeDoseEvents, which the state runs on every change; getters compute it on first use.</p>
 */
public class Drug {

    /** How much history is written: all entries, the entries the server lacks, or none (saved to the database). */
    public enum MarshalMode { CreateDrug, Sync, LocalSaveToDatabase }

    /** A change a managing group made to this drug that the user has not seen yet. */
    public enum PendingManagedChange { None, Add, Change, Drop }

    /** Called once a refill has been recorded. */
    public interface OnRefillSuccessful {
        void onRefillSuccessful();
    }

    /** One drug image to send to or fetch from the server. */
    public static class ImageSyncRequest {
        private final Drug _drug;
        private final CachedImage _cachedImage;

        public ImageSyncRequest(Drug drug, CachedImage cachedImage) {
            _drug = drug;
            _cachedImage = cachedImage;
        }

        public Drug getDrug() {
            return _drug;
        }

        public CachedImage getCachedImage() {
            return _cachedImage;
        }
    }

    private static final String _JSON_GUID = "guid";
    private static final String _JSON_CREATED = "created";

    static final String PREF_NAME = "name";
    static final String PREF_PERSON = "personId";
    private static final String _PREF_NOTES = "notes";
    private static final String _PREF_DIRECTIONS = "directions";
    private static final String _PREF_DOSAGE = "dosage";
    private static final String _PREF_PRESCRIPTION_NUM = "prescriptionNum";
    private static final String _PREF_EXPIRATION = "expirationDate";
    private static final String _PREF_EXPIRATION_WARNING_DAYS = "expirationWarningDays";
    private static final String _PREF_IMAGE_GUID = "imageGuid";
    private static final String _PREF_IMAGE_SENT = "imageSentGuid";
    private static final String _PREF_ARCHIVED = "archived";
    private static final String _PREF_INVISIBLE = "invisible";
    private static final String _PREF_DELETED = "deleted";
    private static final String _PREF_REMINDERS = "remindersActive";
    private static final String _PREF_SECONDARY_REMINDERS = "secondaryRemindersActive";
    private static final String _PREF_LOG_MISSED = "logMissedDoses";
    private static final String _PREF_PILL_AMOUNT_REMINDERS = "pillAmountReminders";
    private static final String _PREF_REFILL_ALERTS = "refillAlerts";
    private static final String _PREF_REFILL_ALERT_UNITS = "refillAlertUnits";
    private static final String _PREF_UNITS_PER_REFILL = "unitsPerRefill";
    private static final String _PREF_ADDED_BY_TECHNICIAN = "addedByTechnician";
    private static final String _PREF_MANAGED = "managed";
    private static final String _PREF_PENDING_CHANGE = "pendingManagedChange";
    private static final String _PREF_MANAGED_CHANGE_TIME = "managedChangeTime";
    private static final String _PREF_SCHEDULE_BASELINE = "scheduleBaseline";
    private static final String _PREF_LEGACY_INVENTORY = "unitsRemaining";
    private static final String _PREF_LEGACY_REFILLS = "refillsRemaining";

    private static final String _CONTACT_DOCTOR = "doctor";
    private static final String _CONTACT_PHARMACY = "pharmacy";

    /** A scheduled dose may be taken without an early-dose warning this long before it is due. */
    private static final long _EARLY_WINDOW_SECS = 3600;
    /** How far back unhandled scheduled doses are looked for. */
    private static final long _MISSED_LOOKBACK_SECS = 90L * 86400L;
    /** Default supply level, in units, at or below which a drug getting refill alerts runs low. */
    private static final double _DEFAULT_REFILL_ALERT_UNITS = 7;

    private final String _guid;
    private final PillpopperTime _created;
    private final Preferences _prefs;
    private StateUpdateListener _listener;
    private final DrugTypeList _drugTypes;
    private final EditableStringList<Person> _personList;
    private History _history;

    private Schedule _schedule;
    private DoseData _doseData;
    private Contact _doctor;
    private Contact _pharmacy;

    // Dose state, derived by computeDoseEvents
    private boolean _computed = false;
    private PillpopperTime _computedAt;
    private PillpopperTime _expectedNext;
    private PillpopperTime _postponedUntil;
    private PillpopperTime _nextAlarm;
    private List<PillpopperTime> _missedTimes = new ArrayList<>();
    private BedTime _bedTime;
    private long _secondaryReminderSecs;

    /**
     * A new drug named name, scheduled daily from today with no times, of the list's default type.
     */
    public Drug(String name, StateUpdateListener listener, DrugTypeList drugTypes, EditableStringList<Person> personList) {
        this(AppUtils.randomGuid(), PillpopperTime.now(), listener, drugTypes, personList);
        _prefs.setPreference(PREF_NAME, name);
        setSchedule(new Schedule());
        setDoseData(new DoseData(drugTypes.getDefaultType(), null));
        _history = History.createNewHistory();
        _wireHistory();
    }

    private Drug(String guid, PillpopperTime created, StateUpdateListener listener, DrugTypeList drugTypes,
                 EditableStringList<Person> personList) {
        _guid = guid;
        _created = created;
        _listener = listener;
        _drugTypes = drugTypes;
        _personList = personList;
        _prefs = new Preferences(new StateUpdateListener() {
            @Override
            public void onStateUpdated() {
                _fieldsChanged();
            }
        });
    }

    /**
     * The listener told of every change; set by the drug list the drug is put in.
     */
    void setStateListener(StateUpdateListener listener) {
        _listener = listener;
    }

    private void _fieldsChanged() {
        _schedule = null;
        _doseData = null;
        _computed = false;
        if (_listener != null) {
            _listener.onStateUpdated();
        }
    }

    /** Relays history changes to the state; unhooked when another drug takes the history. */
    private final StateUpdateListener _historyListener = new StateUpdateListener() {
        @Override
        public void onStateUpdated() {
            _computed = false;
            if (_listener != null) {
                _listener.onStateUpdated();
            }
        }
    };

    private void _wireHistory() {
        if (_history == null) {
            return;
        }
        _history.setContainingDrug(this);
        _history.getStateNotifier().registerStateUpdatedListener(_historyListener);
    }

    // ---------------------------------------------------------------- JSON

    /**
     * Reads one drug. A drug without a guid is rejected with a JSONException. A local drug without
     * history gets a new one.
     */
    public static Drug parseJSON(StateSource source, JSONObject json, DrugTypeList drugTypes, EditableStringList<Person> personList,
                                 StateUpdateListener listener, HistoryDatabase localDb, Context context) throws JSONException {
        String guid = AppUtils.optTrimmedString(json, _JSON_GUID);
        if (guid == null) {
            throw new JSONException("drug without guid");
        }
        PillpopperTime created = PillpopperTime.nowIfNull(PillpopperTime.parseJSON(json, _JSON_CREATED));
        Drug drug = new Drug(guid, created, listener, drugTypes, personList);
        drug._prefs.parse(json);
        drug._history = History.parseJSON(source, drugTypes, drug, json, (source == StateSource.LocalStorage) ? localDb : null);
        if (drug._history == null && source == StateSource.LocalStorage) {
            drug._history = History.createNewHistory();
        }
        drug._wireHistory();
        if (context != null) {
            drug.updateContacts(context);
        }
        return drug;
    }

    public void marshal(JsonWriter writer, MarshalMode mode, HistoryDatabase localDb) throws IOException {
        writer.beginObject();
        AppUtils.writeOptionalString(writer, _JSON_GUID, _guid);
        PillpopperTime.marshal(writer, _JSON_CREATED, _created);
        _prefs.marshal(writer, Preferences.MarshalMode.Sync);
        if (_history != null) {
            _history.marshal(writer, _drugTypes, _guid, mode, localDb);
        }
        writer.endObject();
    }

    /**
     * Merges the server's copy: each field by its timestamp, then the history.
     */
    public void mergeAfterSync(DrugTypeList drugTypes, Drug serverDrug, PillpopperTime serverTime, PillpopperTime localTime,
                               Context context) {
        _prefs.mergeAfterSync(serverDrug._prefs, serverTime, localTime, context);
        if (_history != null) {
            _history.mergeAfterSync(drugTypes, this, serverDrug._history);
        }
        _fieldsChanged();
    }

    /**
     * Gives this drug (an edited copy) the history of the drug it replaces, with the entries made
     * or deleted on the copy (such as a changed supply) carried over.
     */
    void takeHistoryFrom(Drug old) {
        History edited = _history;
        if (edited != null) {
            edited.getStateNotifier().unregisterStateUpdatedListener(_historyListener);
        }
        _history = old._history;
        if (_history != null) {
            _history.getStateNotifier().unregisterStateUpdatedListener(old._historyListener);
            _history.takeEditsFrom(_drugTypes, edited);
        }
        _wireHistory();
        _computed = false;
    }

    // ---------------------------------------------------------------- identity and fields

    public String getGuid() {
        return _guid;
    }

    public History getHistory() {
        return _history;
    }

    public Preferences getPreferences() {
        return _prefs;
    }

    public String getName() {
        return _prefs.getPreference(PREF_NAME);
    }

    public void setName(String name) {
        _prefs.setPreference(PREF_NAME, name);
    }

    /**
     * @return the dependant this drug belongs to, or null for the account holder
     */
    public Person getPerson() {
        return (_personList == null) ? null : _personList.getItemById(_prefs.getPreference(PREF_PERSON));
    }

    public void setPerson(Person person) {
        _prefs.setPreference(PREF_PERSON, (person == null) ? null : person.getGuid());
    }

    public Schedule getSchedule() {
        if (_schedule == null) {
            _schedule = Schedule.parse(_prefs);
        }
        return _schedule;
    }

    /**
     * Stores the schedule; doses due before now under a changed schedule are not counted missed.
     */
    public void setSchedule(Schedule schedule) {
        _prefs.getStateNotifier().deferUpdates();
        if (!schedule.equals(getSchedule())) {
            _prefs.setLong(_PREF_SCHEDULE_BASELINE, PillpopperTime.now().getGmtSeconds());
        }
        schedule.copy().marshal(_prefs);
        _prefs.getStateNotifier().resumeUpdates();
        _schedule = schedule.copy();
    }

    public DoseData getDoseData() {
        if (_doseData == null) {
            _doseData = DoseData.parseJsonOrGetDefault(null, _drugTypes, null, _prefs);
        }
        return _doseData;
    }

    public void setDoseData(DoseData doseData) {
        _prefs.getStateNotifier().deferUpdates();
        try {
            doseData.marshal(null, _drugTypes, _prefs);
        } catch (IOException e) {
            // writing to preferences does no I/O
        }
        _prefs.getStateNotifier().resumeUpdates();
        _doseData = doseData;
    }

    public DrugType getDrugType() {
        return getDoseData().getDrugType();
    }

    public void setDrugType(DrugType type) {
        setDoseData(getDoseData().copy(type));
    }

    public DoubleAndString getUnitsPerDoseData() {
        return getDoseData().getUnitsPerDose();
    }

    public void setUnitsPerDoseData(DoubleAndString unitsPerDose) {
        setDoseData(new DoseData(getDrugType(), unitsPerDose));
    }

    public double getUnitsConsumedPerDose() {
        return getDoseData().getUnitsConsumedPerDose();
    }

    /**
     * @return the strength text (such as "10 mg"), or null when not given
     */
    public String getDosageDescription() {
        return _prefs.getPreference(_PREF_DOSAGE);
    }

    public void setDosageDescription(String dosage) {
        _prefs.setPreference(_PREF_DOSAGE, dosage);
    }

    /**
     * "Name Dosage", or the name alone.
     */
    public String getDoseNameAndDosage() {
        String dosage = getDosageDescription();
        return (dosage == null) ? getName() : getName() + " " + dosage;
    }

    public String getNotes() {
        String notes = _prefs.getPreference(_PREF_NOTES);
        return (notes == null) ? "" : notes;
    }

    public void setNotes(String notes) {
        _prefs.setPreference(_PREF_NOTES, notes);
    }

    public boolean hasNotes() {
        return getNotes().length() > 0;
    }

    public String getDirections() {
        String directions = _prefs.getPreference(_PREF_DIRECTIONS);
        return (directions == null) ? "" : directions;
    }

    public void setDirections(String directions) {
        _prefs.setPreference(_PREF_DIRECTIONS, directions);
    }

    public boolean hasDirections() {
        return getDirections().length() > 0;
    }

    public boolean hasNotesOrDirections() {
        return hasNotes() || hasDirections();
    }

    public String getPrescriptionNum() {
        return _prefs.getPreference(_PREF_PRESCRIPTION_NUM);
    }

    public PillpopperDay getExpirationDate() {
        return PillpopperDay.parse(_prefs.getPreference(_PREF_EXPIRATION));
    }

    public void setExpirationDate(PillpopperDay day) {
        _prefs.setPreference(_PREF_EXPIRATION, (day == null) ? null : day.toString());
    }

    /**
     * Expired on or after the expiration day.
     */
    public boolean isExpired() {
        PillpopperDay exp = getExpirationDate();
        return exp != null && !PillpopperDay.today().before(exp);
    }

    /**
     * Days before expiration from which the drug counts as expiring (30 unless set).
     */
    public long getExpirationWarningDays() {
        return _prefs.getNonnegativeLong(_PREF_EXPIRATION_WARNING_DAYS, 30);
    }

    /**
     * Expiring within the warning days, not yet expired.
     */
    public boolean isExpiring() {
        PillpopperDay exp = getExpirationDate();
        return exp != null && !isExpired() && exp.daysAfter(PillpopperDay.today()) <= getExpirationWarningDays();
    }

    /**
     * "30 days before".
     */
    public String describeExpirationWarningPeriod(AppContext appContext) {
        long days = getExpirationWarningDays();
        return String.format(Locale.getDefault(), (days == 1) ? "%d day before" : "%d days before", days);
    }

    public Contact getDoctor() {
        return _doctor;
    }

    public Contact getPharmacy() {
        return _pharmacy;
    }

    /**
     * Re-reads the doctor and pharmacy contacts from the preferences.
     */
    public void updateContacts(Context context) {
        _doctor = Contact.parse(_prefs, _CONTACT_DOCTOR, context);
        _pharmacy = Contact.parse(_prefs, _CONTACT_PHARMACY, context);
    }

    public String getImageGuid() {
        return _prefs.getPreference(_PREF_IMAGE_GUID);
    }

    /**
     * The drug's cached picture, or null when it has none or it is not cached yet.
     */
    public static Drawable getImageDrawable(Drug drug, Context context) {
        if (drug == null) {
            return null;
        }
        CachedImage image = CachedImage.create(drug.getImageGuid());
        if (image == null || !image.isCached(context)) {
            return null;
        }
        return image.getImageDrawable(context);
    }

    /**
     * A put request when this device has the image and has not sent it yet; a get request when
     * the image is not cached here; otherwise null.
     */
    ImageSyncRequest getImageSyncRequest(Context context, boolean put) {
        CachedImage image = CachedImage.create(getImageGuid());
        if (image == null) {
            return null;
        }
        boolean cached = image.isCached(context);
        if (put) {
            return (cached && !image.getImageGuid().equals(_prefs.getPreference(_PREF_IMAGE_SENT))) ? new ImageSyncRequest(this, image) : null;
        }
        return cached ? null : new ImageSyncRequest(this, image);
    }

    void setImageSent(String imageGuid) {
        _prefs.setStoredPerDevice(_PREF_IMAGE_SENT);
        _prefs.setPreference(_PREF_IMAGE_SENT, imageGuid);
    }

    public boolean isArchived() {
        return _prefs.getBoolean(_PREF_ARCHIVED, false);
    }

    public void setArchived(boolean archived) {
        _prefs.setBoolean(_PREF_ARCHIVED, archived);
    }

    public boolean isInvisible() {
        return _prefs.getBoolean(_PREF_INVISIBLE, false);
    }

    public void setInvisible(boolean invisible) {
        _prefs.setBoolean(_PREF_INVISIBLE, invisible);
    }

    /**
     * A deleted drug stays in the list as a tombstone so the deletion syncs; it is hidden
     * everywhere else.
     */
    public boolean isDeleted() {
        return _prefs.getBoolean(_PREF_DELETED, false);
    }

    public void setDeleted(boolean deleted) {
        _prefs.setBoolean(_PREF_DELETED, deleted);
    }

    /**
     * Reminders are possible for scheduled and interval drugs that are not archived.
     */
    public boolean canGetReminders() {
        return getSchedule().getSchedType() != Schedule.SchedType.AS_NEEDED && !isArchived();
    }

    public boolean getRemindersActive() {
        return _prefs.getBoolean(_PREF_REMINDERS, true);
    }

    public boolean getSecondaryRemindersActive() {
        return _prefs.getBoolean(_PREF_SECONDARY_REMINDERS, true);
    }

    /**
     * Only scheduled doses can be missed.
     */
    public boolean canLogMissedDoses() {
        return getSchedule().getSchedType() == Schedule.SchedType.SCHEDULED;
    }

    public boolean isLoggingMissedDoses() {
        return _prefs.getBoolean(_PREF_LOG_MISSED, true);
    }

    public boolean getPillAmountReminders() {
        return _prefs.getBoolean(_PREF_PILL_AMOUNT_REMINDERS, false);
    }

    public boolean getAddByTechnitianActive() {
        return _prefs.getBoolean(_PREF_ADDED_BY_TECHNICIAN, false);
    }

    // ---------------------------------------------------------------- managed drugs

    public boolean isManaged() {
        return _prefs.getBoolean(_PREF_MANAGED, false);
    }

    public PendingManagedChange getPendingManagedChange() {
        String value = _prefs.getPreference(_PREF_PENDING_CHANGE);
        if (value != null) {
            for (PendingManagedChange c : PendingManagedChange.values()) {
                if (c.name().equalsIgnoreCase(value)) {
                    return c;
                }
            }
        }
        return PendingManagedChange.None;
    }

    /**
     * The user has seen the managed change: it is no longer pending.
     */
    public void ackPendingChanges() {
        if (getPendingManagedChange() != PendingManagedChange.None) {
            _prefs.setPreference(_PREF_PENDING_CHANGE, PendingManagedChange.None.name());
        }
    }

    /**
     * @return when a managing group last changed this drug, or null
     */
    public PillpopperTime getManagedChangeTime() {
        long t = _prefs.getNonnegativeLong(_PREF_MANAGED_CHANGE_TIME, -1);
        return (t < 0) ? null : new PillpopperTime(t);
    }

    // ---------------------------------------------------------------- supply

    /**
     * @return the units in stock (never negative)
     */
    public double getUnitsRemaining() {
        return (_history == null) ? 0 : _history.getUnitsRemaining();
    }

    public void setUnitsRemaining(double units) {
        if (_history != null) {
            _history.setUnitsRemaining(units);
        }
    }

    public long getRefillsRemaining() {
        return (_history == null) ? 0 : _history.getRefillsRemaining();
    }

    public void setRefillsRemaining(long refills) {
        if (_history != null) {
            _history.setRefillsRemaining(refills);
        }
    }

    public double getUnitsPerRefill() {
        return _prefs.getNonnegativeDouble(_PREF_UNITS_PER_REFILL, 0);
    }

    /**
     * @return the noun for this drug's units of stock
     */
    public String getRefillUnits() {
        DrugType type = getDrugType();
        return (type == null) ? null : type.getStockNoun();
    }

    private String _describeUnits(double units) {
        String noun = getRefillUnits();
        String number = DoseFieldType_NumericWithUnits.formatNumber(units, 2);
        return (noun == null) ? number : number + " " + noun;
    }

    /**
     * "12 tablets", or null when none remain.
     */
    public String describeUnitsRemaining() {
        double units = getUnitsRemaining();
        return (units < 1e-8) ? null : _describeUnits(units);
    }

    public String describeUnitsPerRefill() {
        double units = getUnitsPerRefill();
        return (units < 1e-8) ? null : _describeUnits(units);
    }

    /**
     * Whether the supply is tracked and refill alerts are wanted.
     */
    public boolean isGettingRefillAlerts() {
        return _prefs.getBoolean(_PREF_REFILL_ALERTS, false);
    }

    public double getRefillAlertUnits() {
        return _prefs.getNonnegativeDouble(_PREF_REFILL_ALERT_UNITS, _DEFAULT_REFILL_ALERT_UNITS);
    }

    /**
     * "When 7 tablets remain".
     */
    public String describeRefillWarningPeriod(AppContext appContext) {
        return "When " + _describeUnits(getRefillAlertUnits()) + " remain";
    }

    /**
     * Some units left, but no more than the alert level. Only when supply features are on.
     */
    public boolean isRunningLow(boolean supplyFeaturesEnabled) {
        if (!supplyFeaturesEnabled || !isGettingRefillAlerts() || _history == null) {
            return false;
        }
        double units = getUnitsRemaining();
        return units >= 1e-8 && units <= getRefillAlertUnits() + 1e-8;
    }

    /**
     * No units left. Only when supply features are on.
     */
    public boolean isEmpty(boolean supplyFeaturesEnabled) {
        return supplyFeaturesEnabled && isGettingRefillAlerts() && _history != null && getUnitsRemaining() < 1e-8;
    }

    /**
     * Records a refill of the units per refill (using one refill); nothing without a set amount.
     *
     * @return true when a refill was recorded
     */
    public boolean refill() {
        double units = getUnitsPerRefill();
        if (units < 1e-8 || _history == null) {
            return false;
        }
        _history.addEntry(new HistoryEntry_Refill(PillpopperTime.now(), units));
        return true;
    }

    /**
     * Drops a pre-history inventory count once the history holds the supply.
     */
    public void clearLegacyInventory() {
        _prefs.removePreference(_PREF_LEGACY_INVENTORY);
        _prefs.removePreference(_PREF_LEGACY_REFILLS);
    }

    // ---------------------------------------------------------------- history views

    /**
     * @return the time of the last dose taken, or null
     */
    public PillpopperTime getLast() {
        if (_history == null) {
            return null;
        }
        for (HistoryEntry e : _history.getTakenDoseTimesDescending()) {
            return e.getEventTime();
        }
        return null;
    }

    /**
     * @return the newest take, skip or postpone, which the undo action removes; null if none
     */
    public HistoryEntry getUndoHistoryEntry() {
        if (_history == null) {
            return null;
        }
        for (HistoryEntry e : _history.getEntriesDateDescending()) {
            switch (e.getOp()) {
                case Taken:
                case Taken_Log:
                case Skipped:
                case Postponed:
                    return e;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Doses taken in the current limit period (since local midnight, or in the last 24 hours).
     */
    public int getDosesInLimitPeriod(PillpopperTime now) {
        if (_history == null) {
            return 0;
        }
        PillpopperTime since = (getSchedule().getDailyLimitType() == Schedule.DailyLimitType.Per24Hours)
                ? now.addSeconds(-86400) : now.getLocalDay().getStartTime();
        int count = 0;
        for (HistoryEntry e : _history.getTakenDoseTimesDescending()) {
            if (e.getEventTime().after(now)) {
                continue;
            }
            if (!e.getEventTime().after(since)) {
                break;
            }
            ++count;
        }
        return count;
    }

    public boolean isAtDailyLimit(PillpopperTime now) {
        Schedule s = getSchedule();
        return s.getDailyLimitType() != Schedule.DailyLimitType.None && s.getDailyLimit() > 0
                && getDosesInLimitPeriod(now) >= s.getDailyLimit();
    }

    public boolean isAtDailyLimit() {
        return isAtDailyLimit(PillpopperTime.now());
    }

    /**
     * "N of M doses taken today" (or "in the last 24 hours").
     */
    public String getRecentDosesDescription(Context context) {
        Schedule s = getSchedule();
        return String.format(Locale.getDefault(), "%d of %d doses taken %s", getDosesInLimitPeriod(PillpopperTime.now()),
                s.getDailyLimit(), (s.getDailyLimitType() == Schedule.DailyLimitType.Per24Hours) ? "in the last 24 hours" : "today");
    }

    // ---------------------------------------------------------------- dose state

    /**
     * The scheduled time of the newest take, skip or miss, or null.
     */
    private PillpopperTime _lastHandledScheduledTime() {
        PillpopperTime last = null;
        if (_history != null) {
            for (HistoryEntry e : _history.getEntriesDateDescending()) {
                switch (e.getOp()) {
                    case Taken:
                    case Taken_Log:
                    case Skipped:
                    case Missed:
                        PillpopperTime t = e.getScheduledTime();
                        if (t != null && (last == null || t.after(last))) {
                            last = t;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return last;
    }

    /**
     * The event time of the newest take or skip, or null.
     */
    private PillpopperTime _lastTakeOrSkipTime() {
        if (_history != null) {
            for (HistoryEntry e : _history.getEntriesDateDescending()) {
                if (e.getOp() == OpType.Taken || e.getOp() == OpType.Taken_Log || e.getOp() == OpType.Skipped) {
                    return e.getEventTime();
                }
            }
        }
        return null;
    }

    /**
     * The newest postpone made after lastAction (any, when null) for the dose due at due.
     */
    private HistoryEntry_Postpone _activePostpone(PillpopperTime lastAction, PillpopperTime due) {
        if (_history == null) {
            return null;
        }
        for (HistoryEntry e : _history.getEntriesDateDescending()) {
            if (lastAction != null && !e.getEventTime().after(lastAction)) {
                return null;
            }
            if (e.getOp() == OpType.Postponed) {
                PillpopperTime sched = e.getScheduledTime();
                if (due == null || sched == null || sched.equals(due)) {
                    return (HistoryEntry_Postpone) e;
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Works out the dose state at now: the pending dose (the newest scheduled time due and not
     * taken, skipped or missed, else the next one; for interval drugs the last take or skip plus
     * the interval), older unhandled scheduled times (missed), any postponement, and the next
     * alarm. An interval dose falling in bedtime waits until bedtime ends; a secondary reminder
     * repeats an overdue alarm once, secondaryReminderSecs after it.
     */
    public void computeDoseEvents(PillpopperTime now, BedTime bedTime, long secondaryReminderSecs) {
        _computedAt = now;
        _bedTime = bedTime;
        _secondaryReminderSecs = secondaryReminderSecs;
        _computed = true;
        _expectedNext = null;
        _postponedUntil = null;
        _nextAlarm = null;
        _missedTimes = new ArrayList<>();

        Schedule s = getSchedule();
        if (isArchived() || isDeleted()) {
            return;
        }
        switch (s.getSchedType()) {
            case SCHEDULED: {
                PillpopperTime baseline = _created;
                long scheduleBaseline = _prefs.getNonnegativeLong(_PREF_SCHEDULE_BASELINE, -1);
                if (scheduleBaseline >= 0 && scheduleBaseline > baseline.getGmtSeconds()) {
                    baseline = new PillpopperTime(scheduleBaseline);
                }
                PillpopperTime handled = _lastHandledScheduledTime();
                PillpopperTime from = (handled != null && handled.after(baseline)) ? handled : baseline;
                // Doses older than the local history keeps (90 days) are not looked at.
                PillpopperTime lookback = now.addSeconds(-_MISSED_LOOKBACK_SECS);
                if (from.before(lookback)) {
                    from = lookback;
                }
                List<PillpopperTime> due = s.getDoseTimesBetween(from, now);
                if (!due.isEmpty()) {
                    _expectedNext = due.get(due.size() - 1);
                    _missedTimes = new ArrayList<>(due.subList(0, due.size() - 1));
                } else {
                    _expectedNext = s.getNextDoseTimeAfter(from.after(now) ? from : now);
                }
                break;
            }
            case INTERVAL: {
                PillpopperTime last = _lastTakeOrSkipTime();
                if (last != null && s.getIntervalSeconds() > 0) {
                    _expectedNext = last.addSeconds(s.getIntervalSeconds());
                }
                HistoryEntry_Postpone p = _activePostpone(last, null);
                if (p != null) {
                    _postponedUntil = p.getEventTime().addSeconds(p.getPostponeTime());
                }
                break;
            }
            default:
                break;
        }
        if (s.getSchedType() == Schedule.SchedType.SCHEDULED && _expectedNext != null) {
            HistoryEntry_Postpone p = _activePostpone(null, _expectedNext);
            if (p != null) {
                _postponedUntil = p.getEventTime().addSeconds(p.getPostponeTime());
            }
        }

        PillpopperTime dueAt = _getDueTime();
        if (s.getSchedType() == Schedule.SchedType.INTERVAL && dueAt != null && bedTime != null && dateFallsInBedtime(dueAt, bedTime)) {
            PillpopperTime end = _bedTimeEndAfter(dueAt, bedTime);
            if (end != null) {
                dueAt = end;
            }
        }
        if (dueAt != null && getRemindersActive() && canGetReminders()) {
            if (dueAt.after(now)) {
                _nextAlarm = dueAt;
            } else if (secondaryReminderSecs > 0 && getSecondaryRemindersActive()
                    && dueAt.addSeconds(secondaryReminderSecs).after(now)) {
                _nextAlarm = dueAt.addSeconds(secondaryReminderSecs);
            }
            // A later scheduled dose replaces an overdue one, so it needs its alarm too.
            if (s.getSchedType() == Schedule.SchedType.SCHEDULED && !dueAt.after(now)) {
                PillpopperTime following = s.getNextDoseTimeAfter(now);
                if (following != null && (_nextAlarm == null || following.before(_nextAlarm))) {
                    _nextAlarm = following;
                }
            }
        }
    }

    /**
     * Recomputes when something changed, or when the last computation is over a minute old (a
     * due time may have passed since).
     */
    private void _ensureComputed() {
        PillpopperTime now = PillpopperTime.now();
        if (!_computed || _computedAt == null || now.getGmtSeconds() - _computedAt.getGmtSeconds() > 60) {
            computeDoseEvents(now, _bedTime, _secondaryReminderSecs);
        }
    }

    /**
     * The pending dose's effective due time: postponed-until, else the expected time. A
     * postponement never makes a dose due earlier than it was.
     */
    private PillpopperTime _getDueTime() {
        return (_postponedUntil != null && (_expectedNext == null || _postponedUntil.after(_expectedNext))) ? _postponedUntil : _expectedNext;
    }

    /**
     * @return the scheduled time of the pending dose (overdue or upcoming), or null
     */
    public PillpopperTime _getExpectedNextScheduledTime() {
        _ensureComputed();
        return _expectedNext;
    }

    /**
     * @return the original scheduled time of the dose a take now would record
     */
    public PillpopperTime getActiveScheduledDoseOriginalTime() {
        return _getExpectedNextScheduledTime();
    }

    /**
     * @return when the pending dose is due (after any postponement), or null
     */
    public PillpopperTime getNextDoseTime() {
        _ensureComputed();
        return _getDueTime();
    }

    public PillpopperTime getNextAlarmTime() {
        _ensureComputed();
        return _nextAlarm;
    }

    /**
     * Overdue: reminders are possible and the pending dose's due time has come.
     */
    public boolean isOverdue() {
        _ensureComputed();
        PillpopperTime due = _getDueTime();
        return due != null && canGetReminders() && !due.after(PillpopperTime.now());
    }

    /**
     * @return when the overdue dose became due, or null when not overdue
     */
    public PillpopperTime getOverdueDate() {
        return isOverdue() ? _getDueTime() : null;
    }

    /**
     * A dose can be taken unless the drug is archived or at its daily limit.
     */
    public boolean canTake() {
        return !isArchived() && !isAtDailyLimit();
    }

    /**
     * Only a pending scheduled or interval dose can be skipped.
     */
    public boolean canSkip() {
        return !isArchived() && _getExpectedNextScheduledTime() != null;
    }

    /**
     * Adds a Missed entry for each scheduled time passed over without a take or skip, when the
     * drug logs missed doses. Each entry's guid comes from the drug and the time, so none is
     * added twice.
     */
    public void logMissedDosesNow() {
        _ensureComputed();
        if (_history == null || !canLogMissedDoses() || !isLoggingMissedDoses() || _missedTimes.isEmpty()) {
            return;
        }
        List<PillpopperTime> missed = _missedTimes;
        _missedTimes = new ArrayList<>();
        for (PillpopperTime t : missed) {
            HistoryEntry_TakeSkipMiss entry = HistoryEntry_TakeSkipMiss.createAuto(this, t, OpType.Missed, t, "", null);
            if (!_history.containsEntryByGuid(entry.getGuid()) && !_history.isDeletedGuid(entry.getGuid())) {
                _history.addEntry(entry);
            }
        }
    }

    /**
     * Records a take or skip of the pending dose at eventTime (now when null). A dose whose
     * scheduled time is already taken or skipped is not recorded again. An auto entry is keyed by
     * drug and scheduled time; one whose earlier record was undone gets a fresh guid.
     *
     * @return the entry added, or null when that dose is already recorded
     */
    HistoryEntry recordDose(OpType op, PillpopperTime eventTime, JSONObject doseLogData, String arumUserId, JSONObject arumPref) {
        if (_history == null) {
            return null;
        }
        PillpopperTime when = (eventTime == null) ? PillpopperTime.now() : eventTime;
        PillpopperTime scheduled = _getExpectedNextScheduledTime();
        if (getSchedule().getSchedType() == Schedule.SchedType.AS_NEEDED) {
            scheduled = null;
        }
        if (scheduled != null) {
            for (HistoryEntry e : _history.getEntriesDateDescending()) {
                if (scheduled.equals(e.getScheduledTime()) && (e.getOp() == OpType.Taken
                        || e.getOp() == OpType.Taken_Log || e.getOp() == OpType.Skipped)) {
                    return null;
                }
            }
        }
        HistoryEntry_TakeSkipMiss entry;
        if (doseLogData != null) {
            entry = HistoryEntry_TakeSkipMiss.createManual(this, when, op, scheduled, doseLogData, arumUserId, arumPref);
        } else {
            entry = HistoryEntry_TakeSkipMiss.createAuto(this, when, op, scheduled, arumUserId, arumPref);
            if (_history.containsEntryByGuid(entry.getGuid())) {
                return null;
            }
            if (_history.isDeletedGuid(entry.getGuid())) {
                entry = HistoryEntry_TakeSkipMiss.createManual(this, when, op, scheduled, arumUserId, arumPref);
            }
        }
        _computed = false;
        return _history.addEntry(entry);
    }

    /**
     * Postpones the pending dose by seconds from now.
     */
    HistoryEntry postpone(long seconds, String arumUserId, JSONObject arumPref) {
        if (_history == null || seconds <= 0) {
            return null;
        }
        _computed = false;
        return _history.addEntry(new HistoryEntry_Postpone(this, PillpopperTime.now(), _getExpectedNextScheduledTime(), seconds,
                arumUserId, arumPref));
    }

    /**
     * Logs a change of a medication field (dose, type, directions, schedule) with its text under
     * tag, plus the extra fields of addData (such as the med tech id).
     */
    public void _logMedicationVariable(Drug drug, PillpopperTime time, String text, OpType opType, String tag, JSONObject addData) {
        JSONObject doseLog = new JSONObject();
        try {
            if (addData != null) {
                for (java.util.Iterator<String> it = addData.keys(); it.hasNext(); ) {
                    String key = it.next();
                    doseLog.put(key, addData.get(key));
                }
            }
            doseLog.put(tag, text);
        } catch (JSONException e) {
            return;
        }
        if (drug._history != null) {
            drug._history.addEntry(HistoryEntry_TakeSkipMiss.createManual(drug, time, opType, null, doseLog, "", null));
        }
    }

    // ---------------------------------------------------------------- bedtime and warnings

    /**
     * Whether t's local time of day lies in bedtime (start inclusive, end exclusive, across
     * midnight when start is after end). False when bedtime is off.
     */
    public boolean dateFallsInBedtime(PillpopperTime t, BedTime bedTime) {
        if (t == null || bedTime == null || !bedTime.isEnabled()) {
            return false;
        }
        int start = HourMinute.convertGmtToLocal(bedTime.getStartGmt()).getMinutesOfDay();
        int end = HourMinute.convertGmtToLocal(bedTime.getEndGmt()).getMinutesOfDay();
        int m = t.getLocalHourMinute().getMinutesOfDay();
        if (start == end) {
            return false;
        }
        return (start < end) ? (m >= start && m < end) : (m >= start || m < end);
    }

    private PillpopperTime _bedTimeEndAfter(PillpopperTime t, BedTime bedTime) {
        HourMinute endLocal = HourMinute.convertGmtToLocal(bedTime.getEndGmt());
        PillpopperTime end = t.getLocalDay().atLocalTime(endLocal);
        return end.after(t) ? end : t.getLocalDay().addDays(1).atLocalTime(endLocal);
    }

    /**
     * Text for the next dose: its local time (with the day when not today), "As needed", or
     * "When ready" for an interval drug with no dose pending; a pending interval dose in bedtime
     * shows the bedtime text instead.
     */
    public String getNextDoseText(Context context, BedTime bedTime) {
        Schedule s = getSchedule();
        if (isArchived()) {
            return context.getString(R.string.ArchivedHeader);
        }
        if (s.getSchedType() == Schedule.SchedType.AS_NEEDED) {
            return context.getString(R.string.as_needed);
        }
        PillpopperTime next = getNextDoseTime();
        if (next == null) {
            return (s.getSchedType() == Schedule.SchedType.INTERVAL)
                    ? context.getString(R.string.when_ready) : context.getString(R.string.no_doses_scheduled);
        }
        if (s.getSchedType() == Schedule.SchedType.INTERVAL && dateFallsInBedtime(next, bedTime)) {
            return context.getString(R.string.dose_in_bedtime);
        }
        return next.getLocalDay().equals(PillpopperDay.today())
                ? HourMinute.getLocalizedString(next.getLocalHourMinute(), context)
                : PillpopperTime.getLocalizedString(next, 0, context);
    }

    /**
     * A warning when taking at time would be early (more than an hour before a scheduled dose, or
     * before an interval dose is due) or over the daily limit; null when fine.
     */
    public String getEarlyDoseWarning(Context context, PillpopperTime time) {
        if (isAtDailyLimit(time)) {
            return context.getString(R.string.dose_limit_reached_format, getName(), getSchedule().getDailyLimit());
        }
        PillpopperTime due = getNextDoseTime();
        if (due == null) {
            return null;
        }
        long early = due.getGmtSeconds() - time.getGmtSeconds();
        switch (getSchedule().getSchedType()) {
            case SCHEDULED:
                if (early > _EARLY_WINDOW_SECS) {
                    return context.getString(R.string.dose_not_due_format, getName(), PillpopperTime.getLocalizedString(due, 0, context));
                }
                return null;
            case INTERVAL:
                if (early > 0) {
                    return context.getString(R.string.dose_not_due_format, getName(), PillpopperTime.getLocalizedString(due, 0, context));
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * The warnings of all drugs for taking now, one per line; null when there are none.
     */
    public static String getEarlyDoseWarning(List<Drug> drugs, Context context) {
        StringBuilder sb = new StringBuilder();
        PillpopperTime now = PillpopperTime.now();
        for (Drug d : drugs) {
            String w = d.getEarlyDoseWarning(context, now);
            if (w != null) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(w);
            }
        }
        return (sb.length() == 0) ? null : sb.toString();
    }

    /**
     * Postponing by seconds must be positive and, for a scheduled drug, must end before the
     * following scheduled dose. Returns the error message, or null when allowed.
     */
    public static String validatePostpones(List<Drug> drugs, long seconds, Context context) {
        if (seconds <= 0) {
            return context.getString(R.string.postpone_time_required);
        }
        PillpopperTime until = PillpopperTime.now().addSeconds(seconds);
        for (Drug d : drugs) {
            if (d.getSchedule().getSchedType() != Schedule.SchedType.SCHEDULED) {
                continue;
            }
            PillpopperTime expected = d._getExpectedNextScheduledTime();
            if (expected == null) {
                continue;
            }
            PillpopperTime following = d.getSchedule().getNextDoseTimeAfter(expected);
            if (following != null && !until.before(following)) {
                return context.getString(R.string.postpone_past_next_dose_format, d.getName(),
                        PillpopperTime.getLocalizedString(following, 0, context));
            }
        }
        return null;
    }

    public static List<String> getGuidsFromDrugs(List<Drug> drugs) {
        List<String> guids = new ArrayList<>();
        for (Drug d : drugs) {
            guids.add(d.getGuid());
        }
        return guids;
    }

    // ---------------------------------------------------------------- comparators

    private static int _compareNames(Drug a, Drug b) {
        return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.getName()), String.valueOf(b.getName()));
    }

    private static int _compareTimes(PillpopperTime a, PillpopperTime b) {
        if (a == null) {
            return (b == null) ? 0 : 1;
        }
        return (b == null) ? -1 : a.compareTo(b);
    }

    /** By name, ignoring case. */
    public static class AlphabeticalByNameComparator implements Comparator<Drug> {
        @Override
        public int compare(Drug a, Drug b) {
            return _compareNames(a, b);
        }
    }

    /** The account holder's drugs first, then by person name, then by drug name. */
    public static class ByPersonComparator implements Comparator<Drug> {
        @Override
        public int compare(Drug a, Drug b) {
            String pa = (a.getPerson() == null) ? null : a.getPerson().getName();
            String pb = (b.getPerson() == null) ? null : b.getPerson().getName();
            if (pa == null ? pb != null : pb == null) {
                return (pa == null) ? -1 : 1;
            }
            int r = (pa == null) ? 0 : String.CASE_INSENSITIVE_ORDER.compare(pa, pb);
            return (r != 0) ? r : _compareNames(a, b);
        }
    }

    /** Soonest next dose first; drugs without one last, then by name. */
    public static class ByNextDoseComparator implements Comparator<Drug> {
        @Override
        public int compare(Drug a, Drug b) {
            int r = _compareTimes(a.getNextDoseTime(), b.getNextDoseTime());
            return (r != 0) ? r : _compareNames(a, b);
        }
    }

    /** By drug type name, then by name. */
    public static class ByDrugTypeComparator implements Comparator<Drug> {
        @Override
        public int compare(Drug a, Drug b) {
            String ta = (a.getDrugType() == null) ? "" : String.valueOf(a.getDrugType().getDrugTypeName());
            String tb = (b.getDrugType() == null) ? "" : String.valueOf(b.getDrugType().getDrugTypeName());
            int r = String.CASE_INSENSITIVE_ORDER.compare(ta, tb);
            return (r != 0) ? r : _compareNames(a, b);
        }
    }

    /** Current drugs before archived ones. */
    public static class ByArchivalStatusComparator implements Comparator<Drug> {
        @Override
        public int compare(Drug a, Drug b) {
            return Boolean.compare(a.isArchived(), b.isArchived());
        }
    }

    /** Drugs with a pending managed change first. */
    public static class ByManagedNotificationPendingComparator implements Comparator<Drug> {
        @Override
        public int compare(Drug a, Drug b) {
            return Boolean.compare(b.getPendingManagedChange() != PendingManagedChange.None,
                    a.getPendingManagedChange() != PendingManagedChange.None);
        }
    }

    /** Longest overdue first, then by name. */
    public static Comparator<Drug> getByOverdueTimeComparator() {
        return new Comparator<Drug>() {
            @Override
            public int compare(Drug a, Drug b) {
                int r = _compareTimes(a.getOverdueDate(), b.getOverdueDate());
                return (r != 0) ? r : _compareNames(a, b);
            }
        };
    }
}
