package com.lannotor.pillpopper.model;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents when a user recorded a refill of unit inventory or prescription refills.
 *
 */
public class HistoryEntry_Refill extends HistoryEntry {
	/** Pillpopper history entry preference key that stores a refill amount. */
	private static final String _JSON_REFILL_AMOUNT = "refillAmount";

	/** Amount of refill. */
	private final double _refillAmount;

	/**
	 * Constructor.
	 * 
	 * @param eventTime          The time of the history event.
	 * @param refillAmount       The amount of the refill. (Will be > 0 for an amount, == 0 for none.)
	 */
	public HistoryEntry_Refill(final PillpopperTime eventTime, final double refillAmount) {
		// Refill entries carry no GUID and no preferences, and their user ID is the empty string
		// rather than null.
		super(null, OpType.Refill, eventTime, "", null);
		_refillAmount = refillAmount;
	}

	@Override
	protected void _subDescribe(final StringBuilder sb, final AppContext pillpopperAppContext) {
		// Amounts at or below 1e-8 count as no refill, so zero and floating-point leftovers add no
		// text. A larger amount appends " (+amount)".
		if (_refillAmount > 0.00000001) {
			sb.append(" (+");
			sb.append(AppUtils.formatDecimal(_refillAmount));
			sb.append(")");
		}
	}

	/**
	 * Constructor from JSON Object.
	 * 
	 * @param jsonHistoryEntry          a JSON Object containing marshaled history entry properties
	 * @param historyEntryPreferences	preferences parcel containing data from history entry
	 * @throws JSONException if history entry's data isn't in the desired format
	 */
	public HistoryEntry_Refill(final JSONObject jsonHistoryEntry, final Preferences historyEntryPreferences) throws JSONException {
		super(OpType.Refill, jsonHistoryEntry,null);
		// A missing key gives 0.0, which means a refill with no unit amount.
		_refillAmount = historyEntryPreferences.getNonnegativeDouble(_JSON_REFILL_AMOUNT, 0.0);
	}

	@Override
	protected void _subMarshal(final JsonWriter jsonHistoryEntryWriter, final DrugTypeList drugTypeList, final Preferences historyPrefs)
			throws IOException {
		historyPrefs.setDouble(_JSON_REFILL_AMOUNT, _refillAmount);
	}

	/**
	 * Gets the -/+ inventory associated with this event. (Use 0 for any operations that don't involve unit inventory use; use negative for
	 * consuming or discarding units; use positive for adding units.)
	 */
	@Override
	public double getInventoryEffect() {
		// Positive, because a refill adds units to inventory.
		return _refillAmount;
	}

	/**
	 * Gets the amount of refill prescribed. Will be > 0 for an amount, == 0 for none.
	 */
	public double getRefillAmount() {
		return _refillAmount;
	}

	@Override
	public long getRefillsRemainingEffect() {
		// Every refill uses up one prescription refill, whatever the unit amount, including 0.
		return -1;
	}

}
