/*
 * Edits a Schedule that arrives in intent extras and sends it back when the screen is closed. The
 * calling activity uses startEditor to put the schedule in the intent, and onCreate reads it into
 * the schedule field and wires up each picker and field. Each field opens a sub-activity under its
 * own request code. onActivityResult writes the result into schedule, calls refreshViews to redraw
 * every view from it, and scrolls to the edited section. The done button stores schedule under the
 * returned key, where readResultSchedule finds it; only timeIndexBeingEdited is kept in the saved
 * instance state.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.IntentExtras;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.LabelledTextView;
import com.lannotor.pillpopper.android.view.PickListView;
import com.lannotor.pillpopper.model.HourMinute;
import com.lannotor.pillpopper.model.PillpopperDay;
import com.lannotor.pillpopper.model.Schedule;
import com.lannotor.pillpopper.model.TimeList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.lannotor.pillpopper.R;

/**
 * schedule is the single source of truth for this screen: pickers and results change it in place,
 * and views never update themselves, so any change must be followed by refreshViews.
 */
public class EditScheduleActivity extends BaseActivity
{
    /**
     * The initial key carries the schedule into this activity and the returned key carries it back
     * to the caller; the time-index key is used only in the saved instance state bundle.
     */
    private static final String INITIAL_SCHEDULE_KEY = "KEY_INITIAL_SCHEDULE";
    private static final String RETURNED_SCHEDULE_KEY = "KEY_RETURNED_SCHEDULE";
    private static final String TIME_INDEX_KEY = "KEY_TIME_INDEX_BEING_EDITED";

    /**
     * onActivityResult dispatches on these request codes, so each must be distinct. They work as
     * switch case labels because final fields with constant initializers are constant variables.
     */
    private final int startRequestCode = 1;
    private final int endRequestCode = 2;
    private final int addTimeRequestCode = 3;
    private final int editTimeRequestCode = 4;
    private final int intervalRequestCode = 5;
    private final int dayPeriodRequestCode = 6;
    private final int limitRequestCode = 7;
    private final int daysRequestCode = 8;

    /**
     * Read from the launching intent in onCreate and changed in place from then on; the done
     * button returns this same object.
     */
    private Schedule schedule;
    private PickListView schedTypePicker;
    private PickListView dayPeriodPicker;
    private TextView dayPeriodLabel;
    private PickListView timePicker;
    private LabelledTextView daysOfWeekField;
    private ScrollView scrollView;
    private LabelledTextView intervalField;
    private LabelledTextView dailyLimitField;
    private LabelledTextView startField;
    private LabelledTextView endField;
    private View anchorView;

    private LinearLayout timesContainer;
    private TextView timesLabel;
    /**
     * -1 means no stored time is being edited. It is set just before the edit-time activity starts
     * and read in onActivityResult, so it is saved in onSaveInstanceState in case the activity is
     * recreated meanwhile.
     */
    private int timeIndexBeingEdited = -1;

    /**
     * Builds the list with the standard periods first, then the schedule's current period if it is
     * not standard, then a custom entry whose callback data 0 makes the listener open the custom
     * editor. Example: with a current period of 10 days that is not standard, the list ends with
     * the 10-day item and then the custom item.
     */
    private void populateDayPeriods()
    {
        ArrayList<PickListView.ListItem> items = new ArrayList<>();
        List<Long> dayPeriods = Schedule.getStandardDayPeriods();

        for (long dayPeriod : dayPeriods)
        {
            items.add(new PickListView.ListItem(Schedule.dayperiodToName(this, dayPeriod, true), dayPeriod));
        }

        // if not already in the list, add existing period, which might be a custom interval
        long curPeriod = schedule.getDayPeriod();
        // curPeriod is boxed, so contains compares Long values with equals, not by identity.
        if (!dayPeriods.contains(curPeriod))
        {
            items.add(new PickListView.ListItem(Schedule.dayperiodToName(this, curPeriod, true), curPeriod));
        }

        // add the custom item
        items.add(new PickListView.ListItem(getString(R.string.custom_day_period), 0L));

        dayPeriodPicker.setData(items);
    }

    /**
     * Sets which sections are visible from the schedule type, then rewrites every field value and
     * rebuilds the time list from the current schedule.
     */
    private void refreshViews()
    {
        // Times and day period apply only to scheduled; interval and as-needed show the daily limit instead.
        boolean showTimes = (schedule.getSchedType() == Schedule.SchedType.SCHEDULED);
        boolean showDayPeriod = (schedule.getSchedType() == Schedule.SchedType.SCHEDULED);
        boolean showInterval = (schedule.getSchedType() == Schedule.SchedType.INTERVAL);
        boolean showDailyLimit = (schedule.getSchedType() == Schedule.SchedType.AS_NEEDED)
                || (schedule.getSchedType() == Schedule.SchedType.INTERVAL);

        dayPeriodPicker.setVisibility(showDayPeriod ? View.VISIBLE : View.GONE);
        dayPeriodLabel.setVisibility(showDayPeriod ? View.VISIBLE : View.GONE);
        intervalField.setVisibility(showInterval ? View.VISIBLE : View.GONE);
        if (showInterval)
        {
            // The interval text is only formatted when the interval field is visible.
            intervalField.setValue(schedule.intervalAsString(self));
        }
        dailyLimitField.setVisibility(showDailyLimit ? View.VISIBLE : View.GONE);
        timesLabel.setVisibility(showTimes ? View.VISIBLE : View.GONE);
        timesContainer.setVisibility(showTimes ? View.VISIBLE : View.GONE);

        startField.setValue(PillpopperDay.getLocalizedString(schedule.getStart(), true, R.string.no_date, self));
        endField.setValue(PillpopperDay.getLocalizedString(schedule.getEnd(), true, R.string.no_end_date, self));

        dailyLimitField.setValue(schedule.getLimitDescription(self));

        TimeList timeList = schedule.getTimeList();
        List<PickListView.ListItem> timeListItems = new ArrayList<>();

        // no current times - offer "New Time"
        if ((timeList.length() == 0)
                // or a one-day period - offer "New Time"
                || (schedule.getDayPeriod() == 1)
                // or simple mode - offer "New Time"
                || intentExtras.isSimpleMode())
        {
            // Callback data -1 marks the add entry, which the time picker listener checks for.
            // When the period is not one day, simple mode is off and one time already exists, the
            // entry is left out, so only editing is offered.
            timeListItems.add(new PickListView.ListItem(getString(R.string.new_time), -1));
        }

        // Next add a list item for each time in the schedule
        for (int i = 0; i < timeList.length(); ++i)
        {
            // Times are stored in GMT and converted to local time only for display. The callback
            // data is the index into timeList, which is later passed to modifyOrDeleteTime.
            timeListItems.add(new PickListView.ListItem(HourMinute.getLocalizedString(HourMinute.convertGmtToLocal(timeList.getTime(i)), self), i));
        }

        timePicker.setData(timeListItems);
        // Runs after every result, including cancelled ones, so a cancelled custom edit shows the
        // stored period selected again rather than the custom item.
        dayPeriodPicker.setSelectionByCallbackData(schedule.getDayPeriod());
        // The days-of-week field is shown only for a seven-day period. For any other period it is
        // hidden, and the stored days are left unchanged.
        if (schedule.getDayPeriod() == 7)
        {
            daysOfWeekField.setVisibility(View.VISIBLE);
            daysOfWeekField.setValue(PillpopperDay.getShortDayNameList(schedule.getDaysOfWeek()));
        }
        else
        {
            daysOfWeekField.setVisibility(View.GONE);
        }
    }

    /**
     * Stores schedule.copy() under the initial key and starts this activity for a result with the
     * caller's request code. If storing the extra throws, the exception is swallowed before
     * startActivityForResult, so nothing is launched.
     */
    static void startEditor(BaseActivity activity, Schedule schedule, int requestCode)
    {
        Intent intent = new Intent(activity.getApplicationContext(), EditScheduleActivity.class);
        try
        {
            activity.intentExtras.fromIntent(activity, intent).put(INITIAL_SCHEDULE_KEY, schedule.copy());
            activity.startActivityForResult(intent, requestCode);
        }
        catch (IntentExtras.ExtrasException ignored)
        {
        }
    }

    /**
     * Reads the schedule that the done button stored under the returned key. If reading throws, a
     * new Schedule is returned in place of propagating the failure.
     */
    static Schedule readResultSchedule(BaseActivity activity, Intent resultIntent)
    {
        try
        {
            return activity.intentExtras.fromIntent(activity, resultIntent).get(RETURNED_SCHEDULE_KEY, Schedule.class);
        }
        catch (IntentExtras.ExtrasException ignored)
        {
        }
        return new Schedule();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results are applied only on RESULT_OK, each request code to its own setter. refreshViews
        // and the scroll run for every result, and scrollTarget stays null when the result was not
        // OK.
        super.onActivityResult(requestCode, resultCode, data);

        View scrollTarget = null;
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            case startRequestCode:
                schedule.setStart(InputTimeDateActivity.dayFromIntent(data));
                populateDayPeriods();
                scrollTarget = anchorView;
                break;
            case endRequestCode:
                schedule.setEnd(InputTimeDateActivity.dayFromIntent(data));
                scrollTarget = anchorView;
                break;
            case addTimeRequestCode:
                HourMinute newTime = InputTimeDateActivity.hourMinuteFromIntent(data);
                // The picked local time is converted to GMT before storing, matching the
                // GMT-to-local conversion in refreshViews.
                schedule.getTimeList().addTime(HourMinute.convertLocalToGmt(newTime));
                scrollTarget = timesLabel;
                break;
            case editTimeRequestCode:
                HourMinute editedTime = InputTimeDateActivity.hourMinuteFromIntent(data);
                // Uses the index recorded when the editor was opened, which is restored from the
                // saved state if the activity was recreated.
                schedule.getTimeList().modifyOrDeleteTime(timeIndexBeingEdited, HourMinute.convertLocalToGmt(editedTime));
                scrollTarget = timesLabel;
                break;
            case intervalRequestCode:
                schedule.setInterval(InputIntervalActivity.getResultInterval(data));
                scrollTarget = intervalField;
                break;
            case dayPeriodRequestCode:
                // the interval comes back in seconds; the day period is in days
                schedule.setDayPeriod(InputIntervalActivity.getResultInterval(data) / 86400L);
                populateDayPeriods();
                scrollTarget = dayPeriodLabel;
                break;
            case daysRequestCode:
                @SuppressWarnings({"unchecked", "rawtypes"})
                List daysOfWeek = (List)PickListActivity.getSelection(self, data);
                schedule.setDaysOfWeek(daysOfWeek);
                break;
            case limitRequestCode:
                // The limit type and the limit value come from the same result and are set
                // together.
                schedule.setDailyLimitType(EditLimitActivity.getLimitType(self, data));
                schedule.setDailyLimit(EditLimitActivity.getLimitValue(data));
                scrollTarget = dailyLimitField;
                break;
            }
        }

        refreshViews();

        // scroll to position previously tapped view
        scrollToView(scrollView, scrollTarget);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The schedule must be read before any view setup, because the pickers and refreshViews
        // read it. If the extra cannot be read, the activity finishes and returns before any views
        // are touched.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_schedule);

        try
        {
            schedule = intentExtras.fromIntent(this, getIntent()).get(INITIAL_SCHEDULE_KEY, Schedule.class);
        }
        catch (IntentExtras.ExtrasException ignored)
        {
            finish();
            return;
        }

        // Only the editing index is restored from the saved state.
        if (savedInstanceState != null)
        {
            timeIndexBeingEdited = savedInstanceState.getInt(TIME_INDEX_KEY, -1);
        }

        TextView headingTv = findViewById(R.id.header_title);
        headingTv.setVisibility(View.VISIBLE);
        headingTv.setText(getString(R.string.edit_schedule_title));

        ImageButton doneButton = findViewById(R.id.done_button);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setColorFilter(getColor(R.color.done_button_tint));

        // Done stores the working schedule under the returned key and finishes with RESULT_OK. If
        // storing fails, it finishes with RESULT_CANCELED.
        setupButton(0, R.id.done_button, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent data = new Intent();
                try
                {
                    intentExtras.fromIntent(self, data).put(RETURNED_SCHEDULE_KEY, schedule);
                    self.setResult(RESULT_OK, data);
                }
                catch (IntentExtras.ExtrasException ignored)
                {
                    self.setResult(RESULT_CANCELED, data);
                }
                self.finish();
            }
        });

        // cancel button
        setupButton(R.id.cancel_button, 0, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel finishes without calling setResult, so the caller receives Android's
                // default RESULT_CANCELED and no schedule.
                self.finish();
            }
        });

        scrollView = findViewById(R.id.schedule_scroll_view);

        // Scheduled/Interval/As Needed selector
        schedTypePicker = findViewById(R.id.sched_type_picker);
        schedTypePicker.setAlignment(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        schedTypePicker.setMode(PickListView.SelectionMode.RadioButton);
        // Each item's callback data is the SchedType itself, so the listener casts it back and
        // stores it directly.
        schedTypePicker.setData(Arrays.asList(
                        new PickListView.ListItem(Schedule.getSchedTypeString(Schedule.SchedType.SCHEDULED, intentExtras), Schedule.SchedType.SCHEDULED),
                        new PickListView.ListItem(Schedule.getSchedTypeString(Schedule.SchedType.INTERVAL, intentExtras), Schedule.SchedType.INTERVAL),
                        new PickListView.ListItem(Schedule.getSchedTypeString(Schedule.SchedType.AS_NEEDED, intentExtras), Schedule.SchedType.AS_NEEDED)
                        )
        );
        schedTypePicker.setSelectionByCallbackData(schedule.getSchedType());
        schedTypePicker.setListener(new PickListView.ItemSelectedListener()
        {
            @Override
            public void onItemSelected(PickListView.ListItem item)
            {
                schedule.setSchedType((Schedule.SchedType)item.getCallbackData());
                refreshViews();
                // Changing the type hides and shows sections, which shifts the content, so the
                // view scrolls back to the top.
                scrollView.smoothScrollTo(0, 0);
            }
        });

        // day-period label and picker
        dayPeriodLabel = findViewById(R.id.day_period_label);
        dayPeriodPicker = findViewById(R.id.day_period_picker);
        dayPeriodPicker.setAlignment(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        dayPeriodPicker.setMode(PickListView.SelectionMode.RadioButton);
        // Populated before the first refreshViews, which then selects the schedule's current
        // period in this list.
        populateDayPeriods();
        dayPeriodPicker.setListener(new PickListView.ItemSelectedListener()
        {
            @Override
            public void onItemSelected(PickListView.ListItem item)
            {
                // 0 identifies the custom entry; any other value is a period in days.
                final Long newDayPeriod = (Long)item.getCallbackData();

                final DialogHelper.ConfirmedListener confirmListener = new DialogHelper.ConfirmedListener()
                {
                    @Override
                    public void onConfirmed()
                    {
                        // newDayPeriod is unboxed for this comparison.
                        if (newDayPeriod == 0)
                        {
                            // start custom-period editing
                            InputIntervalActivity.builder(self, dayPeriodRequestCode)
                                    .setTitle(getString(R.string.custom_day_period_title))
                                    .setDescriptorRes(R.string.custom_day_period_descriptor)
                                    .setHelpTextRes(R.string.custom_day_period_help)
                                    .setInitialInterval(schedule.getDayPeriod() * 86400L)
                                    .setAllowCancel(true)
                                    .setValidator(InputIntervalActivity.createValidator(self, R.string.custom_day_period_invalid)).start();
                        }
                        else
                        {
                            schedule.setDayPeriod(newDayPeriod);
                            refreshViews();
                        }
                    }
                };

                // With more than one time in the schedule, ask before consolidating all times to one,
                // unless in simple mode or the new period is one day.
                if (intentExtras.isSimpleMode() || (newDayPeriod == 1) || (schedule.getTimeList().length() <= 1))
                {
                    confirmListener.onConfirmed();
                }
                else
                {
                    // keep the schedule's current day period selected until confirmed
                    dayPeriodPicker.setSelectionByCallbackData(schedule.getDayPeriod());

                    DialogHelper.showQuestion
                            (
                                    self,
                                    String.format(self.getString(R.string.consolidate_times_question), schedule.getTimeList().length()),
                                    new DialogHelper.ConfirmedListener()
                                    {
                                        @Override
                                        public void onConfirmed()
                                        {
                                            // delete all but the first time in the schedule.
                                            while (schedule.getTimeList().length() > 1)
                                            {
                                                // NOTE each delete will shift all remaining entries up by one.
                                                schedule.getTimeList().modifyOrDeleteTime(1, null);
                                            }
                                            // Once the list is trimmed, the change the user chose
                                            // goes ahead. Example: with three times, index 1 is
                                            // deleted twice, leaving only the first time, and then
                                            // the new period is applied or the custom editor
                                            // opens.
                                            confirmListener.onConfirmed();
                                        }
                                    }
                            );
                }
            }
        });

        // One item per DayOfWeek in enum order, built once and reused each time the days picker is
        // opened.
        final List<PickListView.ListItem> dayItems = new ArrayList<>();
        for (PillpopperDay.DayOfWeek day : PillpopperDay.DayOfWeek.values())
        {
            dayItems.add(new PickListView.ListItem(PillpopperDay.getDayName(day), day));
        }
        daysOfWeekField = findViewById(R.id.days_of_week_field);
        daysOfWeekField.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PickListActivity.builder(self, dayItems, daysRequestCode)
                        .setTitle(getString(R.string.days_of_week_title))
                        .setHelpTextResource(R.string.days_of_week_help)
                        .setMultiSelect()
                        .setCheckable()
                        .setSelection(schedule.getDaysOfWeek())
                        .setSelectionMessage(new PickListActivity.SelectionMessage()
                        {
                            @Override
                            public String getMessage(List<Object> selectedItems)
                            {
                                // An empty selection produces the no-days message; returning null
                                // means there is no message to show.
                                if (selectedItems.size() == 0)
                                {
                                    return getString(R.string.no_days_selected);
                                }
                                return null;
                            }
                        })
                        .start();
            }
        });



        // interval picker
        intervalField = findViewById(R.id.interval_field);
        // The interval is edited in seconds with hours and minutes shown; the result is stored by
        // setInterval in onActivityResult.
        intervalField.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                InputIntervalActivity.builder(self, intervalRequestCode)
                        .setTitle(getString(R.string.interval_title))
                        .setDescriptorRes(R.string.interval_descriptor)
                        .setHelpTextRes(R.string.interval_help)
                        .setInitialInterval(schedule.getIntervalSeconds())
                        .setAllowCancel(true)
                        .setShowHoursMinutes(true)
                        .setValidator(InputIntervalActivity.createValidator(self, R.string.interval_invalid)).start();
            }
        });

        dailyLimitField = findViewById(R.id.daily_limit_field);
        dailyLimitField.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Logs the current limit before the limit editor is opened.
                AppLog.debug("daily limit is %d", schedule.getDailyLimit());
                EditLimitActivity.startEditLimit(self, schedule.getDailyLimitType(), schedule.getDailyLimit(), limitRequestCode);
            }
        });

        // Start and end results scroll to this whole section rather than to the single field.
        anchorView = findViewById(R.id.start_end_section);

        startField = findViewById(R.id.start_field);
        startField.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The start date cannot be deleted. The validator rejects a start after an
                // existing end date, and any date passes when there is no end.
                InputTimeDateActivity.newBuilder(self, startRequestCode)
                        .setTitle(getString(R.string.start_date_title))
                        .setLabel(getString(R.string.start_date_title))
                        .setHelpTextResource(R.string.start_date_help)
                        .selectDate(schedule.getStart())
                        .allowDelete(false)
                        .setValidator(new InputTimeDateActivity.Validator()
                        {
                            @Override
                            public String validate(PillpopperDay selectedDay, HourMinute selectedTime)
                            {
                                // start date after the end date?
                                if (schedule.getEnd() != null)
                                {
                                    if (selectedDay.after(schedule.getEnd()))
                                    {
                                        // The message includes the localized end date, so the user
                                        // can see the limit they crossed.
                                        return String.format(self.getString(R.string.start_after_end_error), PillpopperDay.getLocalizedString(schedule.getEnd(), true, R.string.no_date, self));
                                    }
                                }
                                return null;
                            }
                        })
                        .show();
            }
        });
        endField = findViewById(R.id.end_field);
        endField.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Deleting is allowed only when an end date exists. When there is none, the picker
                // starts at the start date.
                InputTimeDateActivity.newBuilder(self, endRequestCode)
                        .setTitle(getString(R.string.end_date_title))
                        .setLabel(getString(R.string.end_date_title))
                        .setHelpTextResource(R.string.end_date_help)
                        .selectDate(schedule.getEnd() != null ? schedule.getEnd() : schedule.getStart()) // consider start to be next logical default if there's no current day
                        .allowDelete(schedule.getEnd() != null)
                        .setValidator(new InputTimeDateActivity.Validator()
                        {
                            @Override
                            // Verifies that the selected day is on or after the schedule's start date.
                            public String validate(PillpopperDay selectedDay, HourMinute selectedTime)
                            {
                                // end date before the start date?
                                if (selectedDay.before(schedule.getStart()))
                                {
                                    return String.format(self.getString(R.string.end_before_start_error), PillpopperDay.getLocalizedString(schedule.getStart(), true, R.string.no_date, self));
                                }
                                return null;
                            }
                        })
                        .show();
            }
        });

        timesContainer = findViewById(R.id.times_container);
        timesLabel = findViewById(R.id.times_label);

        // Menu mode is used because an item here triggers an action instead of keeping a
        // selection.
        timePicker = findViewById(R.id.time_picker);
        timePicker.setAlignment(Gravity.CENTER);
        timePicker.setMode(PickListView.SelectionMode.Menu);
        timePicker.setListener(new PickListView.ItemSelectedListener()
        {
            @Override
            public void onItemSelected(PickListView.ListItem item)
            {
                // -1 is the add-entry marker from refreshViews; any other value is an index into
                // the time list.
                int index = (Integer)item.getCallbackData();

                if (index == -1)
                {
                    InputTimeDateActivity.newBuilder(self, addTimeRequestCode)
                            .setTitle(getString(R.string.time_title))
                            .setLabel(getString(R.string.time_title))
                            .setHelpTextResource(R.string.time_help)
                            .selectTime(null)
                            .setValidator(timeConflictValidator(null))
                            .show();
                }
                else
                {
                    // Stored before launching so that onActivityResult knows which entry to
                    // replace or delete.
                    timeIndexBeingEdited = index;
                    InputTimeDateActivity.newBuilder(self, editTimeRequestCode)
                            .setTitle(getString(R.string.time_title))
                            .setLabel(getString(R.string.time_title))
                            .setHelpTextResource(R.string.time_help)
                            .selectTime(HourMinute.convertGmtToLocal(schedule.getTimeList().getTime(timeIndexBeingEdited)))
                            .allowDelete(true)
                            .setValidator(timeConflictValidator(schedule.getTimeList().getTime(timeIndexBeingEdited)))
                            .show();
                }
            }
        });
        // Must run after every view has been looked up, because it touches all of them.
        refreshViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Keeps the editing index so a result for editTimeRequestCode still targets the right
        // entry after recreation.
        outState.putInt(TIME_INDEX_KEY, timeIndexBeingEdited);
    }

    /**
     * editedTime is the GMT time of the entry being edited, or null when adding. Example: with
     * stored times 08:00 and 20:00 GMT, editing 08:00 and picking 20:00 matches a time other than
     * the edited one, so an error is returned; picking 08:00 again matches only the edited time
     * and passes.
     */
    private InputTimeDateActivity.Validator timeConflictValidator(final HourMinute editedTime)
    {
        return new InputTimeDateActivity.Validator()
        {
            @Override
            // Verifies that the selected time is not a duplicate of any existing schedule time.
            public String validate(PillpopperDay selectedDay, HourMinute newlySelectedLocalTime)
            {
                // schedule times are stored in GMT
                HourMinute newlySelectedGmtTime = HourMinute.convertLocalToGmt(newlySelectedLocalTime);
                for (int i = 0; i < schedule.getTimeList().length(); ++i)
                {
                    // if found but it's the one that's being edited, then no conflict
                    if (schedule.getTimeList().getTime(i).isEqual(newlySelectedGmtTime))
                    {
                        if ((editedTime == null) || !editedTime.isEqual(newlySelectedGmtTime))
                        {
                            // A non-null return is the error text for the picker; the null at the
                            // end accepts the time.
                            return String.format(self.getString(R.string.duplicate_time_error), HourMinute.getLocalizedString(newlySelectedLocalTime, self));
                        }
                    }
                }
                return null;
            }
        };
    }
}
