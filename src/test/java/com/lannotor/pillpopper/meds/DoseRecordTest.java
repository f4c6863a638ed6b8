/*
 * Records doses through the reminders list, the overdue dialog and the screens they open, then
 * checks the results in the shared State. Each test registers a guest, adds daily drugs straight
 * into State, and only then builds the dashboard, so the list and the overdue dialog already see
 * those drugs. Guest helpers pick dialog items and find rows by drug name, and Guest.reply is
 * called after each child screen's done button. Assertions reread drugs by guid through the drug
 * helper.
 */
package com.lannotor.pillpopper.meds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListView;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.DashboardActivity;
import com.lannotor.pillpopper.android.DoseActionActivity;
import com.lannotor.pillpopper.android.DrugInfoActivity;
import com.lannotor.pillpopper.android.DrugListFragment;
import com.lannotor.pillpopper.android.InputTimeDateActivity;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.HistoryEntry;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Take, take at a time, skip, postpone and undo doses from the list and the overdue dialog. */
@RunWith(RobolectricTestRunner.class)
public class DoseRecordTest {

    /**
     * Intent returned by Guest.register; it starts each test's dashboard.
     */
    private Intent dashboard;
    private State state;

    @Before
    public void setUp() throws Exception {
        dashboard = Guest.register();
        state = AppContext.getInstance(RuntimeEnvironment.getApplication()).getState();
    }

    /**
     * Looks the drug up again by guid in the state's list, so assertions read the object the list
     * holds now rather than the one returned when it was added.
     */
    private Drug drug(Drug d) {
        return state.getDrugList().getDrugByGuid(d.getGuid());
    }

    @Test
    public void overdueDialogAndListRecordDosesAndCountSupply() throws Exception {
        // A positive offset leaves the drug overdue when the dashboard opens; the postpone test
        // below uses a negative one for a dose not yet due.
        Drug aspirin = Guest.addDailyDrug(state, "Aspirin", 30);
        Drug ibuprofen = Guest.addDailyDrug(state, "Ibuprofen", 20);
        // Ibuprofen starts with 10 units and 2 refills of 30 each, so every dose and refill can be
        // checked by count.
        ibuprofen.setUnitsRemaining(10);
        ibuprofen.getPreferences().setDouble("unitsPerRefill", 30);
        ibuprofen.setRefillsRemaining(2);

        Activity dash = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        DrugListFragment list = Guest.open(dash, DrugListFragment.class);
        // the overdue dialog: take both now
        Guest.choose(R.string.take_doses);
        Guest.choose(R.string.take_all_now);
        assertFalse(drug(aspirin).isOverdue());
        // Taking one dose brings Ibuprofen from 10 units to 9.
        assertEquals(9.0, drug(ibuprofen).getUnitsRemaining(), 0.001);

        // undo from the list, then take at a time
        Guest.row(list, "Ibuprofen").findViewById(R.id.undoButton).performClick();
        Guest.choose(R.string.as_needed_item_abandon_edit);
        assertTrue(drug(ibuprofen).isOverdue());
        // Undo makes the dose overdue again and puts the unit back, so 9 becomes 10.
        assertEquals(10.0, drug(ibuprofen).getUnitsRemaining(), 0.001);
        Guest.row(list, "Ibuprofen").findViewById(R.id.takeButton).performClick();
        Guest.choose(R.string.take_at_time);
        InputTimeDateActivity time = Guest.open(list, InputTimeDateActivity.class);
        // Done is pressed with the picker's default time, which is not in the future, so the dose
        // is accepted.
        time.findViewById(R.id.doneButton).performClick();
        Guest.reply(list, time);
        assertFalse(drug(ibuprofen).isOverdue());

        // skip and postpone from the list
        Guest.row(list, "Aspirin").findViewById(R.id.undoButton).performClick();
        Guest.choose(R.string.as_needed_item_abandon_edit);
        Guest.row(list, "Aspirin").findViewById(R.id.skipButton).performClick();
        Guest.choose(R.string.skip_dose);
        assertFalse(drug(aspirin).isOverdue());

        // refill from the drug info
        DrugInfoActivity.launch(list, drug(ibuprofen), true);
        Activity info = Guest.open(list, DrugInfoActivity.class);
        info.findViewById(R.id.refillButton).performClick();
        // After the timed dose Ibuprofen is back at 9 units; one refill of 30 gives 39 and uses
        // one of the 2 refills.
        assertEquals(39.0, drug(ibuprofen).getUnitsRemaining(), 0.001);
        assertEquals(1, drug(ibuprofen).getRefillsRemaining());
    }

    @Test
    public void aDoseCannotBeTakenAtAFutureTime() throws Exception {
        Drug aspirin = Guest.addDailyDrug(state, "Aspirin", 30);
        Activity dash = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        DrugListFragment list = Guest.open(dash, DrugListFragment.class);
        Guest.row(list, "Aspirin").findViewById(R.id.takeButton).performClick();
        Guest.choose(R.string.take_at_time);
        InputTimeDateActivity time = Guest.open(list, InputTimeDateActivity.class);
        DatePicker date = time.findViewById(R.id.datePicker);
        // Moves the date one year ahead with the same month and day, so the chosen time is surely
        // in the future.
        date.updateDate(date.getYear() + 1, date.getMonth(), date.getDayOfMonth());
        time.findViewById(R.id.doneButton).performClick();
        // The refusal keeps the time screen open, and the history gains no Taken entry.
        assertFalse(time.isFinishing());
        assertEquals(time.getString(R.string.futureTimeNotAllowed), Guest.lastMessage());
        assertTrue(drug(aspirin).getHistory().getEntriesDateDescending().stream()
                .noneMatch(e -> e.getOp() == HistoryEntry.OpType.Taken));
    }

    @Test
    public void overdueDialogSkipsTheChosenDoseAndTheListPostponesTheOther() throws Exception {
        Drug aspirin = Guest.addDailyDrug(state, "Aspirin", 30);
        Drug ibuprofen = Guest.addDailyDrug(state, "Ibuprofen", 20);
        Activity dash = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        DrugListFragment list = Guest.open(dash, DrugListFragment.class);
        Guest.choose(R.string.skip_doses);
        Guest.choose(R.string.skip_more);
        DoseActionActivity choose = Guest.open(list, DoseActionActivity.class);
        ListView rows = choose.findViewById(R.id.dose_action_list);
        // Builds the view for adapter position 1 and clicks it; the assertions below show that row
        // is Ibuprofen, which gets skipped, while Aspirin stays overdue.
        rows.getAdapter().getView(1, null, rows).performClick();
        choose.findViewById(R.id.dose_action_done).performClick();
        Guest.reply(list, choose);
        assertTrue(drug(aspirin).isOverdue());
        assertFalse(drug(ibuprofen).isOverdue());

        Guest.row(list, "Aspirin").findViewById(R.id.postponeButton).performClick();
        // Picks the first postpone choice offered.
        Guest.chooseFirstItem();
        assertFalse(drug(aspirin).isOverdue());
        assertTrue(drug(aspirin).getHistory().getEntriesDateDescending().stream()
                .anyMatch(e -> e.getOp() == HistoryEntry.OpType.Postponed));
    }

    @Test
    public void postponingADoseNotYetDueNeverBringsItForward() throws Exception {
        // A negative offset puts the next dose ahead of now; the alarm test reads -120 as two
        // hours ahead, so -360 is six hours and not yet due.
        Drug aspirin = Guest.addDailyDrug(state, "Aspirin", -360);
        PillpopperTime due = drug(aspirin).getNextDoseTime();
        Activity dash = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        DrugListFragment list = Guest.open(dash, DrugListFragment.class);
        Guest.row(list, "Aspirin").findViewById(R.id.postponeButton).performClick();
        Guest.chooseFirstItem();
        assertTrue(drug(aspirin).getHistory().getEntriesDateDescending().stream()
                .anyMatch(e -> e.getOp() == HistoryEntry.OpType.Postponed));
        // Postponing a dose that is not yet due records a Postponed entry but leaves the next dose
        // time as it was.
        assertEquals(due, drug(aspirin).getNextDoseTime());
    }
}
