package com.lannotor.pillpopper.model;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.DurationFormatter;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.lannotor.pillpopper.R;

/**
 * Represents events when the user "takes", skips, or misses a scheduled alarm (self-initiated or automatically). For alarms that still
 * involve consuming/discarding units, the details of how many units were consumed is captured. In addition, there are static factory
 * methods for creating ad hoc taken events.
 *
 */
public class HistoryEntry_TakeSkipMiss extends HistoryEntry {
	/** The key for scheduling time data in JSON-formatted history. */
	protected static final String _JSON_SCHEDULED_TIME = "scheduleDate";
	/** Legacy key for scheduling time data in JSON-formatted history. */
	protected static final String _JSON_SCHEDULED_TIME_OLDJSON = "scheduledDate";
	/** The time the drug was originally scheduled to be taken. */
	private final PillpopperTime _scheduledTime;
	/** Contains drug-specific detailed data about the dose */
	private DoseData _doseData;

	/**
	 * Factory method for a "take/skip/miss" event initiated automatically by the system (e.g, an alarm going off).
	 * 
	 * @param drug              The drug for which this history entry is recorded.
	 * @param eventTime         The time of the history event itself.
	 * @param opType            Specifies what exactly happened. (Must be Taken, Taken_Log, Missed, or Skipped.)
	 * @param scheduledTime     The dose's scheduled time in case of alarm events.
	 * @param arumUserId        the entry's signature
	 * @param arumPref			the arum preference
	 * @return a new HistoryEntry object
	 */
	public static HistoryEntry_TakeSkipMiss createAuto(final Drug drug, final PillpopperTime eventTime, final OpType opType,
			final PillpopperTime scheduledTime, String arumUserId, JSONObject arumPref) {
		// Without a scheduled time there is nothing to build the GUID from, so the entry is made
		// as a manual one with a null GUID. The opType check below is skipped on this path.
		if (scheduledTime == null) {
			return createManual(drug, eventTime, opType, scheduledTime, arumUserId, arumPref);
		} else {
			final StringBuilder guidBuilder = new StringBuilder();
			switch (opType) {
				case Taken:
					guidBuilder.append("take");
					break;
				case Skipped:
					guidBuilder.append("skip");
					break;
				case Missed:
					guidBuilder.append("miss");
					break;
				// Only this overload accepts Taken_Log; the overload taking doseLogData throws for
				// it.
				case Taken_Log:
					guidBuilder.append("takePillWithLog");
					break;
				// Any other op, such as Postponed, is rejected, but only when scheduledTime is
				// non-null.
				default:
					throw new IllegalArgumentException("take/skip/miss are the only valid auto events");
			}
			// The GUID is op-drugGuid-scheduledSeconds, for example "skip-<drugGuid>-1700000000".
			// The same op, drug and scheduled time always give the same GUID.
			guidBuilder.append("-").append(drug.getGuid()).append("-").append(scheduledTime.getGmtSeconds());
			return new HistoryEntry_TakeSkipMiss(guidBuilder.toString(), drug, eventTime, opType, scheduledTime, arumUserId,arumPref);
		}
	}

	/**
	 * Factory method for a "take/skip/miss" event initiated by the user. These events don't get a special GUID.
	 * 
	 * @param drug              The drug for which this history entry is recorded.
	 * @param eventTime         The time of the history event itself.
	 * @param opType            Specifies what exactly happened. (Must be Taken, Missed, or Skipped.)
	 * @param scheduledTime     The dose's scheduled time in case of alarm events.
	 * @param arumUserId        the entry's signature
	 * @param arumPref			the arum preferences
	 * @return a new HistoryEntry object
	 */
	public static HistoryEntry_TakeSkipMiss createManual(final Drug drug, final PillpopperTime eventTime, final OpType opType,
														 final PillpopperTime scheduledTime, String arumUserId, JSONObject arumPref) {
		// Passes a null GUID, unlike createAuto with a scheduled time.
		return new HistoryEntry_TakeSkipMiss(null, drug, eventTime, opType, scheduledTime, arumUserId, arumPref);
	}

	private HistoryEntry_TakeSkipMiss(final String guid, final Drug drug, final PillpopperTime eventTime, final OpType opType,
									  final PillpopperTime scheduledTime,String arumUserId, JSONObject arumPref) {
		super(guid, opType, eventTime,arumUserId,arumPref);
		_scheduledTime = scheduledTime;
		// drug must not be null: its dose data is read through drug.getDoseData().copy(null).
		_doseData = drug.getDoseData().copy(null);
	}

	/**
	 * Factory method for a "take/skip/miss" event initiated automatically by the system (e.g, an alarm going off)
	 *
	 * @param drug              The drug for which this history entry is recorded.
	 * @param eventTime         The time of the history event itself.
	 * @param opType            Specifies what exactly happened. (Must be Taken, Missed, or Skipped.)
	 * @param scheduledTime     The dose's scheduled time in case of alarm events.
	 * @param doseLogData       optional dose log data
	 * @param arumUserId        the entry's signature
	 * @param arumPref			the arum preferences
	 * @return a new HistoryEntry object
	 */
	public static HistoryEntry_TakeSkipMiss createAuto(Drug drug, PillpopperTime eventTime, OpType opType,
													   PillpopperTime scheduledTime, JSONObject doseLogData, String arumUserId, JSONObject arumPref) {
		// Same as the other createAuto: with no scheduled time the entry gets a null GUID and the
		// opType is not checked.
		if (scheduledTime == null) {
			return createManual(drug, eventTime, opType, scheduledTime, doseLogData, arumUserId, arumPref);
		} else {
			final StringBuilder guidBuilder = new StringBuilder();
			switch (opType) {
				case Taken:
					guidBuilder.append("take");
					break;
				case Skipped:
					guidBuilder.append("skip");
					break;
				case Missed:
					guidBuilder.append("miss");
					break;
				// Taken_Log has no case here, so this overload throws IllegalArgumentException for
				// it.
				default:
					throw new IllegalArgumentException("take/skip/miss are the only valid auto events");
			}
			guidBuilder.append("-").append(drug.getGuid()).append("-").append(scheduledTime.getGmtSeconds());
			return new HistoryEntry_TakeSkipMiss(guidBuilder.toString(), drug, eventTime, opType, scheduledTime, doseLogData, arumUserId, arumPref);
		}
	}

	/**
	 * Factory method for a "take/skip/miss" event initiated by the user. These events don't get a special GUID.
	 *
	 * @param drug              The drug for which this history entry is recorded.
	 * @param eventTime         The time of the history event itself.
	 * @param opType            Specifies what exactly happened. (Must be Taken, Missed, or Skipped.)
	 * @param scheduledTime     The dose's scheduled time in case of alarm events.
	 * @param doseLogData       optional dose log data
	 * @param arumUserId        the entry's signature
	 * @param arumPref			the arum preferences
	 * @return a new HistoryEntry object
	 */
	public static HistoryEntry_TakeSkipMiss createManual(Drug drug, PillpopperTime eventTime, OpType opType,
														 PillpopperTime scheduledTime, JSONObject doseLogData, String arumUserId, JSONObject arumPref) {
		return new HistoryEntry_TakeSkipMiss(null, drug, eventTime, opType, scheduledTime, doseLogData, arumUserId, arumPref);
	}

	private HistoryEntry_TakeSkipMiss(final String guid, final Drug drug, final PillpopperTime eventTime, final OpType opType,
									  final PillpopperTime scheduledTime, JSONObject doseLogData, String arumUserId, JSONObject arumPref) {
		// This super constructor also receives the dose log data and the scheduled time.
		super(guid, opType, eventTime, doseLogData, scheduledTime, arumUserId, arumPref);
		_scheduledTime = scheduledTime;
		_doseData = drug.getDoseData().copy(null);
	}

	@Override
	protected void _subDescribe(final StringBuilder sb, final AppContext pillpopperAppContext) {
		DoseData.writeDescription(sb, pillpopperAppContext, _doseData);
	}

	@Override
	protected void _subMarshal(final JsonWriter jsonHistoryEntryWriter, final DrugTypeList drugTypeList, final Preferences historyPrefs)
			throws IOException {
		// Entries made with dose log data already have "scheduleDate" written by the base class;
		// writing it again would give the object a duplicate key.
		if (super.getScheduledTime() == null) {
			PillpopperTime.marshal(jsonHistoryEntryWriter, _JSON_SCHEDULED_TIME, _scheduledTime);
		}
		_doseData.marshal(null, drugTypeList, historyPrefs);
	}

	/**
	 * Gets the -/+ inventory associated with this event. (Use 0 for any operations that don't involve unit inventory use; use negative for
	 * consuming or discarding units; use positive for adding units.)
	 */
	@Override
	public double getInventoryEffect() {
		// Only taken doses reduce inventory; skipped and missed doses return 0. For example, 2
		// units per dose gives -2.0.
		if (getOp() == OpType.Taken || getOp() == OpType.Taken_Log) {
            // _doseData is not final and may be null; that case counts as no units consumed.
            if (this._doseData == null) {
                return 0;
            }
            return -1.0 * this._doseData.getUnitsConsumedPerDose();
        }
        return 0;
	}

	/**
	 * Gets string describing lateness of dose.
	 */
	public String getLateDescription(AppContext appContext) {
		if (getOp() == OpType.Taken || getOp() == OpType.Taken_Log) {
			long lateDoseThresholdSeconds = appContext.getState().getLateDoseThresholdSeconds();
			long lateTime = getLateSeconds(lateDoseThresholdSeconds);
			// A value of zero or less covers doses within the threshold, early doses, missing
			// times and a disabled threshold, since getLateSeconds returns -1 for all of these.
			if (lateTime <= 0) {
				return null;
			}
			String displayTime;
			// more than one day late
			if (lateTime > 86400L) {
				displayTime = ">24:00";
			} else {
				DurationFormatter daf = new DurationFormatter(lateTime);
				// Two DurationFormatter parts are printed as "%d:%02d". Exactly 86400 seconds
				// still takes this branch.
				displayTime = String.format(Locale.getDefault(), "%d:%02d", daf.getField(3), daf.getField(4));
			}
			return String.format(Locale.getDefault(),"%s %s", displayTime, appContext.getResources().getString(
					R.string.late_label));
		} else {
			return null;
		}
	}

	/**
	 * The late description of a take entry; null for any other entry.
	 */
	public static String getLateDescription(AppContext appContext, HistoryEntry entry) {
		return (entry instanceof HistoryEntry_TakeSkipMiss) ? ((HistoryEntry_TakeSkipMiss) entry).getLateDescription(appContext) : null;
	}

	/**
	 * Gets lateness of dose if taken at all, if taken is generally later than specified threshold.
	 */
	public long getLateSeconds(long lateDoseThresholdSeconds) {
		// Returns -1 when either time is missing or when the threshold is 0 or negative, which
		// turns the lateness check off.
		if (getEventTime() != null && getScheduledTime() != null && lateDoseThresholdSeconds > 0) {
			// Example: scheduled at 8:00, taken at 8:45, threshold 1800 s. The dose is 2700 s
			// late, which is above the threshold, so 2700 is returned.
			long lateTimeSecond = getEventTime().getGmtSeconds() - getScheduledTime().getGmtSeconds();
			// A dose taken exactly at the threshold is not late.
			if (lateTimeSecond >= 0 && lateTimeSecond > lateDoseThresholdSeconds) {
				return lateTimeSecond;
			}
		}
		return -1;
	}

	/**
	 * Constructor from JSON Object.
	 *
	 * @param opType                    The opType of the History Entry.
	 * @param jsonHistoryEntry			a JSON Object containing marshaled history entry properties
	 * @param historyEntryPreferences	preferences parcel containing data from history entry
	 * @param drugTypeList              all known drug types
	 * @param arumUserId        the entry's signature
	 * @param arumPref			the arum preferences
	 * @throws JSONException if history entry's data isn't in the desired format
	 */
	public HistoryEntry_TakeSkipMiss(final OpType opType, final JSONObject jsonHistoryEntry, final Preferences historyEntryPreferences,
									 final DrugTypeList drugTypeList, String arumUserId, JSONObject arumPref) throws JSONException {
		super(opType, jsonHistoryEntry,arumPref);
		// Accepts either the legacy "scheduledDate" key or the current "scheduleDate" key;
		// "scheduleDate" is always written, by _subMarshal or the base class.
		_scheduledTime = PillpopperTime.parseJSONBackCompat(jsonHistoryEntry, _JSON_SCHEDULED_TIME_OLDJSON, _JSON_SCHEDULED_TIME);
		_doseData = DoseData.parseJsonOrGetDefault(null, drugTypeList, null, historyEntryPreferences);
	}

	/**
	 * Constructor from JSON Object.
	 *
	 * @param opType                    The opType of the History Entry.
	 * @param jsonHistoryEntry			a JSON Object containing marshaled history entry properties
	 * @param historyEntryPreferences	preferences parcel containing data from history entry
	 * @param drugTypeList              all known drug types
	 * @param arumUserId        the entry's signature
	 * @param doseLogData       optional dose log data
	 * @throws JSONException if history entry's data isn't in the desired format
	 */
	public HistoryEntry_TakeSkipMiss(final OpType opType, final JSONObject jsonHistoryEntry, final Preferences historyEntryPreferences,
									 final DrugTypeList drugTypeList, JSONObject doseLogData, String arumUserId) throws JSONException {
		super(opType, jsonHistoryEntry, doseLogData);
		_scheduledTime = PillpopperTime.parseJSONBackCompat(jsonHistoryEntry, _JSON_SCHEDULED_TIME_OLDJSON, _JSON_SCHEDULED_TIME);
		// Any exception from parsing the dose data, checked or not, is rethrown wrapped in
		// RuntimeException, so it reaches callers unchecked rather than as a JSONException.
		try {
			_doseData = DoseData.parseJsonOrGetDefault(null, drugTypeList, null, historyEntryPreferences);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Gets the time the drug was originally scheduled to be taken.
	 */
	@Override
	public PillpopperTime getScheduledTime() {
		return _scheduledTime;
	}

	/**
	 * Gets the drug-specific, detailed dose data associated with the dose.
	 */
	public DoseData getDoseData() {
		return _doseData;
	}

	@Override
	public long getRefillsRemainingEffect() {
		// Takes, skips and misses never change the refill count.
		return 0;
	}

}
