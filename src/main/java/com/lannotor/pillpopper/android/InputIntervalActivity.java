package com.lannotor.pillpopper.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.DurationFormatter;
import com.lannotor.pillpopper.android.util.IntentExtras;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.NumberInputView;
import com.lannotor.pillpopper.model.PillpopperTime;

import com.lannotor.pillpopper.R;

/**
 * Activity that allows the user to enter an interval.
 */
public class InputIntervalActivity extends BaseActivity {
	private static final String initialIntervalKey = "KEY_INITIAL_INTERVAL";
	private static final String titleKey = "KEY_TITLE";
	private static final String descriptorKey = "KEY_DESCRIPTOR";
	private static final String helpStringKey = "KEY_HELP_STRING";
	private static final String allowCancelKey = "KEY_ALLOW_CANCEL";
	private static final String showWeekDayKey = "KEY_SHOW_WEEK_DAY";
	private static final String showHourMinuteKey = "KEY_SHOW_HOUR_MINUTE";

	private static final String intervalValidatorKey = "KEY_INTERVAL_VALIDATOR";
	private static final String savedIntervalKey = "KEY_SAVED_INTERVAL";

	/**
	 * A validator can be registered with the activity start mechanism. If the
	 * user tries to exit the activity and the validate() method returns a
	 * non-null string, that string will be displayed to the user and the
	 * activity will not terminate. If the method returns null, the activity
	 * will terminate and set its return value.
	 */
	public interface IntervalValidator {
		String validate(long interval);
	}

	/**
	 * Simple validator creator that prohibits zero values.
	 */
	public static IntervalValidator createValidator(final Context context, final int stringId) {
		return new IntervalValidator() {
			@Override
			public String validate(long interval) {
				if (interval == 0) return context.getString(stringId);
				return null;
			}
		};
	}

	/**
	 * Lets the anonymous listeners below reach the activity, where "this" would mean the listener.
	 */
	private final InputIntervalActivity self = this;

	private DurationFormatter intervalState;

	// view id of each number field paired with its time unit code
	private final int[][] fieldIdsAndUnits = { { R.id.interval_days, 1 },
			{ R.id.interval_hours, 2 }, { R.id.interval_minutes, 3 },
			{ R.id.interval_weeks, 4 } };

	/**
	 * Re-entrancy guard so setting the summary text cannot start a nested updateSummary.
	 */
	boolean updatingSummary = false;

	/** Set up initial activity. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntervalValidator validator;
		// If the validator cannot be read back from the extras, the activity closes at once
		// without a result, so the caller sees RESULT_CANCELED.
		try {
			validator = intentExtras.fromIntent(this, getIntent()).get(
					intervalValidatorKey, IntervalValidator.class);
		} catch (IntentExtras.ExtrasException e) {
			finish();
			return;
		}

		setContentView(R.layout.input_interval);

		TextView header = findViewById(R.id.header_title);
		header.setVisibility(View.VISIBLE);
		header.setText(getString(R.string.input_interval_title));

		ImageButton okay = findViewById(R.id.header_done_button);
		okay.setVisibility(View.VISIBLE);
		// programmatically override colors
		int color = R.color.orange;

		okay.setColorFilter(getColor(color));

		ImageButton cancel = findViewById(R.id.header_cancel_button);
		cancel.setColorFilter(getColor(color));

		// apply options to activity
		((TextView) findViewById(R.id.interval_title)).setText(getIntent().getStringExtra(titleKey));

		((TextView) findViewById(R.id.interval_descriptor)).setText(getIntent().getIntExtra(descriptorKey,
				R.string.default_interval_descriptor));
		((TextView) findViewById(R.id.interval_help)).setText(getIntent().getStringExtra(helpStringKey));

		// save reference to display of readable representation of time
		summaryView = findViewById(R.id.interval_summary);

		setupButton(0, R.id.header_done_button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long interval = intervalState.getTotalSeconds();
				// With no validator every interval is accepted, including 0.
				if (validator != null) {
					String validationError = validator.validate(interval);
					if (validationError != null) {
						DialogHelper.showMessageText(self, validationError);
						return;
					}
				}
				Intent rintent = new Intent();
				// Total in seconds, as the builder's initial interval is. For example, 1 day and 2
				// hours gives 86400 + 7200 = 93600.
				rintent.putExtra(resultsKey, interval);
				self.setResult(RESULT_OK, rintent);
				self.finish();
			}
		});

		// Back finishes without setting a result, so the caller receives RESULT_CANCELED.
		setupButton(R.id.header_back_button, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				self.finish();
			}
		});

		boolean allowCancel = getIntent().getBooleanExtra(allowCancelKey, false);
		// The back key is only honoured when the caller asked for cancel; the default is false.
		setBackAllowed(allowCancel);

		findViewById(R.id.header_cancel_button).setVisibility(allowCancel ? View.VISIBLE : View.GONE);
		setupBackButton(R.id.header_cancel_button);

		Button clearButton = findViewById(R.id.clear_button);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < fieldIdsAndUnits.length; i++) {
					NumberInputView nfield = self.findViewById(fieldIdsAndUnits[i][0]);
					// Each field is reset through the view itself rather than by writing to
					// intervalState directly.
					nfield.setNumber(0.0);
				}
			}
		});

		// Check to see if we have a saved instance state value. If not, we'll
		// read the initial interval from the incoming intent. If we do have a
		// saved instance state, we'll restore the interval from the saved data.
		if (savedInstanceState == null) {
			// Here we read the initial interval value and store it.
			intervalState = new DurationFormatter(getIntent().getLongExtra(initialIntervalKey, 0));
		} else {
			// After a rotation or process restore, the edited total comes back instead of the
			// caller's initial interval.
			intervalState = new DurationFormatter(savedInstanceState.getLong(savedIntervalKey));
		}

		// Configure each number field and track its changes.
		for (int i = 0; i < fieldIdsAndUnits.length; i++) {
			// Fields are filled only after intervalState exists, because each field's starting
			// number is derived from it.
			NumberInputView nfield = findViewById(fieldIdsAndUnits[i][0]);
			nfield.setDigitCount(2, 0);
			nfield.setResetVisibility(false);
			nfield.setNumber(intervalState.getUnitValue(fieldIdsAndUnits[i][1]));
			final int fieldIndex = i;
			nfield.setNumberChangedListener(new NumberInputView.NumberChangedListener() {

				@Override
				public void onNumberChanged(double value) {
					// The cast to long drops any fractional part the field reports.
					intervalState.setUnitValue(fieldIdsAndUnits[fieldIndex][1], (long) value);
					updateSummary();
				}
			});
		}

		// Hidden rows still hold values from the initial interval, and those values still count
		// toward the total.
		if (!getIntent().getBooleanExtra(showWeekDayKey, false)) {
			findViewById(R.id.week_day_row).setVisibility(View.GONE);
		}
		if (!getIntent().getBooleanExtra(showHourMinuteKey, false)) {
			findViewById(R.id.hour_minute_row).setVisibility(View.GONE);
		}
		// Shows the summary for the starting value before any field changes.
		updateSummary();
	}

	/**
	 * A friendly textual representation of the interval.
	 */
	private TextView summaryView;

	/**
	 * Update the summary when any of the number inputs changes.
	 */
	private void updateSummary() {
		if (!updatingSummary) {
			updatingSummary = true;
			summaryView.setText(intervalState.format(this, R.string.interval_summary_format));
			updatingSummary = false;
		}
	}

	/** Save current interval state. */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the total is saved; the per-unit values are derived from it again on restore.
		outState.putLong(savedIntervalKey, intervalState.getTotalSeconds());
	}

	/**
	 * Extra key under which the selected interval is returned.
	 */
	private static final String resultsKey = "KEY_RETURN_VALUE";

	/**
	 * @return interval value recovered from activity result, or 0 if not found.
	 */
	public static long getResultInterval(Intent result) {
		// Also returns 0 when the extra is absent, so a missing extra looks the same as a zero
		// interval.
		return result.getLongExtra(resultsKey, 0);
	}

	/**
	 * Creates a builder that starts this activity for a result.
	 * 
	 * @return interval input builder instance
	 */
	public static Builder builder(ActivityHost host, int requestCode) {
		return new Builder(host, requestCode);
	}

	/**
	 * Activity builder specifies the display and return values for an
	 * InputIntervalActivity.
	 */
	public static class Builder {
		PillpopperTime createdAt = PillpopperTime.now();
		private ActivityHost host;
		private Intent i;
		private int rc;

		IntentExtras launcher;

		private Builder(ActivityHost host, int requestCode) {
			this.host = host;
			i = new Intent(host.getContext(), InputIntervalActivity.class);
			rc = requestCode;
			// The validator is an object rather than a bundle value, so it is passed through this
			// IntentExtras launcher instead of plain putExtra.
			launcher = host.getPreferences().fromIntent(host, i);
		}

		/**
		 * @param allow
		 *          - true if cancel button should allow user to exit activity
		 *          with cancel
		 * @return builder
		 */
		public Builder setAllowCancel(boolean allow) {
			i.putExtra(allowCancelKey, allow);
			return this;
		}

		/**
		 * @param helpString
		 *          - descriptive text in the header panel
		 * @return builder
		 */
		public Builder setHelpText(String helpString) {
			i.putExtra(helpStringKey, helpString);
			return this;
		}

		/**
		 * @param textId
		 *          - resource id for descriptive text in the header panel
		 * @return builder
		 */
		public Builder setHelpTextRes(int textId) {
			i.putExtra(helpStringKey, host.getResources().getString(textId));
			return this;
		}

		/**
		 * @param initialInterval
		 *          - initial interval for display in seconds
		 * @return builder
		 */
		public Builder setInitialInterval(long initialInterval) {
			i.putExtra(initialIntervalKey, initialInterval);
			return this;
		}

		/**
		 * @param textId
		 *          - resource id for descriptive label
		 * @return builder
		 */
		public Builder setDescriptorRes(int textId) {
			i.putExtra(descriptorKey, textId);
			return this;
		}

		/**
		 * @param title
		 *          - title in header panel as string
		 * @return builder
		 */
		public Builder setTitle(String title) {
			i.putExtra(titleKey, title);
			return this;
		}

		/**
		 * Specifies an interval validator to be run when the user presses
		 * "done".
		 * 
		 * @param validator
		 *          - callback implementing the validate() hook.
		 * @return builder
		 */
		public Builder setValidator(IntervalValidator validator) {
			try {
				// A failure to store the validator is swallowed, and the builder still returns
				// itself.
				launcher.put(intervalValidatorKey, validator);
			} catch (IntentExtras.ExtrasException ee) {
			}
			return this;
		}

		/**
		 * @param show
		 *          - if true, interval input includes hours and minutes
		 * @return builder
		 */
		public Builder setShowHoursMinutes(boolean show) {
			i.putExtra(showHourMinuteKey, show);
			return this;
		}

		/**
		 * @param show
		 *          - if true, interval input includes weeks and days
		 * @return builder
		 */
		public Builder setShowWeekDays(boolean show) {
			i.putExtra(showWeekDayKey, show);
			return this;
		}

		/**
		 * Starts the interval input activity with the options specified on this
		 * activity builder.
		 */
		public void start() {
			// The caller's onActivityResult receives the request code given to builder().
			host.startActivityForResult(i, rc);
		}
	};

}
