/*
 * Drives a drug's history through its screens under Robolectric, the way a user would. A guest is
 * registered, an overdue drug gets one take, and the dashboard, drug list, drug info and history
 * screens open in turn. Each screen is picked up from its caller's next started intent with
 * Guest.open, and its result goes back with Guest.reply, so every open must follow the tap that
 * started it. After each add, edit, delete and clear, the test checks the drug's entry count in
 * the shared State.
 */
package com.lannotor.pillpopper.meds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.DashboardActivity;
import com.lannotor.pillpopper.android.DrugInfoActivity;
import com.lannotor.pillpopper.android.DrugListFragment;
import com.lannotor.pillpopper.android.EditHistoryEntryActivity;
import com.lannotor.pillpopper.android.EditHistoryFragment;
import com.lannotor.pillpopper.android.InputTimeDateActivity;
import com.lannotor.pillpopper.android.PickListActivity;
import com.lannotor.pillpopper.android.TypeListActivity;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.view.PickListView;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** View a drug's history, add, edit and delete entries, share the report, clear it. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private Intent dashboard;
    private State state;

    @Before
    public void setUp() throws Exception {
        dashboard = Guest.register();
        // This is the same State the screens read and write, so a drug added to it shows up on the
        // dashboard.
        state = AppContext.getInstance(RuntimeEnvironment.getApplication()).getState();
    }

    /**
     * Looks the drug up again by guid in the state's list, so the count reflects what the screens
     * stored and not just the object passed in.
     */
    private int entries(Drug drug) {
        return state.getDrugList().getDrugByGuid(drug.getGuid()).getHistory().getEntriesDateDescending().size();
    }

    @Test
    public void historyOfADrugIsEditedSharedAndCleared() throws Exception {
        // Passing 30 makes the drug count as created two days ago, with today's dose half an hour
        // overdue.
        Drug drug = Guest.addDailyDrug(state, "Aspirin", 30);
        // Logs a take before any screen opens, so the history screen has at least one entry to
        // show.
        state.getDrugList().takeDose(drug.getGuid(), null, null, null, "", null);
        Activity dash = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        DrugListFragment list = Guest.open(dash, DrugListFragment.class);
        DrugInfoActivity.launch(list, drug, true);
        Activity info = Guest.open(list, DrugInfoActivity.class);
        info.findViewById(R.id.recent_doses_edit_row).performClick();
        EditHistoryFragment history = Guest.open(info, EditHistoryFragment.class);
        // Later asserts are relative to this baseline, so they do not depend on how many entries
        // the take and the setup logged.
        int logged = entries(drug);

        history.findViewById(R.id.edit_button).performClick();
        Guest.tapRow(history, R.id.add_entry_drug_name);
        EditHistoryEntryActivity add = Guest.open(history, EditHistoryEntryActivity.class);
        Guest.tapRow(add, R.id.history_action);
        PickListActivity action = Guest.open(add, PickListActivity.class);
        PickListView actions = action.findViewById(R.id.pick_list_view);
        // Chooses the second action in the pick list; the test checks only that an entry is added,
        // not which action it was.
        actions.getChildAt(1).findViewById(R.id.root).performClick();
        Guest.reply(add, action);
        Guest.tapRow(add, R.id.history_event_time);
        InputTimeDateActivity time = Guest.open(add, InputTimeDateActivity.class);
        // Accepts the picker's default time, so the new entry is stamped with whatever time the
        // screen offers.
        time.findViewById(R.id.doneButton).performClick();
        Guest.reply(add, time);
        add.findViewById(R.id.ok_button).performClick();
        // Only once the entry screen's result reaches the history screen is the entry stored,
        // which raises the count by one.
        Guest.reply(history, add);
        assertEquals(logged + 1, entries(drug));

        ListView rows = history.findViewById(R.id.history_list);
        String shown = "";
        // Stops at the first row whose description is not empty.
        for (int i = 0; i < rows.getAdapter().getCount() && shown.isEmpty(); i++)
            shown = ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.entry_description)).getText().toString();
        assertTrue(shown, shown.contains("Aspirin"));
        // Guest.item clicks the edit button of the first row where that button is visible and has
        // a click listener.
        Guest.item(rows, R.id.entry_edit_button).performClick();
        EditHistoryEntryActivity edit = Guest.open(history, EditHistoryEntryActivity.class);
        edit.findViewById(R.id.type_row).performClick();
        Activity types = Guest.open(edit, TypeListActivity.class);
        // Backing out of the type list finishes it without a reply, so the entry saved next is
        // unchanged and the count stays the same.
        types.findViewById(R.id.img_back).performClick();
        assertTrue(types.isFinishing());
        edit.findViewById(R.id.ok_button).performClick();
        Guest.reply(history, edit);
        assertEquals(logged + 1, entries(drug));

        // Deleting asks for confirmation, and only the positive button removes the entry, which
        // brings the count back to the baseline.
        Guest.item(rows, R.id.entry_delete_button).performClick();
        Guest.choose(R.string.positive_button);
        assertEquals(logged, entries(drug));

        history.findViewById(R.id.share_button).performClick();
        Intent share = shadowOf(history).getNextStartedActivity();
        // The share button starts a chooser, and the actual ACTION_SEND intent is carried inside
        // it as EXTRA_INTENT.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getExtras().get(Intent.EXTRA_TEXT).toString().contains("Aspirin"));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        history.findViewById(R.id.clear_history_button).performClick();
        Guest.choose(R.string.positive_button);
        // Clearing removes every entry, including the take logged before the screens opened.
        assertEquals(0, entries(drug));
    }
}
