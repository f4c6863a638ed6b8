package com.lannotor.pillpopper.android.util;

import android.content.Context;
import android.content.res.Resources;

import com.lannotor.pillpopper.R;

/**
 * A length of time in whole seconds, read and edited as weeks, days, hours and minutes, and
 * described in words ("1 day 2 hours"). Seconds below a minute are kept in the total but never
 * shown.
 *
 * Parts are numbered two ways: as fields, 1 = weeks, 2 = days, 3 = hours, 4 = minutes (largest
 * first); and as unit codes, 1 = days, 2 = hours, 3 = minutes, 4 = weeks.
 */
public class DurationFormatter {
	private static final long[] FIELD_SECONDS = { 7 * 86400L, 86400L, 3600L, 60L };
	private static final int[] UNIT_TO_FIELD = { 2, 3, 4, 1 };
	private static final int[] FIELD_PLURALS = { R.plurals.duration_weeks, R.plurals.duration_days,
			R.plurals.duration_hours, R.plurals.duration_minutes };

	private long totalSeconds;

	public DurationFormatter(long totalSeconds) {
		this.totalSeconds = totalSeconds;
	}

	public long getTotalSeconds() {
		return totalSeconds;
	}

	/**
	 * The value of one field (1 = weeks ... 4 = minutes) once the larger fields are taken out.
	 */
	public long getField(int field) {
		long rest = totalSeconds;
		for (int i = 0; i < field - 1; i++)
			rest %= FIELD_SECONDS[i];
		return rest / FIELD_SECONDS[field - 1];
	}

	/**
	 * Replaces one field's value, keeping the others.
	 */
	public void setField(int field, long value) {
		totalSeconds += (value - getField(field)) * FIELD_SECONDS[field - 1];
	}

	public long getUnitValue(int unit) {
		return getField(UNIT_TO_FIELD[unit - 1]);
	}

	public void setUnitValue(int unit, long value) {
		setField(UNIT_TO_FIELD[unit - 1], value);
	}

	/**
	 * The non-zero fields in words, largest first; empty for less than a minute.
	 */
	public String describe(Resources resources) {
		StringBuilder sb = new StringBuilder();
		for (int field = 1; field <= FIELD_SECONDS.length; field++) {
			long value = getField(field);
			if (value == 0)
				continue;
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(resources.getQuantityString(FIELD_PLURALS[field - 1], (int) value, value));
		}
		return sb.toString();
	}

	/**
	 * Puts the description into the format string's %s (format 0: the bare description). A
	 * string without a specifier is the text for "no time", returned for a duration under a
	 * minute; a format with one gives "" then.
	 */
	public String format(Resources resources, int formatId) {
		String text = describe(resources);
		if (formatId == 0)
			return text;
		String fmt = resources.getString(formatId);
		if (text.isEmpty())
			return fmt.contains("%") ? "" : fmt;
		return fmt.contains("%") ? String.format(fmt, text) : text;
	}

	public String format(Context context, int formatId) {
		return format(context.getResources(), formatId);
	}
}
