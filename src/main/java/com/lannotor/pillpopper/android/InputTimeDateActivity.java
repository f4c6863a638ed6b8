/*
 * Shows a screen where the user picks a time, a day, or both, then returns the choice to the
 * calling screen as integer extras on the result intent. A caller builds the launch intent through
 * Builder, calls show(), and later decodes the result with dayFromIntent, hourMinuteFromIntent or
 * dateTimeFromIntent. Those read the same return keys that the done button writes. In onCreate,
 * each picker is shown only when its select flag is set, and its listener keeps selectedTime or
 * selectedDay in step with it for the summary text. An optional Validator is stored in the intent
 * extras by the builder, read back in onCreate, and checked before the done button may close the
 * screen.
 */
package com.lannotor.pillpopper.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.IntentExtras;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.model.HourMinute;
import com.lannotor.pillpopper.model.PillpopperDay;
import com.lannotor.pillpopper.model.PillpopperTime;

import com.lannotor.pillpopper.R;

/**
 * Get the time and/or day from the user
 */
public class InputTimeDateActivity extends BaseActivity {

    /**
     * Keys for the launch intent; Builder writes them and onCreate reads them, so a key renamed on
     * one side only silently falls back to the getter defaults (false, -1 or null).
     */
    private final static String TITLE_KEY = "KEY_TITLE";
    private final static String HELP_TEXT_KEY = "KEY_HELP_TEXT";
    private final static String LABEL_KEY = "KEY_LABEL";
    private final static String SELECT_TIME_KEY = "KEY_SELECT_TIME";
    private final static String INITIAL_HOUR_KEY = "KEY_INITIAL_HOUR";
    private final static String INITIAL_MINUTE_KEY = "KEY_INITIAL_MINUTE";
    private final static String SELECT_DATE_KEY = "KEY_SELECT_DATE";
    private final static String INITIAL_YEAR_KEY = "KEY_INITIAL_YEAR";
    private final static String INITIAL_MONTH_KEY = "KEY_INITIAL_MONTH";
    private final static String INITIAL_DAY_KEY = "KEY_INITIAL_DAY";
    private final static String ALLOW_DELETE_KEY = "KEY_ALLOW_DELETE";
    private final static String ALLOW_CANCEL_KEY = "KEY_ALLOW_CANCEL";
    private final static String TIMEDATE_VALIDATOR_KEY = "KEY_TIMEDATE_VALIDATOR";

    /**
     * Keys for the result intent; the done button writes them and the static helpers read them,
     * with -1 meaning absent.
     */
    private final static String RETURN_HOUR_KEY = "KEY_RETURN_HOUR";
    private final static String RETURN_MINUTE_KEY = "KEY_RETURN_MINUTE";
    private final static String RETURN_YEAR_KEY = "KEY_RETURN_YEAR";
    private final static String RETURN_MONTH_KEY = "KEY_RETURN_MONTH";
    private final static String RETURN_DAY_KEY = "KEY_RETURN_DAY";

    /**
     * Lets the anonymous listeners below reach the activity, since this inside them refers to the
     * listener.
     */
    private final InputTimeDateActivity self = this;
    /**
     * Stays null unless the time picker is enabled; from then on it tracks the picker, and
     * non-null is what makes the done button return hour and minute.
     */
    private HourMinute selectedTime = null;
    private PillpopperDay selectedDay = null;
    private TextView summaryView;

    /**
     * Builds the summary from whichever selections exist: both gives the day in the
     * dayWithTimeFormat form followed by ", " and the time; only one gives that one alone; neither
     * leaves the text empty.
     */
    private void updateSummary() {
        StringBuilder sb = new StringBuilder();
        if (selectedDay != null && selectedTime != null) {
            sb.append(PillpopperDay.getLocalizedString(selectedDay, false, R.string.dayWithTimeFormat, self));
            sb.append(", ");
            sb.append(HourMinute.getLocalizedString(selectedTime, self));
        } else if (selectedDay != null) {
            sb.append(PillpopperDay.getLocalizedString(selectedDay, true, 0, self));
        } else if (selectedTime != null) {
            sb.append(HourMinute.getLocalizedString(selectedTime, self));
        }
        summaryView.setText(sb);
    }

    // ------------------------------ Helpers for results from the activity ---------------------------------------------------------

    /**
     * Get the day part of a date picker from the result of the activity
     *
     * @return the day
     */
    public static PillpopperDay dayFromIntent(Intent extras) {
        // With no intent at all, today is returned; with an intent lacking any of the three parts
        // (getIntExtra yields -1), null is returned, as after a delete or a time-only pick.
        PillpopperDay ret;
        if (extras == null)
            ret = PillpopperDay.today();
        else {
            int year = extras.getIntExtra(RETURN_YEAR_KEY, -1);
            int month = extras.getIntExtra(RETURN_MONTH_KEY, -1);
            int day = extras.getIntExtra(RETURN_DAY_KEY, -1);
            if (year < 0 || month < 0 || day < 0)
                ret = null;
            else
                ret = new PillpopperDay(year, month, day);
        }
        return ret;
    }

    /**
     * Get the hour and minute from the activity result
     *
     * @return the hour and minute
     */

    public static HourMinute hourMinuteFromIntent(Intent extras) {
        // Example: an intent from the delete button carries no extras, so both reads give -1 and
        // null is returned; hour 7 and minute 30 give HourMinute(7, 30).
        int hour = extras.getIntExtra(RETURN_HOUR_KEY, -1);
        int minute = extras.getIntExtra(RETURN_MINUTE_KEY, -1);
        HourMinute ret = null;
        if (hour >= 0 && minute >= 0) {
            ret = new HourMinute(hour, minute);
            AppLog.log(("Selected hourminute: %s"), ret.toString());
        } else
            AppLog.log(("Selected hourminute: none"));
        return ret;
    }

    /**
     * Get the whole date/time from the result
     */
    public static PillpopperTime dateTimeFromIntent(Intent extras) {
        // Joins the returned day with the returned hour and minute into one point in local time,
        // so the result is expected to carry both parts.
        return dayFromIntent(extras).atLocalTime(hourMinuteFromIntent(extras));
    }

    // --------------------------------------- INPUT LAYOUT STUFF -------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inputTimeDate);

        boolean isTimeSelected = false;
        boolean isDaySelected = false;

        // Stays null when no validator was stored, in which case the done button accepts any
        // selection.
        Validator validator = null;
        try {
            IntentExtras extras = intentExtras.fromIntent(this, getIntent());
            validator = extras.get(TIMEDATE_VALIDATOR_KEY, Validator.class);
        } catch (IntentExtras.ExtrasException e) {
            // The extras could not be read, so the screen closes at once without setting a result.
            finish();
            return;
        }

        TextView label = findViewById(R.id.timeDateLabel);
        label.setText(getIntent().getStringExtra(LABEL_KEY));

        summaryView = findViewById(R.id.timeDateSummary);

        // Configure title text
        TextView titleview = findViewById(R.id.titleText);
        titleview.setVisibility(View.VISIBLE);
        titleview.setText(getIntent().getStringExtra(TITLE_KEY));

        // Configure the help text
        TextView helptext = findViewById(R.id.helpText);
        helptext.setText(getIntent().getStringExtra(HELP_TEXT_KEY));

        // Configure the Timepicker widget
        final TimePicker timePicker = findViewById(R.id.timePicker);
        Intent intent = getIntent();
        PillpopperTime now = PillpopperTime.now();

        // With the flag absent or false the picker is hidden and selectedTime stays null, so no
        // time is returned.
        if (!intent.getBooleanExtra(SELECT_TIME_KEY, false))
            timePicker.setVisibility(View.GONE);
        else {
            isTimeSelected = true;
            int hour = intent.getIntExtra(INITIAL_HOUR_KEY, -1);
            int minute = intent.getIntExtra(INITIAL_MINUTE_KEY, -1);
            // A missing initial value seeds the picker with the current local time, but
            // isTimeSelected is cleared so the delete button stays hidden, as there is nothing yet
            // to delete.
            if (hour < 0 || minute < 0) {
                selectedTime = now.getLocalHourMinute();
                isTimeSelected = false;
            } else
                selectedTime = new HourMinute(hour, minute);

            // Follows the device's 12/24-hour preference; the stored hour is always 0 to 23 either
            // way.
            timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(self));

            timePicker.setCurrentHour(selectedTime.getHour());
            timePicker.setCurrentMinute(selectedTime.getMinute());
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker tp, int hourOfDay, int minute) {
                    // Keeps selectedTime in step with the picker so the summary updates live.
                    selectedTime = new HourMinute(hourOfDay, minute);
                    self.updateSummary();
                }
            });
            // The picker's third inner child, when a button, toggles between AM and PM
            View inner = timePicker.getChildAt(0);
            if (inner instanceof ViewGroup) {
                View v = ((ViewGroup) inner).getChildAt(2);
                if (v instanceof Button) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Adds 12 hours modulo 24, flipping AM and PM without changing the
                            // displayed clock hour: 9 becomes 21 and 21 becomes 9.
                            timePicker.setCurrentHour((timePicker.getCurrentHour() + 12) % 24);
                        }
                    });
                }

            }
        }

        // Configure the calendar widget
        DatePicker datePicker = findViewById(R.id.datePicker);
        // Same scheme as the time picker: hidden unless requested, selectedDay then staying null
        // and no date being returned.
        if (!intent.getBooleanExtra(SELECT_DATE_KEY, false))
            datePicker.setVisibility(View.GONE);
        else {
            isDaySelected = true;
            int year = intent.getIntExtra(INITIAL_YEAR_KEY, -1);
            int month = intent.getIntExtra(INITIAL_MONTH_KEY, -1);
            int day = intent.getIntExtra(INITIAL_DAY_KEY, -1);
            // A missing initial day starts the picker on today and, as with the time, keeps the
            // delete button hidden.
            if (year < 0 || month < 0 || day < 0) {
                selectedDay = now.getLocalDay();
                isDaySelected = false;
            } else
                selectedDay = new PillpopperDay(year, month, day);

            // DatePicker numbers months from 0; the month goes from PillpopperDay into the picker
            // and back unchanged.
            datePicker.init(selectedDay.getYear(), selectedDay.getMonth(), selectedDay.getDay(), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                    selectedDay = new PillpopperDay(year, month, day);
                    self.updateSummary();
                }
            });

        }

        // Configure the delete button
        boolean allowDelete = getIntent().getBooleanExtra(ALLOW_DELETE_KEY, false);
        Button delete = findViewById(R.id.deleteButton);
        // Delete is offered only when the caller supplied an existing time or day and allowed
        // deletion.
        if ((isTimeSelected || isDaySelected)
                && allowDelete) {
            delete.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.showQuestionById(self, R.string.confirmDeleteQuestion,
                                    new DialogHelper.ConfirmedListener() {
                                        @Override
                                        public void onConfirmed() {
                                            // An OK result with no extras is how deletion is
                                            // signalled: the static helpers then find -1 for every
                                            // key and return null.
                                            Intent returnIntent = new Intent();
                                            self.setResult(RESULT_OK, returnIntent);
                                            self.finish();

                                        }
                                    });
                        }
                    });
        } else
            delete.setVisibility(View.GONE);
        // Configure the cancel button
        ImageButton cancel = findViewById(R.id.cancelButton);
        cancel.setVisibility(View.VISIBLE);
        int color = R.color.toolbarIconColor;
        cancel.setColorFilter(this.getColor(color));

        // Defaults to false, which hides the cancel button and, through setBackAllowed, controls
        // whether back may leave the screen.
        boolean canceling = getIntent().getBooleanExtra(ALLOW_CANCEL_KEY, false);

        setBackAllowed(canceling);
        // This decides the final visibility, overriding the VISIBLE set just above.
        findViewById(R.id.cancelButton).setVisibility(canceling ? View.VISIBLE : View.GONE);
        setupBackButton(R.id.cancelButton);

        // Configure the done button
        ImageButton okButton = findViewById(R.id.doneButton);
        okButton.setVisibility(View.VISIBLE);
        okButton.setColorFilter(this.getColor(color));
        // A final copy is needed because the click listener below captures it.
        final Validator curval = validator;

        setupButton(0, R.id.doneButton,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (curval != null) {
                            // The validator sees the tracked selections, either of which may be
                            // null when its picker is disabled.
                            String result = curval.validate(selectedDay, selectedTime);
                            if (result != null) {
                                // If the validator doesn't OK this combination, don't allow
                                // dismissal and show an error message
                                DialogHelper.showMessageText(self, result);
                                return;
                            }
                        }

                        // Values are read from the pickers themselves rather than from the tracked
                        // fields; each picker's focus is cleared first so a value still being
                        // typed into it is committed before reading.
                        Intent ret = new Intent();
                        // Non-null selectedTime means the time picker was enabled, so hour and
                        // minute are written only for a shown picker.
                        if (selectedTime != null) {
                            timePicker.clearFocus();
                            ret.putExtra(RETURN_HOUR_KEY, timePicker.getCurrentHour());
                            ret.putExtra(RETURN_MINUTE_KEY, timePicker.getCurrentMinute());
                        }
                        if (selectedDay != null) {
                            datePicker.clearFocus();
                            ret.putExtra(RETURN_YEAR_KEY, datePicker.getYear());
                            ret.putExtra(RETURN_MONTH_KEY, datePicker.getMonth());
                            ret.putExtra(RETURN_DAY_KEY, datePicker.getDayOfMonth());
                        }
                        // The launch intent's extras are not copied here; only the return keys
                        // reach the caller.
                        self.setResult(RESULT_OK, ret);
                        self.finish();
                    }
                });

        setupButton(R.id.closeButton, 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes without setResult, so the caller receives Android's default
                        // cancelled result.
                        self.finish();
                    }
                });

        updateSummary();

    }

    // --------------------------------------- Validator --------------------------------------------------------------------------------

    /**
     * Checks the selected day and time; returns an error message, or null if they are acceptable
     */
    public interface Validator {
        public String validate(PillpopperDay day, HourMinute time);
    }

    // -------------------------------------- Validator Implementations ------------------------------------------

    /**
     * A validator that rejects a day and time in the future.
     */
    public static Validator pastTimeValidator(final Context context) {
        // A selection exactly equal to now is accepted, since only a moment strictly after now
        // counts as the future.
        return new Validator() {
            @Override
            public String validate(PillpopperDay day, HourMinute time) {
                // Builds the chosen moment from the day and time, then compares it to the current
                // time.
                if (PillpopperTime.now().before(day.atLocalTime(time))) {
                    return context.getString(R.string.futureTimeNotAllowed);
                } else
                    return null;
            }
        };
    }

    // ----------------------------------- BUILDER -------------------------------------------------------------
    public static Builder newBuilder(ActivityHost context, int resultCode) {
        // resultCode is passed to startActivityForResult as the request code, letting the caller
        // tell this result apart from others.
        return new Builder(context, resultCode);
    }


    /**
     * Collects launch options as extras on one intent; the setters may be chained in any order,
     * but show() must come last because it launches with the intent as it stands.
     */
    public static class Builder {
        PillpopperTime createdTime = PillpopperTime.now();
        private Intent intent;
        private ActivityHost context;
        private int resultCode;
        com.lannotor.pillpopper.android.util.IntentExtras extrasStore;

        private Builder(ActivityHost context, int resultCode) {
            this.context = context;
            intent = new Intent(context.getContext(), InputTimeDateActivity.class);
            this.resultCode = resultCode;
            // Bound to the same intent, so values put here travel with it, which is how the
            // validator reaches onCreate.
            this.extrasStore = context.getPreferences().fromIntent(context, intent);
        }

        /**
         * Set to allow the activity to be canceled
         */
        public Builder allowCancel(boolean allowCancel) {
            intent.putExtra(ALLOW_CANCEL_KEY, allowCancel);
            return this;
        }

        /**
         * Set to offer a delete button when an initial time or day is given
         */
        public Builder allowDelete(boolean allowDelete) {
            intent.putExtra(ALLOW_DELETE_KEY, allowDelete);
            return this;
        }

        /**
         * Set to enable a date picker
         */
        public Builder selectDate(PillpopperDay initialDay) {
            // A null initial day sets only the flag, so the picker opens on today and no delete
            // button is offered.
            intent.putExtra(SELECT_DATE_KEY, true);
            if (initialDay != null) {
                intent.putExtra(INITIAL_YEAR_KEY, initialDay.getYear());
                intent.putExtra(INITIAL_MONTH_KEY, initialDay.getMonth());
                intent.putExtra(INITIAL_DAY_KEY, initialDay.getDay());
            }
            return this;
        }

        /**
         * Set to enable a time picker
         */
        public Builder selectTime(HourMinute initialTime) {
            // A null initial time likewise opens on the current local time and hides the delete
            // button.
            intent.putExtra(SELECT_TIME_KEY, true);
            if (initialTime != null) {
                intent.putExtra(INITIAL_HOUR_KEY, initialTime.getHour());
                intent.putExtra(INITIAL_MINUTE_KEY, initialTime.getMinute());
            }
            return this;
        }

        /**
         * Set the help text from a string resource id
         */
        public Builder setHelpTextResource(int textId) {
            // The resource is resolved now, so the intent carries the text rather than the id.
            intent.putExtra(HELP_TEXT_KEY, context.getResources().getString(textId));
            return this;
        }

        /**
         * Set the help text
         */
        public Builder setHelpText(String txt) {
            intent.putExtra(HELP_TEXT_KEY, txt);
            return this;
        }

        /**
         * Set the label for the displayed time/date
         */
        public Builder setLabel(String txt) {
            intent.putExtra(LABEL_KEY, txt);
            return this;
        }

        /**
         * Set the title of the activity
         */
        public Builder setTitle(String txt) {
            intent.putExtra(TITLE_KEY, txt);
            return this;
        }

        /**
         * Set the validator
         */
        public Builder setValidator(Validator validator) {
            try {
                // If storing fails the exception is swallowed and the builder continues without
                // setting this key.
                extrasStore.put(TIMEDATE_VALIDATOR_KEY, validator);
            } catch (IntentExtras.ExtrasException ignored) {

            }

            return this;
        }

        /**
         * Show the activity
         */
        public void show() {
            // The result arrives later in the host's result callback, where the static helpers
            // decode it.
            context.startActivityForResult(intent, resultCode);
        }
    }


}
