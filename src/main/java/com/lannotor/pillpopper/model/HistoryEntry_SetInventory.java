package com.lannotor.pillpopper.model;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.util.AppContext;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents when the user changed the drug's inventory numbers without associating that to any consumption or resupply act.
 */
public class HistoryEntry_SetInventory extends HistoryEntry {
	/** Pillpopper history entry preference key that stores a remaining refills count. */
	private static final String _JSON_REFILLS_REMAINING = "refillQuantity";
	/** Pillpopper history entry preference key that stores a remaining quantity. */
	private static final String _JSON_REMAINING_QUANTITY = "remainingQuantity";
	/** Amount of refills remaining. */
	private final long _refillsRemaining;
	/** Amount of quantity remaining. */
	private final double _remainingQuantity;

	/**
	 * Constructor.
	 * 
	 * @param eventTime          The time of the history event.
	 * @param remainingQuantity  New values for remaining unit quantity.
	 * @param refillsRemaining   New values for remaining number of refills.
	 */
	public HistoryEntry_SetInventory(final PillpopperTime eventTime, final double remainingQuantity, final long refillsRemaining) {
		// Like refills, these entries have no GUID and no preferences, and their user ID is the
		// empty string.
		super(null, OpType.SetInventory, eventTime, "", null);
		_remainingQuantity = remainingQuantity;
		_refillsRemaining = refillsRemaining;
	}

	/**
	 * Constructor from JSON Object.
	 * 
	 * @param jsonHistoryEntry          a JSON Object containing marshaled history entry properties
	 * @param historyEntryPreferences	preferences parcel containing data from history entry
	 * @throws JSONException if history entry's data isn't in the desired format
	 */
	public HistoryEntry_SetInventory(final JSONObject jsonHistoryEntry, final Preferences historyEntryPreferences) throws JSONException {
		super(OpType.SetInventory, jsonHistoryEntry,null);
		// Missing keys give 0 for both the quantity and the refill count.
		_remainingQuantity = historyEntryPreferences.getNonnegativeDouble(_JSON_REMAINING_QUANTITY, 0);
		_refillsRemaining = historyEntryPreferences.getNonnegativeLong(_JSON_REFILLS_REMAINING, 0);
	}

	@Override
	protected void _subDescribe(final StringBuilder sb, final AppContext pillpopperAppContext) {
		// Nothing to do for SetInventory.
	}

	@Override
	protected void _subMarshal(final JsonWriter jsonHistoryEntryWriter, final DrugTypeList drugTypeList,
			final Preferences historyPrefs) throws IOException {
		// Both values go into the preferences parcel, under the same keys the JSON constructor
		// reads.
		historyPrefs.setDouble(_JSON_REMAINING_QUANTITY, _remainingQuantity);
		historyPrefs.setLong(_JSON_REFILLS_REMAINING, _refillsRemaining);
	}

	/**
	 * Gets the -/+ inventory associated with this event. (Use 0 for any operations that don't involve unit inventory use; use negative for
	 * consuming or discarding units; use positive for adding units.)
	 */
	@Override
	public double getInventoryEffect() {
		// Returns the quantity the user set. For example, a count set to 30 returns 30, whatever
		// the count was before.
		return _remainingQuantity;
	}

	@Override
	public long getRefillsRemainingEffect() {
		// Likewise, this is the refill count the user set, not a difference from the previous one.
		return _refillsRemaining;
	}

}
