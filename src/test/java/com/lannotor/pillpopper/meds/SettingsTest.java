/*
 * Drives the settings screen as a registered guest. It opens each settings row's child screen,
 * sets values on that screen, hands the result back and checks the stored value in State. The
 * tests cover privacy, snooze period, reminder sound, sort order, bedtime, moving reminder times,
 * the premium-only upgrade prompt, and the prompt that appears after the default time zone
 * changes. The last test changes the JVM's default TimeZone and always restores it in a finally
 * block.
 */
package com.lannotor.pillpopper.meds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.widget.TimePicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.AccountUpgradeActivity;
import com.lannotor.pillpopper.android.DashboardActivity;
import com.lannotor.pillpopper.android.InputIntervalActivity;
import com.lannotor.pillpopper.android.EditBedTimeActivity;
import com.lannotor.pillpopper.android.InputTimeDateActivity;
import com.lannotor.pillpopper.android.MoveRemindersActivity;
import com.lannotor.pillpopper.android.NewTimeZoneConfirmationActivity;
import com.lannotor.pillpopper.android.DrugListFragment;
import com.lannotor.pillpopper.android.PickListActivity;
import com.lannotor.pillpopper.android.SettingsActivity;
import com.lannotor.pillpopper.android.ToggleSelectorActivity;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.view.LabelledTextView;
import com.lannotor.pillpopper.android.view.NumberInputView;
import com.lannotor.pillpopper.android.view.PickListView;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.HourMinute;
import com.lannotor.pillpopper.model.State;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings rows store privacy, sort order and bedtime; reminders move by an offset. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Intent dashboard;
    private State state;

    @Before
    public void setUp() throws Exception {
        dashboard = Guest.register();
        state = AppContext.getInstance(RuntimeEnvironment.getApplication()).getState();
    }

    @Test
    public void settingsScreenStoresChoicesAndMovesReminders() throws Exception {
        // Passing -120 adds the drug now, with its first dose due in two hours.
        Drug drug = Guest.addDailyDrug(state, "Aspirin", -120);
        // Keeps the GMT schedule time from before the move, so it can be compared with the time
        // after moving reminders.
        HourMinute before = drug.getSchedule().getTimeList().getTime(0);
        Activity dash = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        // The dashboard starts the drug list during setup, and that started intent is consumed
        // here. Otherwise the next intent taken from the dashboard would be the drug list instead
        // of the settings screen.
        Guest.open(dash, DrugListFragment.class);
        dash.findViewById(R.id.settings_button).performClick();
        SettingsActivity settings = Guest.open(dash, SettingsActivity.class);

        Guest.tapRow(settings, R.id.privacy_mode);
        ToggleSelectorActivity privacy = Guest.open(settings, ToggleSelectorActivity.class);
        ((ToggleButton) privacy.findViewById(R.id.toggle_selection)).setChecked(true);
        privacy.findViewById(R.id.btn_done).performClick();
        Guest.reply(settings, privacy);
        // Only the done button followed by a reply saves the toggle to State.
        assertTrue(state.getPrivacyMode());

        Guest.tapRow(settings, R.id.secondary_reminder);
        InputIntervalActivity snooze = Guest.open(settings, InputIntervalActivity.class);
        ((NumberInputView) snooze.findViewById(R.id.interval_hours)).setNumber(0);
        ((NumberInputView) snooze.findViewById(R.id.interval_minutes)).setNumber(15);
        snooze.findViewById(R.id.header_done_button).performClick();
        Guest.reply(settings, snooze);
        // 0 hours and 15 minutes is stored as 15 × 60 = 900 seconds.
        assertEquals(15 * 60, state.getSecondaryReminderPeriodSecs());

        // before any reminder made the channel, the sound comes from the ringtone picker
        Guest.tapRow(settings, R.id.reminder_sound);
        // Before any reminder has created a notification channel, tapping the sound row opens the
        // system ringtone picker instead of an app screen.
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // An OK result with an empty intent carries no ringtone URI, and the assertion shows that
        // this is stored as "silence".
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals("silence", state.getReminderSound());

        Guest.tapRow(settings, R.id.sort_order);
        PickListActivity sort = Guest.open(settings, PickListActivity.class);
        ((PickListView) sort.findViewById(R.id.pick_list_view)).getChildAt(1).findViewById(R.id.root).performClick();
        Guest.reply(settings, sort);
        // The assertion shows that the second option in the sort list is ByNextDose.
        assertEquals(State.DrugSortOrder.ByNextDose, state.getDrugSortOrder());

        // A new guest's bedtime row shows the "off" string.
        assertEquals(settings.getString(R.string.off), ((LabelledTextView) settings.findViewById(R.id.bed_time)).getValue());
        Guest.tapRow(settings, R.id.bed_time);
        EditBedTimeActivity bedTime = Guest.open(settings, EditBedTimeActivity.class);
        ((ToggleButton) bedTime.findViewById(R.id.bed_time_toggle)).setChecked(false);
        // Sets start to 22 and end to 6 (hours only, minutes left at the picker default). Each
        // value goes through its own time screen, and each reply reaches the bedtime screen before
        // the next row is tapped.
        for (int row : new int[] {R.id.bed_time_start, R.id.bed_time_end}) {
            Guest.tapRow(bedTime, row);
            InputTimeDateActivity time = Guest.open(bedTime, InputTimeDateActivity.class);
            ((TimePicker) time.findViewById(R.id.timePicker)).setCurrentHour(row == R.id.bed_time_start ? 22 : 6);
            time.findViewById(R.id.doneButton).performClick();
            Guest.reply(bedTime, time);
        }
        bedTime.findViewById(R.id.toolbar_done_button).performClick();
        Guest.reply(settings, bedTime);
        // Done followed by a reply saves bedtime as enabled, with a start time in GMT.
        assertTrue(state.getBedTime().isEnabled());
        assertNotNull(state.getBedTime().getStartGmt());
        // back discards the edits
        Guest.tapRow(settings, R.id.bed_time);
        EditBedTimeActivity discarded = Guest.open(settings, EditBedTimeActivity.class);
        ((ToggleButton) discarded.findViewById(R.id.bed_time_toggle)).setChecked(true);
        // Back finishes the screen without a reply, so the toggle change never reaches State and
        // bedtime stays enabled.
        discarded.findViewById(R.id.toolbar_back_button).performClick();
        assertTrue(discarded.isFinishing());
        assertTrue(state.getBedTime().isEnabled());

        Guest.tapRow(settings, R.id.move_reminders);
        MoveRemindersActivity move = Guest.open(settings, MoveRemindersActivity.class);
        ((NumberInputView) move.findViewById(R.id.hoursInput)).setNumber(1);
        ((PickListView) move.findViewById(R.id.directionList)).getChildAt(1).findViewById(R.id.root).performClick();
        move.findViewById(R.id.doneButton).performClick();
        // Moving reminders asks for confirmation before the screen finishes.
        Guest.choose(R.string.positive_button);
        Guest.reply(settings, move);
        HourMinute after = state.getDrugList().getDrugByGuid(drug.getGuid()).getSchedule().getTimeList().getTime(0);
        // Moving by one hour adds one to the GMT hour and wraps at midnight: for example, 23
        // becomes (23 + 1) % 24 = 0.
        assertEquals((before.getHour() + 1) % 24, after.getHour());
    }

    @Test
    public void premiumSettingsAskAFreeUserToUpgrade() throws Exception {
        Activity dash = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        Guest.open(dash, DrugListFragment.class);
        dash.findViewById(R.id.settings_button).performClick();
        SettingsActivity settings = Guest.open(dash, SettingsActivity.class);
        // For a free account, tapping this premium row shows an alert instead of opening a screen,
        // which is why no activity has been started yet.
        Guest.tapRow(settings, R.id.late_dose_toggle);
        assertEquals(settings.getString(R.string.premium_feature_upgrade), Guest.lastMessage());
        assertNull(shadowOf(settings).getNextStartedActivity());
        Guest.choose(R.string.positive_button);
        // The alert's positive button opens the account upgrade screen.
        Guest.open(settings, AccountUpgradeActivity.class);
    }

    @Test
    public void afterATimeZoneChangeTheListAsksAndMovesTheReminderTimes() throws Exception {
        Drug drug = Guest.addDailyDrug(state, "Aspirin", -120);
        HourMinute before = drug.getSchedule().getTimeList().getTime(0);
        TimeZone home = TimeZone.getDefault();
        // Picks a zone whose raw offset always differs from home: GMT+05:00 when home is +3 hours,
        // otherwise GMT+03:00.
        TimeZone.setDefault(TimeZone.getTimeZone(home.getRawOffset() == 3 * 3600000 ? "GMT+05:00" : "GMT+03:00"));
        try {
            // The shift in seconds is home's current offset minus the new zone's offset. For
            // example, going from GMT+00:00 to GMT+03:00 gives (0 - 10800000) / 1000 = -10800.
            long change = (home.getOffset(System.currentTimeMillis()) - TimeZone.getDefault().getRawOffset()) / 1000;
            Activity dash = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
            DrugListFragment list = Guest.open(dash, DrugListFragment.class);
            // Opening the drug list under the changed zone makes it start the confirmation screen.
            NewTimeZoneConfirmationActivity ask = Guest.open(list, NewTimeZoneConfirmationActivity.class);
            // the button that says the clock times stay keeps them
            assertEquals("Keep clock times", ((TextView) ask.findViewById(R.id.moveTimesButton)).getText().toString());
            ask.findViewById(R.id.moveTimesButton).performClick();
            assertTrue(ask.isFinishing());
            HourMinute after = state.getDrugList().getDrugByGuid(drug.getGuid()).getSchedule().getTimeList().getTime(0);
            assertEquals(before.addSeconds(change).getHour(), after.getHour());
            // Confirming the prompt clears the pending time-zone shift, so the prompt is not shown
            // again.
            assertFalse(state.timeZoneShift_isNeeded());
        } finally {
            // Restores the default zone so that later tests run in the home zone.
            TimeZone.setDefault(home);
        }
    }
}
