package com.lannotor.pillpopper.meds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.DashboardActivity;
import com.lannotor.pillpopper.android.EditBedTimeActivity;
import com.lannotor.pillpopper.android.InputTimeDateActivity;
import com.lannotor.pillpopper.android.MoveRemindersActivity;
import com.lannotor.pillpopper.android.PickListActivity;
import com.lannotor.pillpopper.android.SettingsActivity;
import com.lannotor.pillpopper.android.ToggleSelectorActivity;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.view.NumberInputView;
import com.lannotor.pillpopper.android.view.PickListView;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.HourMinute;
import com.lannotor.pillpopper.model.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 10: settings rows store privacy, sort order and bedtime; reminders move by an offset. */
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
        Drug drug = Guest.addDailyDrug(state, "Aspirin", -120);
        HourMinute before = drug.getSchedule().getTimeList().getTime(0);
        Activity dash = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        Guest.open(dash, com.lannotor.pillpopper.android.DrugListFragment.class);
        dash.findViewById(R.id.settings_button).performClick();
        SettingsActivity settings = Guest.open(dash, SettingsActivity.class);

        Guest.tapRow(settings, R.id.privacy_mode);
        ToggleSelectorActivity privacy = Guest.open(settings, ToggleSelectorActivity.class);
        ((ToggleButton) privacy.findViewById(R.id.toggle_selection)).setChecked(true);
        privacy.findViewById(R.id.btn_done).performClick();
        Guest.reply(settings, privacy);
        assertTrue(state.getPrivacyMode());

        Guest.tapRow(settings, R.id.sort_order);
        PickListActivity sort = Guest.open(settings, PickListActivity.class);
        ((PickListView) sort.findViewById(R.id.pick_list_view)).getChildAt(1).findViewById(R.id.root).performClick();
        Guest.reply(settings, sort);
        assertEquals(State.DrugSortOrder.ByNextDose, state.getDrugSortOrder());

        Guest.tapRow(settings, R.id.bed_time);
        EditBedTimeActivity bedTime = Guest.open(settings, EditBedTimeActivity.class);
        ((ToggleButton) bedTime.findViewById(R.id.bed_time_toggle)).setChecked(false);
        for (int row : new int[] {R.id.bed_time_start, R.id.bed_time_end}) {
            Guest.tapRow(bedTime, row);
            InputTimeDateActivity time = Guest.open(bedTime, InputTimeDateActivity.class);
            ((TimePicker) time.findViewById(R.id.timePicker)).setCurrentHour(row == R.id.bed_time_start ? 22 : 6);
            time.findViewById(R.id.doneButton).performClick();
            Guest.reply(bedTime, time);
        }
        bedTime.findViewById(R.id.toolbar_done_button).performClick();
        Guest.reply(settings, bedTime);
        assertTrue(state.getBedTime().isEnabled());
        assertNotNull(state.getBedTime().getStartGmt());

        Guest.tapRow(settings, R.id.move_reminders);
        MoveRemindersActivity move = Guest.open(settings, MoveRemindersActivity.class);
        ((NumberInputView) move.findViewById(R.id.hoursInput)).setNumber(1);
        ((PickListView) move.findViewById(R.id.directionList)).getChildAt(1).findViewById(R.id.root).performClick();
        move.findViewById(R.id.doneButton).performClick();
        Guest.choose(R.string.positive_button);
        Guest.reply(settings, move);
        HourMinute after = state.getDrugList().getDrugByGuid(drug.getGuid()).getSchedule().getTimeList().getTime(0);
        assertEquals((before.getHour() + 1) % 24, after.getHour());
    }
}
