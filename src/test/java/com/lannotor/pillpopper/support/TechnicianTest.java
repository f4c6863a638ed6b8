/*
 * Covers technician sign-in and the screens it leads to, under Robolectric with the server from
 * TestApp.setUp. Out-patient sign-in stores the technician id and keeps the guest as the old
 * account. The group screen then leads to a patient list, where a name is edited and a patient is
 * chosen, which syncs that patient's account. Ward sign-in first fails with a wrong password, then
 * switches the app to a different account and opens the managers list. The last test sets the
 * out-patient preferences by hand, filters the shift list, and takes a dose through the signature
 * screen. It checks the history entry and what reaches the server.
 */
package com.lannotor.pillpopper.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.DashboardActivity;
import com.lannotor.pillpopper.android.DrugListFragment;
import com.lannotor.pillpopper.android.DrugListNotificationFragment;
import com.lannotor.pillpopper.android.GroupInfoActivity;
import com.lannotor.pillpopper.android.ManageManagersLoginActivity;
import com.lannotor.pillpopper.android.ManagersListActivity;
import com.lannotor.pillpopper.android.PatientListActivity;
import com.lannotor.pillpopper.android.SettingsActivity;
import com.lannotor.pillpopper.android.SignatureActivity;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.HistoryEntry;
import com.lannotor.pillpopper.model.PillpopperTime;

import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Technician sign-in (out-patient and ward groups), patient list and rename, shift list, signature. */
@RunWith(RobolectricTestRunner.class)
public class TechnicianTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.setUp();
    }

    @Test
    public void outPatientTechnicianListsRenamesAndChoosesAPatient() throws Exception {
        String guest = Support.guest();
        // A second account on another hardware id joins the group, so the patient list below has
        // exactly one row.
        String patient = Support.patientOf(server, "grp-homecare", "home2024");

        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The tap is sent to the row's inner labelled_container, not to the outer view.
        settings.findViewById(R.id.manage_managers).findViewById(R.id.labelled_container).performClick();
        Activity login = Support.open(settings, ManageManagersLoginActivity.class);
        ((EditText) login.findViewById(R.id.technicianLoginId)).setText("nurse.ben");
        ((EditText) login.findViewById(R.id.technicianPassword)).setText("home-pass-2");
        login.findViewById(R.id.loginButton).performClick();
        // Sign-in is asynchronous; the wait ends when the login screen starts its next activity.
        Intent info = TestApp.waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
        DoseCastPreferences prefs = DoseCastPreferences.getInstance(login);
        // Out-patient sign-in fills the out-patient technician slot and records the guest as the
        // old account.
        assertEquals("tech-ben", prefs.getTechnicianIdOutPatient());
        assertEquals(guest, prefs.getOldAccountId());

        // The group screen is built from the exact intent the login started, so its extras are
        // kept.
        Activity group = Robolectric.buildActivity(GroupInfoActivity.class, info).setup().get();
        group.findViewById(R.id.groupContinueButton).performClick();
        Activity list = Support.open(group, PatientListActivity.class);
        RecyclerView patients = list.findViewById(R.id.patient_list);
        TestApp.waitFor(() -> patients.getAdapter() != null);
        assertEquals(1, patients.getAdapter().getItemCount());
        View row = patients.getLayoutManager().findViewByPosition(0);
        // Tapping the icon, not the row, opens the rename dialog; the row itself is tapped later
        // to select the patient.
        row.findViewById(R.id.patient_icon).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.patient_name_input)).setText("Mrs Day");
        rename.findViewById(R.id.save_button).performClick();
        // Server and row are checked only after the dialog has closed.
        TestApp.waitFor(() -> !rename.isShowing());
        // The name travels base64-encoded. The MIME decoder also skips any line breaks in the
        // encoded text.
        assertEquals("Mrs Day", new String(Base64.getMimeDecoder().decode(server.lastRequest("patientName").get("patientName").getAsString())));
        TextView name = patients.getLayoutManager().findViewByPosition(0).findViewById(R.id.patient_name_text);
        assertEquals("Mrs Day", name.getText().toString());

        // Selecting the row and pressing select opens the drug list and syncs the patient's
        // account rather than the guest's.
        patients.getLayoutManager().findViewByPosition(0).performClick();
        list.findViewById(R.id.patient_select_button).performClick();
        Intent drugs = TestApp.waitFor(() -> shadowOf(list).getNextStartedActivity());
        assertEquals(DrugListFragment.class.getName(), drugs.getComponent().getClassName());
        assertEquals(patient, server.lastRequest("Sync").get("userId").getAsString());
    }

    @Test
    public void wardTechnicianSignInSwitchesToTheWardAccountAndOpensTheManagedList() throws Exception {
        String guest = Support.guest();
        Activity login = Robolectric.buildActivity(ManageManagersLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.technicianLoginId)).setText("nurse.ann");
        ((EditText) login.findViewById(R.id.technicianPassword)).setText("wrong");
        // With the wrong password, the re-enabled button marks the end of the failed attempt, and
        // no technician id may be stored.
        login.findViewById(R.id.loginButton).performClick();
        TestApp.waitFor(() -> login.findViewById(R.id.loginButton).isEnabled());
        assertEquals("", DoseCastPreferences.getInstance(login).getTechnicianId());

        ((EditText) login.findViewById(R.id.technicianPassword)).setText("ward-pass-1");
        login.findViewById(R.id.loginButton).performClick();
        // The supplier returns null until the login finishes; only then is the group screen built
        // from the intent it started.
        Activity group = TestApp.waitFor(() -> login.isFinishing() ? Support.open(login, GroupInfoActivity.class) : null);
        // The app's state now holds a new account, distinct from the guest, while the guest is
        // kept as the old account.
        String ward = AppContext.getInstance(login).getState().getAccountId();
        assertNotEquals(guest, ward);
        assertEquals(guest, DoseCastPreferences.getInstance(login).getOldAccountId());
        assertEquals("tech-ann", DoseCastPreferences.getInstance(login).getTechnicianId());
        // The latest Sync is for the ward account, so the switch reached the server.
        assertEquals(ward, server.lastRequest("Sync").get("userId").getAsString());

        group.findViewById(R.id.groupContinueButton).performClick();
        // Continue finishes the group screen; the managers list is then taken from the intents it
        // started.
        TestApp.waitFor(() -> group.isFinishing());
        Support.open(group, ManagersListActivity.class);
    }

    @Test
    public void shiftListShowsTheDosesOfTheChosenShiftAndASignedTakeNamesTheTechnician() throws Exception {
        Intent start = TestApp.registerGuest();
        DoseCastPreferences prefs = DoseCastPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Setting the preferences directly puts the app in the out-patient technician state
        // without a sign-in.
        prefs.setPatientType("OUT_PATIENT");
        prefs.setTechnicianIdOutPatient("tech-ann");
        Drug drug = Support.addDrugDueInAnHour("Aspirin");
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class, start).setup().get();
        Activity drugs = Support.open(dashboard, DrugListFragment.class);
        drugs.findViewById(R.id.imgMessage).performClick();
        Activity shift = Support.open(drugs, DrugListNotificationFragment.class);
        ListView list = shift.findViewById(R.id.drug_list);
        // Before any filter is applied, the list shows two rows.
        assertEquals(2, list.getAdapter().getCount());

        // a shift that does not hold the dose due in an hour
        int due = new PillpopperTime(PillpopperTime.now().getGmtSeconds() + 3600).getLocalHourMinute().getMinutesOfDay();
        // A dose between 10:00 and 16:00 (600 to 960 minutes, both ends included) picks option
        // index 1, and any other time picks 0. For example, 870 gives 1 and 1200 (20:00) gives 0,
        // so the chosen shift must not hold the dose and the list must empty.
        int other = due >= 10 * 60 && due <= 16 * 60 ? 1 : 0;
        shift.findViewById(R.id.view_history_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, other, 0);
        assertEquals(0, list.getAdapter().getCount());
        // The header must name the chosen shift: the first-shift text for index 0, the second for
        // 1.
        assertTrue(((TextView) shift.findViewById(R.id.header_title)).getText().toString()
                .contains(shift.getString(other == 0 ? R.string.shift_option_first : R.string.shift_option_second)));

        shift.findViewById(R.id.notifications_button).performClick();
        // A second DrugListNotificationFragment is opened from the notifications button; its child
        // 1 holds the take button used next.
        Activity all = Support.open(shift, DrugListNotificationFragment.class);
        ListView allList = all.findViewById(R.id.drug_list);
        allList.getChildAt(1).findViewById(R.id.take_button).performClick();
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.menu_panel);
        // Menu entries are matched by their take_now text, so their order does not matter; entries
        // without a menu_button are skipped.
        for (int i = 0; i < menu.getChildCount(); i++) {
            Button item = menu.getChildAt(i).findViewById(R.id.menu_button);
            if (item != null && item.getText().toString().equals(all.getString(R.string.take_now)))
                item.performClick();
        }
        Activity signature = Support.open(all, SignatureActivity.class);
        View confirm = signature.findViewById(R.id.signature_confirm);
        // Confirm stays disabled until something is drawn on the pad.
        assertFalse(confirm.isEnabled());
        View pad = ((ViewGroup) signature.findViewById(R.id.signature_pad_container)).getChildAt(0);
        // A down event at (10,10), then a move 20 ms later to (60,40), draws a stroke on the pad
        // before confirm is pressed.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        confirm.performClick();
        // The history is walked newest first and taken is overwritten on each match, so the last
        // match, which is the oldest Taken entry, is kept.
        HistoryEntry taken = null;
        for (HistoryEntry entry : drug.getHistory().getEntriesDateDescending())
            if (entry.getOp() == HistoryEntry.OpType.Taken)
                taken = entry;
        // The take's dose log must carry the technician id set in the preferences above.
        assertEquals("tech-ann", taken.getDoseLogData().getString("medTechId"));
        // the signature picture reaches the server as the entry's patientSignature
        TestApp.waitFor(() -> server.lastRequest("Sync") != null
                && server.lastRequest("Sync").toString().matches("(?s).*\"patientSignature\":\"[^\"].*"));
    }
}
