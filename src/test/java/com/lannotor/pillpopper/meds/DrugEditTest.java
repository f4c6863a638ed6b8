/*
 * Walks the medication editor screen by screen as a user would, then checks the saved Drug in the
 * shared State. Each editing step opens a child screen with Guest.open, fills in or picks a value,
 * and presses the screen's done button. It then calls Guest.reply with the opening screen, so
 * opens and replies follow the screen stack innermost first. The tests cover adding a scheduled
 * drug, then editing, archiving and deleting it. They also cover an interval drug with a daily
 * limit for another person, locked until a purchase is recorded, as well as refused saves, list
 * sort order and naming a drug from the search screen.
 */
package com.lannotor.pillpopper.meds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TimePicker;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.DashboardActivity;
import com.lannotor.pillpopper.android.DrugDatabaseNameSearchActivity;
import com.lannotor.pillpopper.android.DrugListFragment;
import com.lannotor.pillpopper.android.EditDrugActivityNew;
import com.lannotor.pillpopper.android.EditDrugNameActivity;
import com.lannotor.pillpopper.android.EditLimitActivity;
import com.lannotor.pillpopper.android.EditScheduleActivity;
import com.lannotor.pillpopper.android.InputIntervalActivity;
import com.lannotor.pillpopper.android.InputTextActivity;
import com.lannotor.pillpopper.android.InputTimeDateActivity;
import com.lannotor.pillpopper.android.PickDrugTypeActivity;
import com.lannotor.pillpopper.android.PickPersonActivity;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.view.LabelledTextView;
import com.lannotor.pillpopper.android.view.NumberInputView;
import com.lannotor.pillpopper.android.view.PickListView;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.PremiumState;
import com.lannotor.pillpopper.model.Schedule;
import com.lannotor.pillpopper.model.State;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Add a medication with a schedule from the drug list, edit it, archive and delete it. */
@RunWith(RobolectricTestRunner.class)
public class DrugEditTest {

    /**
     * Intent from Guest.register that starts the dashboard in each test.
     */
    private Intent dashboard;

    @Before
    public void setUp() throws Exception {
        dashboard = Guest.register();
    }

    @Test
    public void addDrugWithScheduleFromTheList() throws Exception {
        Activity dash = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        // a new guest's dashboard opens the reminders list itself
        DrugListFragment list = Guest.open(dash, DrugListFragment.class);
        // The add button opens an editor with no name and no schedule yet.
        list.findViewById(R.id.btnAddDrug).performClick();
        EditDrugActivityNew editor = Guest.open(list, EditDrugActivityNew.class);

        Guest.tapRow(editor, R.id.edit_drug_name_row);
        EditDrugNameActivity name = Guest.open(editor, EditDrugNameActivity.class);
        ((EditText) name.findViewById(R.id.input_text_field)).setText("Aspirin");
        // Done on the name screen, after the text was set, keeps Aspirin as the name, which is
        // checked after the save.
        name.findViewById(R.id.input_text_done).performClick();
        Guest.reply(editor, name);

        Guest.tapRow(editor, R.id.edit_drug_schedule_row);
        EditScheduleActivity schedule = Guest.open(editor, EditScheduleActivity.class);
        PickListView times = schedule.findViewById(R.id.time_picker);
        // The first row of the time list opens the time input for a new dose time.
        times.getChildAt(0).findViewById(R.id.root).performClick();
        InputTimeDateActivity time = Guest.open(schedule, InputTimeDateActivity.class);
        TimePicker picker = time.findViewById(R.id.timePicker);
        // The picker is set to 8:30 before done is pressed.
        picker.setCurrentHour(8);
        picker.setCurrentMinute(30);
        time.findViewById(R.id.doneButton).performClick();
        Guest.reply(schedule, time);
        schedule.findViewById(R.id.done_button).performClick();
        // Each screen is replied to the one that opened it, innermost first: time to schedule,
        // schedule to editor, and later editor to list.
        Guest.reply(editor, schedule);

        editor.findViewById(R.id.edit_drug_save).performClick();
        Guest.reply(list, editor);

        State state = AppContext.getInstance(list).getState();
        // The new guest has no other drugs, so the one saved is at index 0 of the active list.
        Drug drug = state.getDrugList().getActive().get(0);
        assertEquals("Aspirin", drug.getName());
        assertEquals(Schedule.SchedType.SCHEDULED, drug.getSchedule().getSchedType());
        // One pass through the time input gave exactly one dose time.
        assertEquals(1, drug.getSchedule().getTimeList().length());
        View row = Guest.row(list, "Aspirin");

        // edit: a dosage, then archive
        row.findViewById(R.id.contentLayout).performClick();
        // Tapping the row's content opens the editor on this drug.
        editor = Guest.open(list, EditDrugActivityNew.class);
        Guest.tapRow(editor, R.id.edit_drug_dosage_row);
        InputTextActivity dosage = Guest.open(editor, InputTextActivity.class);
        ((EditText) dosage.findViewById(R.id.input_text_field)).setText("100 mg");
        dosage.findViewById(R.id.input_text_done).performClick();
        Guest.reply(editor, dosage);
        ((CheckBox) editor.findViewById(R.id.edit_drug_archived)).setChecked(true);
        // The archive box was ticked before saving, so the drug leaves the active list but can
        // still be found by guid.
        editor.findViewById(R.id.edit_drug_save).performClick();
        Guest.reply(list, editor);
        // Rereads the drug by guid after the save.
        drug = state.getDrugList().getDrugByGuid(drug.getGuid());
        assertEquals("100 mg", drug.getDosageDescription());
        assertTrue(drug.isArchived());
        assertTrue(state.getDrugList().getActive().isEmpty());

        // delete
        EditDrugActivityNew.start(list, drug, true, 11);
        editor = Guest.open(list, EditDrugActivityNew.class);
        editor.findViewById(R.id.edit_drug_delete).performClick();
        // Delete asks for confirmation; the positive button confirms, and idling lets its handler
        // run before the reply.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Guest.reply(list, editor);
        // After deletion the guid is gone from the drug list entirely.
        assertNull(state.getDrugList().getDrugByGuid(drug.getGuid()));
    }

    @Test
    public void addDrugForAnotherPersonTakenEveryFewHoursWithADailyLimit() throws Exception {
        Activity dash = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        DrugListFragment list = Guest.open(dash, DrugListFragment.class);
        list.findViewById(R.id.btnAddDrug).performClick();
        EditDrugActivityNew editor = Guest.open(list, EditDrugActivityNew.class);
        Guest.tapRow(editor, R.id.edit_drug_name_row);
        EditDrugNameActivity name = Guest.open(editor, EditDrugNameActivity.class);
        ((EditText) name.findViewById(R.id.input_text_field)).setText("Ibuprofen");
        name.findViewById(R.id.input_text_done).performClick();
        Guest.reply(editor, name);

        Guest.tapRow(editor, R.id.edit_drug_schedule_row);
        EditScheduleActivity schedule = Guest.open(editor, EditScheduleActivity.class);
        ((PickListView) schedule.findViewById(R.id.sched_type_picker)).getChildAt(1).findViewById(R.id.root).performClick();
        // The schedule type was switched to its second choice, which the final assertions show is
        // INTERVAL, so the interval and daily-limit rows apply.
        Guest.tapRow(schedule, R.id.interval_field);
        InputIntervalActivity interval = Guest.open(schedule, InputIntervalActivity.class);
        ((NumberInputView) interval.findViewById(R.id.interval_hours)).setNumber(6);
        // The value 6 is in hours and is saved as 6 × 3600 = 21600 seconds, as checked at the end.
        interval.findViewById(R.id.header_done_button).performClick();
        Guest.reply(schedule, interval);
        Guest.tapRow(schedule, R.id.daily_limit_field);
        EditLimitActivity limit = Guest.open(schedule, EditLimitActivity.class);
        ((PickListView) limit.findViewById(R.id.limitTypeList)).getChildAt(1).findViewById(R.id.root).performClick();
        ((NumberInputView) limit.findViewById(R.id.limitValueInput)).setNumber(3);
        // The second limit type, PerDay, is chosen with a value of 3.
        limit.findViewById(R.id.saveButton).performClick();
        Guest.reply(schedule, limit);
        schedule.findViewById(R.id.done_button).performClick();
        Guest.reply(editor, schedule);

        Guest.tapRow(editor, R.id.edit_drug_type_row);
        PickDrugTypeActivity type = Guest.open(editor, PickDrugTypeActivity.class);
        PickListView types = type.findViewById(R.id.standard_drug_types);
        types.getChildAt(1).findViewById(R.id.root).performClick();
        // The label is read from the same row that was tapped, so the check does not depend on
        // which type sits second.
        String typeName = ((TextView) types.getChildAt(1).findViewById(R.id.pick_list_label)).getText().toString();
        type.findViewById(R.id.title_done_button).performClick();
        Guest.reply(editor, type);

        // another person's medication is a paid feature: unpaid, the row asks to upgrade
        Guest.tapRow(editor, R.id.edit_drug_person_row);
        // While unpaid, tapping the person row shows the upgrade message and starts no screen.
        assertEquals(editor.getString(R.string.subscription_to_edit_history), Guest.lastMessage());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // the store reports a purchase
        AppContext.getInstance(editor).getPremiumState().setPremiumPurchaseComplete(PremiumState.BillingSystem.GooglePlay);
        // With a purchase recorded, the same tap now opens the person picker.
        Guest.tapRow(editor, R.id.edit_drug_person_row);
        PickPersonActivity person = Guest.open(editor, PickPersonActivity.class);
        PickListView people = person.findViewById(R.id.personPickList);
        // The last row of the person list adds a new person, whose name is typed on the text
        // screen it opens.
        people.getChildAt(people.getChildCount() - 1).findViewById(R.id.root).performClick();
        InputTextActivity newPerson = Guest.open(person, InputTextActivity.class);
        ((EditText) newPerson.findViewById(R.id.input_text_field)).setText("Ann");
        newPerson.findViewById(R.id.input_text_done).performClick();
        Guest.reply(person, newPerson);
        person.findViewById(R.id.toolbarDone).performClick();
        Guest.reply(editor, person);

        editor.findViewById(R.id.edit_drug_save).performClick();
        Guest.reply(list, editor);

        // Uses getAll because only one drug exists, at index 0.
        Drug drug = AppContext.getInstance(list).getState().getDrugList().getAll().get(0);
        assertEquals(typeName, drug.getDrugType().getDrugTypeName());
        assertEquals("Ann", drug.getPerson().getName());
        Schedule saved = drug.getSchedule();
        assertEquals(Schedule.SchedType.INTERVAL, saved.getSchedType());
        assertEquals(6 * 3600, saved.getIntervalSeconds());
        assertEquals(Schedule.DailyLimitType.PerDay, saved.getDailyLimitType());
        assertEquals(3, saved.getDailyLimit());
    }

    @Test
    public void editorRefusesADrugWithoutNameAndATimeGivenTwice() throws Exception {
        Activity dash = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        DrugListFragment list = Guest.open(dash, DrugListFragment.class);
        list.findViewById(R.id.btnAddDrug).performClick();
        EditDrugActivityNew editor = Guest.open(list, EditDrugActivityNew.class);
        // Saving with no name is refused: the name-required message is shown and the editor stays
        // open.
        editor.findViewById(R.id.edit_drug_save).performClick();
        assertEquals(editor.getString(R.string.edit_drug_name_required), Guest.lastMessage());
        assertFalse(editor.isFinishing());

        Guest.tapRow(editor, R.id.edit_drug_schedule_row);
        EditScheduleActivity schedule = Guest.open(editor, EditScheduleActivity.class);
        PickListView times = schedule.findViewById(R.id.time_picker);
        for (int i = 0; i < 2; i++) {
            // Each pass adds a time through the first row of the list.
            times.getChildAt(0).findViewById(R.id.root).performClick();
            // the picker opens at the current time both times
            InputTimeDateActivity time = Guest.open(schedule, InputTimeDateActivity.class);
            time.findViewById(R.id.doneButton).performClick();
            // The first time is replied to the schedule; the second is the same time, so done is
            // refused and the time screen stays open.
            if (i == 0) {
                Guest.reply(schedule, time);
            } else {
                assertFalse(time.isFinishing());
                // Formatting the template with an empty argument leaves out the time, so the check
                // matches only the fixed text after it and does not depend on which time is shown.
                assertTrue(Guest.lastMessage().endsWith(String.format(
                        editor.getString(R.string.duplicate_time_error), "")));
            }
        }
    }

    @Test
    public void listIsSortedByNextDoseOrByNameAsChosen() throws Exception {
        State state = AppContext.getInstance(RuntimeEnvironment.getApplication()).getState();
        // Zinc is due in one hour and Aspirin in three, so sorting by next dose puts Zinc first.
        Guest.addDailyDrug(state, "Zinc", -60);
        Guest.addDailyDrug(state, "Aspirin", -180);
        Activity dash = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        DrugListFragment list = Guest.open(dash, DrugListFragment.class);
        assertEquals(Arrays.asList("Zinc", "Aspirin"), Guest.names(list));
        // Name order sorts the list alphabetically; idling before reading again lets work queued
        // on the main thread run.
        state.setDrugSortOrder(State.DrugSortOrder.ByDrugName);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Aspirin", "Zinc"), Guest.names(list));
    }

    @Test
    public void premiumUserNamesADrugFromTheBundledMedicationList() throws Exception {
        // the store reports a purchase
        AppContext.getInstance(RuntimeEnvironment.getApplication()).getPremiumState()
                .setPremiumPurchaseComplete(PremiumState.BillingSystem.GooglePlay);
        // The purchase is recorded before the dashboard is built, so the name screen can be used
        // as a premium user.
        Activity dash = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        DrugListFragment list = Guest.open(dash, DrugListFragment.class);
        list.findViewById(R.id.btnAddDrug).performClick();
        EditDrugActivityNew editor = Guest.open(list, EditDrugActivityNew.class);
        Guest.tapRow(editor, R.id.edit_drug_name_row);
        EditDrugNameActivity name = Guest.open(editor, EditDrugNameActivity.class);
        // Tapping the search row on the name screen opens the drug search.
        Guest.tapRow(name, R.id.drugNameSearch);
        DrugDatabaseNameSearchActivity search = Guest.open(name, DrugDatabaseNameSearchActivity.class);
        ((EditText) search.findViewById(R.id.drug_search_field)).setText("asp");
        ListView results = search.findViewById(R.id.drug_search_results);
        // Results appear after typing, so the test waits until the list is non-empty; asp must
        // then give exactly one match.
        TestApp.waitFor(() -> results.getAdapter().getCount() > 0);
        assertEquals(1, results.getAdapter().getCount());
        // Clicks position 0 without a view; after both replies the editor's name row must show
        // Aspirin.
        results.performItemClick(null, 0, 0);
        Guest.reply(name, search);
        Guest.reply(editor, name);
        assertEquals("Aspirin", ((LabelledTextView) editor.findViewById(R.id.edit_drug_name_row)).getValue());
    }
}
