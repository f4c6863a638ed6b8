/*
 * Drives the dependant screens under Robolectric. Each test builds one activity, takes the intent
 * that activity started from its shadow, and builds the next screen from that intent. Results
 * travel back through receiveResult, so a caller sees what its child returned. setUp gives every
 * test a fresh test server and a registered guest, and the helpers reuse that guest's dashboard
 * intent. Two tests switch premium on through the app's premium state. The third leaves it off to
 * check the upgrade prompt.
 */
package com.lannotor.pillpopper.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.AddDependantActivity;
import com.lannotor.pillpopper.android.DashboardActivity;
import com.lannotor.pillpopper.android.DrugListActivityBase;
import com.lannotor.pillpopper.android.DrugListFragment;
import com.lannotor.pillpopper.android.EditDrugActivityNew;
import com.lannotor.pillpopper.android.InputTextActivity;
import com.lannotor.pillpopper.android.PickPersonActivity;
import com.lannotor.pillpopper.android.SelectPatientActivityNew;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.view.LabelledTextView;
import com.lannotor.pillpopper.model.Person;
import com.lannotor.pillpopper.model.PremiumState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Dependants — add one, pick the person whose medications are shown. */
@RunWith(RobolectricTestRunner.class)
public class DependantsTest {

    /**
     * Records the requests the app sends, so a test can wait for the Sync that carries the new
     * person.
     */
    private StandInServer server;
    private Context context;
    private Intent dashboardIntent;

    @Before
    public void setUp() throws Exception {
        server = TestApp.setUp();
        context = RuntimeEnvironment.getApplication();
        // The intent registerGuest returns opens the dashboard for the new guest, and both
        // tapPatients and the editor test build from it.
        dashboardIntent = TestApp.registerGuest();
    }

    /** Taps the dashboard's patients tile and returns the dashboard. */
    private DashboardActivity tapPatients() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, dashboardIntent).setup().get();
        // The click only starts a screen or shows a dialog, and callers read either outcome from
        // the returned dashboard's shadow.
        dashboard.findViewById(R.id.patients_layout).performClick();
        return dashboard;
    }

    @Test
    public void addsADependantAndShowsTheirMedications() throws Exception {
        // Premium is set before the tile is tapped, because an unpaid tap shows the upgrade dialog
        // instead of starting the select screen.
        AppContext.getInstance(context).getPremiumState().setPremiumPurchaseComplete(PremiumState.BillingSystem.GooglePlay);
        DashboardActivity dashboard = tapPatients();
        SelectPatientActivityNew select = Robolectric.buildActivity(SelectPatientActivityNew.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        select.findViewById(R.id.addDependantButton).performClick();
        // This intent is kept because receiveResult needs the request that started the add screen.
        Intent addIntent = shadowOf(select).getNextStartedActivity();
        AddDependantActivity add = Robolectric.buildActivity(AddDependantActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.dependant_name_input)).setText("Lily");
        add.findViewById(R.id.save_button).performClick();
        // The save must close the add screen, so its result code and intent are the ones handed
        // back below.
        assertTrue(add.isFinishing());
        // Robolectric does not deliver activity results on its own, so this passes the add
        // screen's result to the select screen as a real return would.
        shadowOf(select).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        // The person is found by name in the shared state, which also proves the save reached the
        // person list. If two people were named Lily, the last one in sorted order would win.
        Person lily = null;
        for (Person person : Social.state().getPersonList().getSortedList())
            if ("Lily".equals(person.getName()))
                lily = person;
        assertTrue(lily != null);
        final String lilyGuid = lily.getGuid();
        // The sync is awaited rather than read at once: the test waits until the latest Sync
        // request's body mentions the new guid.
        TestApp.waitFor(() -> server.lastRequest("Sync") != null && server.lastRequest("Sync").toString().contains(lilyGuid));

        ViewGroup rows = select.findViewById(R.id.patientList);
        // Rows are matched by displayed name. If none matches, lilyRow stays null and the click
        // below throws.
        ViewGroup lilyRow = null;
        for (int i = 0; i < rows.getChildCount(); i++)
            if ("Lily".equals(((TextView) rows.getChildAt(i).findViewById(R.id.patient_name)).getText().toString()))
                lilyRow = (ViewGroup) rows.getChildAt(i);
        lilyRow.findViewById(R.id.patient_row).performClick();
        // The row click starts the drug list and also sets the select screen's own result, and the
        // next lines check both.
        Intent drugList = shadowOf(select).getNextStartedActivity();
        assertEquals(DrugListFragment.class.getName(), drugList.getComponent().getClassName());
        assertTrue(drugList.getBooleanExtra("IS_DEPENDENT_SELECTION", false));
        // familyMember is a static field, so the chosen person is still set when later screens in
        // this test are built.
        assertEquals(lilyGuid, DrugListActivityBase.familyMember.getGuid());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(lilyGuid, SelectPatientActivityNew.getSelectedPerson(select, shadowOf(select).getResultIntent()).getGuid());
        DrugListFragment list = Robolectric.buildActivity(DrugListFragment.class, drugList).setup().get();
        // For a dependant the title button shows the name followed by the DependentTitleFormat
        // string, so for Lily it is "Lily" plus that string.
        assertEquals("Lily" + context.getString(R.string.DependentTitleFormat),
                ((TextView) list.findViewById(R.id.btnPerson)).getText().toString());
        // The Me/Others tab header is hidden while a dependant's list is shown.
        assertEquals(View.GONE, list.findViewById(R.id.llTabHeader).getVisibility());
        // one's own list after a dependant's shows the Me/Others tabs again
        DrugListFragment own = Robolectric.buildActivity(DrugListFragment.class).setup().get();
        // This list is built with no intent and so has no dependant flag. The check shows that the
        // static selection left by the previous screen does not keep the tabs hidden.
        assertEquals(View.VISIBLE, own.findViewById(R.id.llTabHeader).getVisibility());
    }

    /** The drug editor's person row adds a new person, picks them, and shows them for the drug. */
    @Test
    public void theDrugEditorAddsAndPicksAPerson() throws Exception {
        // the store reports a purchase: medications for other people are a paid feature
        AppContext.getInstance(context).getPremiumState().setPremiumPurchaseComplete(PremiumState.BillingSystem.GooglePlay);
        // launch only queues a start on the dashboard, and the editor is then built from that
        // queued intent.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, dashboardIntent).setup().get();
        EditDrugActivityNew.launch(dashboard, null, true, 1);
        EditDrugActivityNew editor = Robolectric.buildActivity(EditDrugActivityNew.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // The click goes to the labelled container inside the person row, which is what starts the
        // person picker.
        editor.findViewById(R.id.edit_drug_person_row).findViewById(R.id.labelled_container).performClick();
        Intent pickIntent = shadowOf(editor).getNextStartedActivity();
        PickPersonActivity pick = Robolectric.buildActivity(PickPersonActivity.class, pickIntent).setup().get();
        ViewGroup rows = pick.findViewById(R.id.personPickList);
        // The last row of the pick list adds a new person, and tapping it starts the name input
        // screen.
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.root).performClick();
        Intent nameIntent = shadowOf(pick).getNextStartedActivity();
        InputTextActivity name = Robolectric.buildActivity(InputTextActivity.class, nameIntent).setup().get();
        ((EditText) name.findViewById(R.id.input_text_field)).setText(" Max ");
        name.findViewById(R.id.input_text_done).performClick();
        // Results are handed back in reverse order of the starts: first the name to the picker,
        // then the picker's result to the editor once Done closes it.
        shadowOf(pick).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        pick.findViewById(R.id.toolbarDone).performClick();
        shadowOf(editor).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The editor's person row now shows the name that was entered and picked.
        assertEquals("Max", ((LabelledTextView) editor.findViewById(R.id.edit_drug_person_row)).getValue());
    }

    /** Dependants are a premium feature: unpaid, the tile asks to upgrade and opens nothing else. */
    @Test
    public void theDependantsTileAsksAnUnpaidUserToUpgrade() throws Exception {
        // Premium is never set in this test, so the tap shows the upgrade dialog.
        DashboardActivity dashboard = tapPatients();
        Social.waitForDialog(context.getString(R.string.premium_feature_upgrade));
        // This drains every started intent from the shadow's queue until it returns null, and none
        // of them may be the select screen.
        for (Intent started; (started = shadowOf(dashboard).getNextStartedActivity()) != null; )
            assertNotEquals(SelectPatientActivityNew.class.getName(), started.getComponent().getClassName());
    }
}
