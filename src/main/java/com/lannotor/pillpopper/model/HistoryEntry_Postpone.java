package com.lannotor.pillpopper.model;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DurationFormatter;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.lannotor.pillpopper.R;

/**
 * Represents when a user postponed an event to new time in the future.
 *
 */
public class HistoryEntry_Postpone extends HistoryEntry {
	/** The key for scheduling time data in JSON-formatted history. */
	private static final String _JSON_SCHEDULED_TIME = "scheduleDate";
	/** The key for postponing time data in JSON-formatted history. */
	private static final String _JSON_POSTPONE_TIME = "operationData";
	/** Legacy key for postponing time data in JSON-formatted history. */
	private static final String _JSON_POSTPONE_TIME_OLDJSON = "postponeTime";
	/** Contains drug-specific detailed data about the dose */
	private final DoseData _doseData;
	/** The time the drug was originally scheduled to be taken. */
	private final PillpopperTime _scheduledTime;
	/** The amount of time for which the user requested to postpone the dose. */
	private final long _postponeTimeSec;

	/**
	 * Constructor.
	 * 
	 * @param drug              The drug for which this history entry is recorded.
	 * @param eventTime         The time of the history event itself.
	 * @param scheduledTime     The dose's scheduled time in case of alarm events.
	 * @param postponeTimeSec   the amount of time for which the user requested to postpone the dose.
	 * @param arumUserId        the entry's signature
	 * @param arumPref			   the arum preferences
	 */
	public HistoryEntry_Postpone(final Drug drug, final PillpopperTime eventTime, final PillpopperTime scheduledTime,
								 final long postponeTimeSec,String arumUserId, JSONObject arumPref) {
		// Postpone entries get a null GUID, unlike auto take/skip/miss entries with a scheduled
		// time, which build one from the drug and that time.
		super(null, OpType.Postponed, eventTime,arumUserId,arumPref);
		_scheduledTime = scheduledTime;
		_postponeTimeSec = postponeTimeSec;
		// drug must not be null: its dose data is read through drug.getDoseData().copy(null).
		_doseData = drug.getDoseData().copy(null);
	}

	@Override
	protected void _subDescribe(final StringBuilder sb, final AppContext pillpopperAppContext) {
		// A zero or negative duration adds no text, so the description then holds only the dose
		// details.
		if (_postponeTimeSec > 0) {
			sb.append(" ");
			sb.append(new DurationFormatter(_postponeTimeSec).format(pillpopperAppContext.getResources(), R.string.postpone_duration));
		}
		DoseData.writeDescription(sb, pillpopperAppContext, _doseData);
	}

	@Override
	protected void _subMarshal(final JsonWriter jsonHistoryEntryWriter, final DrugTypeList drugTypeList, final Preferences historyPrefs)
			throws IOException {
		// Written under "scheduleDate", the same key the JSON constructor reads back.
		PillpopperTime.marshal(jsonHistoryEntryWriter, _JSON_SCHEDULED_TIME, _scheduledTime);
		// Stored as a string under "operationData"; the JSON constructor also accepts the legacy
		// "postponeTime" key.
		AppUtils.writeLongAsString(jsonHistoryEntryWriter, _JSON_POSTPONE_TIME, _postponeTimeSec);
		_doseData.marshal(null, drugTypeList, historyPrefs);
	}

	/**
	 * Constructor from JSON Object.
	 * 
	 * @param jsonHistoryEntry          a JSON Object containing marshaled history entry properties
	 * @param historyEntryPreferences	preferences paracel containing data from history entry
	 * @param drugTypeList              all known drug types
	 * @param arumPref	                the arum preferences
	 * @throws JSONException if history entry's data isn't in the desired format
	 */
	public HistoryEntry_Postpone(final JSONObject jsonHistoryEntry, final Preferences historyEntryPreferences,
			final DrugTypeList drugTypeList, JSONObject arumPref) throws JSONException {
		super(OpType.Postponed, jsonHistoryEntry,arumPref);
		_scheduledTime = PillpopperTime.parseJSON(jsonHistoryEntry, _JSON_SCHEDULED_TIME);
		// Reads the duration from either the legacy "postponeTime" key or the current
		// "operationData" key, so entries written with either key load.
		_postponeTimeSec = AppUtils.optLongWithLegacyKey(jsonHistoryEntry, _JSON_POSTPONE_TIME_OLDJSON, _JSON_POSTPONE_TIME);
		_doseData = DoseData.parseJsonOrGetDefault(null, drugTypeList, null, historyEntryPreferences);
	}

	@Override
	public double getInventoryEffect() {
		// A postpone moves the dose time only: it neither consumes nor adds units, and it leaves
		// the refill count alone too.
		return 0;
	}

	/**
	 * Gets amount of time for which the user requested to postpone the dose, in seconds.
	 */
	public long getPostponeTime() {
		return _postponeTimeSec;
	}

	@Override
	public long getRefillsRemainingEffect() {
		return 0;
	}

	/**
	 * Gets the time the drug was originally scheduled to be taken.
	 */
	@Override
	public PillpopperTime getScheduledTime() {
		return _scheduledTime;
	}

}
