/*
 * Covers the care circle. Tests invite a med friend with read, full or notify access, edit and
 * delete them, and accept an invitation from the invitee's side. Each test gets a fresh test
 * server and guest. openCareCircle clears the cached med-friend lists in DoseCastPreferences
 * before building the screen, then waits until they are stored again, so each reopen reflects what
 * the server holds. Requests are checked through the server's lastRequest record, and outcomes
 * through dialog messages read by Social. The acceptance test registers a second guest partway
 * through, and the server links the two accounts by the emails set with setEmail.
 */
package com.lannotor.pillpopper.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.AddMedFriendActivity;
import com.lannotor.pillpopper.android.CareCircleDialogActivity;
import com.lannotor.pillpopper.android.DashboardActivity;
import com.lannotor.pillpopper.android.InviteMedFriendActivity;
import com.lannotor.pillpopper.android.fragments.MedFriendsFragment;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.ServerClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Med friends and caregivers — invite, edit permissions, delete, accept; the care circle. */
@RunWith(RobolectricTestRunner.class)
public class MedFriendsTest {

    /**
     * Records requests, so tests can read the invite, edit, delete and accept bodies.
     */
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestApp.setUp();
        context = RuntimeEnvironment.getApplication();
        TestApp.registerGuest();
    }

    /** Opens the care circle and waits until it has fetched the lists. */
    private CareCircleDialogActivity openCareCircle() throws Exception {
        DoseCastPreferences prefs = new DoseCastPreferences(context);
        // Clearing comes first so the wait below means a new fetch. Otherwise an old cached list
        // would satisfy it at once.
        prefs.clearMedFriends();
        CareCircleDialogActivity circle = Robolectric.buildActivity(CareCircleDialogActivity.class).setup().get();
        TestApp.waitFor(prefs::getMedFriends);
        return circle;
    }

    /** The first row of the med friends ("Med-Monitor") list of a care circle screen. */
    private View medFriendRow(CareCircleDialogActivity circle) throws Exception {
        RecyclerView list = circle.findViewById(R.id.med_monitor_recycler_view);
        // Rows exist only once the list has been bound, so the first child is awaited rather than
        // read at once.
        return TestApp.waitFor(() -> list.getChildAt(0));
    }

    /** Invites someone with read access from the care circle's invite button. */
    private InviteMedFriendActivity invite(String firstName, String email) throws Exception {
        // Every invite opens its own care circle, which also refreshes the cached lists.
        CareCircleDialogActivity circle = openCareCircle();
        circle.findViewById(R.id.invite_button).performClick();
        InviteMedFriendActivity invite = Robolectric.buildActivity(InviteMedFriendActivity.class,
                shadowOf(circle).getNextStartedActivity()).setup().get();
        ((EditText) invite.findViewById(R.id.firstNameInput)).setText(firstName);
        ((EditText) invite.findViewById(R.id.lastNameInput)).setText("Ray");
        ((EditText) invite.findViewById(R.id.emailInput)).setText(email);
        // The read toggle makes the invite send "READ" permissions, as the first test checks.
        invite.findViewById(R.id.readToggle).performClick();
        invite.findViewById(R.id.inviteButton).performClick();
        // The "Invitation sent" dialog is left open, and callers confirm it themselves.
        Social.waitForDialog("Invitation sent");
        return invite;
    }

    /** Gives the current account an email on the server, as a profile save does. */
    private void setEmail(String email) throws Exception {
        // Only the email changes between calls, and every other profile field is fixed. The email
        // is what the server matches an invitation's address against.
        ServerClient.getInstanceForContext(AppContext.getInstance(context)).updateProfile(Social.state().getAccountId(),
                email, "Ann", "Lee", "", "01/02/1980", "1", "5550100", "62701", "1", "", "");
    }

    @Test
    public void invitesEditsAndDeletesAMedFriendFromTheCareCircle() throws Exception {
        // The email is given with capitals and a trailing space to test how the app normalises it.
        InviteMedFriendActivity invite = invite("Bob", "Bob@Example.com ");
        assertEquals(AppUtils.sha256("bob@example.com"),
                server.lastRequest("SendInviteForSharingProfile").get("inviteToEmailIdHash").getAsString());
        assertEquals("READ", server.lastRequest("SendInviteForSharingProfile").get("permissions").getAsString());
        Social.confirm();
        // Confirming the sent dialog closes the invite screen.
        assertTrue(invite.isFinishing());

        CareCircleDialogActivity circle = openCareCircle();
        View row = medFriendRow(circle);
        // The row shows the normalised email, and the status shows the access level plus "Pending"
        // until the invite is accepted.
        assertEquals("bob@example.com", ((TextView) row.findViewById(R.id.contact_text)).getText().toString());
        assertEquals("Read-Access Pending", ((TextView) row.findViewById(R.id.status_text)).getText().toString());
        row.findViewById(R.id.edit_button).performClick();
        // The edit button reopens the invite screen prefilled from the stored friend.
        InviteMedFriendActivity edit = Robolectric.buildActivity(InviteMedFriendActivity.class,
                shadowOf(circle).getNextStartedActivity()).setup().get();
        assertEquals("bob@example.com", ((EditText) edit.findViewById(R.id.emailInput)).getText().toString());
        edit.findViewById(R.id.fullToggle).performClick();
        edit.findViewById(R.id.inviteButton).performClick();
        Social.waitForDialog("Permissions updated");
        // Switching to full access sends "FULL" through EditPermissionsForMedFriendOrCaregiver.
        assertEquals("FULL", server.lastRequest("EditPermissionsForMedFriendOrCaregiver").get("permissions").getAsString());
        Social.confirm();

        circle = openCareCircle();
        // After refetching, the row shows the new level, and the edit screen opens with the full
        // toggle checked.
        assertEquals("Full-Access Pending", ((TextView) medFriendRow(circle).findViewById(R.id.status_text)).getText().toString());
        medFriendRow(circle).findViewById(R.id.edit_button).performClick();
        edit = Robolectric.buildActivity(InviteMedFriendActivity.class, shadowOf(circle).getNextStartedActivity()).setup().get();
        assertTrue(((CompoundButton) edit.findViewById(R.id.fullToggle)).isChecked());
        // Delete asks first. The first confirm answers that question, and the second dismisses
        // "Deleted", which starts the dashboard.
        medFriendRow(circle).findViewById(R.id.delete_button).performClick();
        Social.confirm();
        Social.waitForDialog("Deleted");
        Social.confirm();
        assertEquals(DashboardActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
        assertEquals("MEDFRIEND", server.lastRequest("deleteMedFriendOrCaregiver").get("type").getAsString());
        // A fresh care circle refetches the lists, and the stored med friends are then empty.
        openCareCircle();
        assertTrue(new DoseCastPreferences(context).getMedFriends().getPillpopperResponse().getMedFriends().isEmpty());
    }

    /** A med friend invited from the first tab (to be notified) is renamed, then deleted there. */
    @Test
    public void invitesAMedFriendToBeNotifiedRenamesAndDeletesThem() throws Exception {
        CareCircleDialogActivity circle = openCareCircle();
        circle.findViewById(R.id.bottom_sheet_button).performClick();
        // The bottom sheet is a fragment, so the main looper is idled to commit it before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment friends = null;
        // The sheet lives in the MedFriendsFragment's child fragment manager under "BottomDialog",
        // and its manual entry starts the add screen.
        for (Fragment fragment : circle.getSupportFragmentManager().getFragments())
            if (fragment instanceof MedFriendsFragment)
                friends = fragment;
        friends.getChildFragmentManager().findFragmentByTag("BottomDialog").getView()
                .findViewById(R.id.contact_picker_manual).performClick();
        AddMedFriendActivity add = Robolectric.buildActivity(AddMedFriendActivity.class,
                shadowOf(circle).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.friend_name_input)).setText("Cy");
        ((EditText) add.findViewById(R.id.friend_email_input)).setText("cy@example.com");
        add.findViewById(R.id.submit_button).performClick();
        Social.waitForDialog("Invitation sent");
        // A friend added from this tab is sent with "notify" permissions instead of READ or FULL.
        assertEquals("notify", server.lastRequest("SendInviteForSharingProfile").get("permissions").getAsString());

        circle = openCareCircle();
        // This is the med friends list, separate from the med-monitor list that medFriendRow
        // reads.
        RecyclerView list = circle.findViewById(R.id.med_friends_recycler_view);
        TestApp.waitFor(() -> list.getChildAt(0)).findViewById(R.id.edit_button).performClick();
        AddMedFriendActivity edit = Robolectric.buildActivity(AddMedFriendActivity.class,
                shadowOf(circle).getNextStartedActivity()).setup().get();
        assertEquals("cy@example.com", ((EditText) edit.findViewById(R.id.friend_email_input)).getText().toString());
        ((EditText) edit.findViewById(R.id.friend_name_input)).setText("Cyrus");
        // Submitting in edit mode sends an update, which answers with "Permissions updated" and
        // closes the screen once confirmed.
        edit.findViewById(R.id.submit_button).performClick();
        Social.waitForDialog("Permissions updated");
        Social.confirm();
        assertTrue(edit.isFinishing());
        circle = openCareCircle();
        // Reading the refetched nickname shows the rename reached the server.
        assertEquals("Cyrus", new DoseCastPreferences(context).getMedFriends().getPillpopperResponse()
                .getMedFriends().get(0).getNickname());

        RecyclerView renamed = circle.findViewById(R.id.med_friends_recycler_view);
        // The delete button, its confirmation and the "Deleted" dialog behave the same on this
        // list as on the med-monitor list.
        TestApp.waitFor(() -> renamed.getChildAt(0)).findViewById(R.id.delete_button).performClick();
        Social.confirm();
        Social.waitForDialog("Deleted");
    }

    /** Someone invited by email sees the inviter among their caregivers and accepts. */
    @Test
    public void acceptsACaregiversInvitation() throws Exception {
        // The first account gets an email before it invites, so the invitee later sees that
        // address as the inviter.
        setEmail("bob@example.com");
        invite("Ann", "ann@example.com");
        // Registering again makes a new guest the current account, so the account id read next is
        // the invitee's.
        TestApp.registerGuest();
        String ann = Social.state().getAccountId();
        // The second account takes the invited address, which lets the server show it the pending
        // invitation.
        setEmail("ann@example.com");

        CareCircleDialogActivity circle = openCareCircle();
        RecyclerView caregivers = circle.findViewById(R.id.caregivers_recycler_view);
        View row = TestApp.waitFor(() -> caregivers.getChildAt(0));
        // The caregivers list shows the inviter's email.
        assertEquals("bob@example.com", ((TextView) row.findViewById(R.id.caregiver_email)).getText().toString());
        row.findViewById(R.id.accept_button).performClick();
        Social.waitForDialog("Invitation accepted");
        // The acceptance is sent with the accepting account's id as userId.
        assertEquals(ann, server.lastRequest("AcceptMedFriendInvitationWithoutToken").get("userId").getAsString());
        // The list is looked up again on every check, and the wait ends once the accept button is
        // hidden.
        TestApp.waitFor(() -> ((RecyclerView) circle.findViewById(R.id.caregivers_recycler_view)).getChildAt(0)
                .findViewById(R.id.accept_button).getVisibility() == View.GONE);
    }
}
