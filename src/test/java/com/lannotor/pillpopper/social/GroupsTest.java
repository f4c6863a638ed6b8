/*
 * Exercises partner groups from settings through lookup to the join screen and back, with a fresh
 * test server and guest for each test. The helpers chain together. pickGroupRow opens settings and
 * taps a picker row, and lookUp types a group name and returns the intent the lookup starts. open
 * builds the info screen from any such intent, and join or leave then act on that screen. Groups
 * are found by name regardless of case, and a join needs the group's password. Outcomes are read
 * from dialog texts, the app state, preferences and the server's recorded requests.
 */
package com.lannotor.pillpopper.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.CareCircleActivity;
import com.lannotor.pillpopper.android.GroupInfoActivity;
import com.lannotor.pillpopper.android.GroupLookupActivity;
import com.lannotor.pillpopper.android.ServicesActivity;
import com.lannotor.pillpopper.android.SettingsActivity;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Partner groups — look up, read the terms, join, view and leave; a group-join link. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /**
     * Records requests, so tests can read the GroupJoin body and count how many requests went out.
     */
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestApp.setUp();
        context = RuntimeEnvironment.getApplication();
        // The intent registerGuest returns is not needed here, since settings is built without
        // one.
        TestApp.registerGuest();
    }

    /** Taps row `row` of the settings group picker (0 = add a group) and returns what it starts. */
    private Intent pickGroupRow(int row) throws Exception {
        // A new settings screen is built on every call, so the picker reflects current membership:
        // row 1 exists only after a join.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ViewGroup picker = settings.findViewById(R.id.group_picker);
        // Row 0 starts the group lookup. After a join, row 1 opens that group's info screen in
        // view mode.
        picker.getChildAt(row).findViewById(R.id.root).performClick();
        // waitFor hands back the started intent, so the caller does not read the queue before the
        // click has started the next screen.
        return TestApp.waitFor(() -> shadowOf(settings).getNextStartedActivity());
    }

    /** Looks a group up on the lookup screen the intent opens; returns the join screen's intent. */
    private Intent lookUp(Intent lookupIntent, String code) throws Exception {
        GroupLookupActivity lookup = Robolectric.buildActivity(GroupLookupActivity.class, lookupIntent).setup().get();
        ((EditText) lookup.findViewById(R.id.group_code_input)).setText(code);
        // A found group starts the info screen, while an unknown name shows group_not_found and
        // starts nothing (second test).
        lookup.findViewById(R.id.join_button).performClick();
        return TestApp.waitFor(() -> shadowOf(lookup).getNextStartedActivity());
    }

    private GroupInfoActivity open(Intent intent) {
        // The same screen class serves both joining and viewing, and the intent decides which one
        // is shown.
        return Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
    }

    private void join(GroupInfoActivity info, String password) throws Exception {
        ((EditText) info.findViewById(R.id.groupPassword)).setText(password);
        // A blank password is refused on the screen itself, as the second test shows by counting
        // requests.
        info.findViewById(R.id.groupJoinButton).performClick();
    }

    private void leave(GroupInfoActivity view) throws Exception {
        // Leaving asks first, and confirm taps that dialog's positive button and idles the main
        // looper.
        view.findViewById(R.id.groupLeaveButton).performClick();
        Social.confirm();
    }

    @Test
    public void looksUpReadsTermsJoinsViewsAndLeavesAGroup() throws Exception {
        // The lookup is by name, and the screen shows the group's name, terms addendum, terms text
        // and the agree-and-join label.
        GroupInfoActivity info = open(lookUp(pickGroupRow(0), "Riverside Clinic"));
        assertEquals("Riverside Clinic", ((TextView) info.findViewById(R.id.groupName)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.groupTosAddendum)).getText().toString()
                .contains("visible to Riverside Clinic staff"));
        assertFalse(((TextView) info.findViewById(R.id.groupTermsText)).getText().toString().isEmpty());
        assertEquals(context.getString(R.string.groupAgreeAndJoin),
                ((Button) info.findViewById(R.id.groupJoinButton)).getText().toString());

        ((EditText) info.findViewById(R.id.groupNickname)).setText("Sam");
        join(info, "river2024");
        Social.waitForDialog(context.getString(R.string.groupJoined, "Riverside Clinic"));
        // The nickname typed on the screen reaches the server in the GroupJoin body.
        assertEquals("Sam", server.lastRequest("GroupJoin").get("Nickname").getAsString());
        assertEquals("grp-riverside", Social.state().getGroupMembership().get(0).getGuid());
        // After this join the state reads 90 days of dose history.
        assertEquals(90, Social.state().getDoseHistoryDays());
        // Confirming the joined dialog closes the info screen.
        Social.confirm();
        assertTrue(info.isFinishing());

        // Row 1 now exists because of the join above, and it opens the group in view mode, with
        // leave shown and join hidden.
        GroupInfoActivity view = open(pickGroupRow(1));
        assertEquals(View.VISIBLE, view.findViewById(R.id.groupLeaveButton).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.groupJoinButton).getVisibility());
        leave(view);
        Social.waitForDialog(context.getString(R.string.groupLeft, "Riverside Clinic"));
        // A successful leave empties the membership list.
        assertEquals(0, Social.state().getGroupMembership().size());
    }

    @Test
    public void joinResultsReachTheScreen() throws Exception {
        // The lookup intent is kept so the same lookup can be built again for the second search.
        Intent lookupIntent = pickGroupRow(0);
        GroupLookupActivity lookup = Robolectric.buildActivity(GroupLookupActivity.class, lookupIntent).setup().get();
        ((EditText) lookup.findViewById(R.id.group_code_input)).setText("No Such Clinic");
        lookup.findViewById(R.id.join_button).performClick();
        Social.waitForDialog(context.getString(R.string.group_not_found));
        // A name that is not found leaves the lookup open for another try.
        assertFalse(lookup.isFinishing());

        // The all-lower-case name still finds the group, so name matching ignores case.
        Intent joinIntent = lookUp(lookupIntent, "riverside clinic");
        GroupInfoActivity info = open(joinIntent);
        // The request count taken before the blank-password attempt is compared below to show that
        // no request was sent.
        int sent = server.received().size();
        join(info, " ");
        Social.waitForDialog(context.getString(R.string.groupPasswordRequired));
        assertEquals(sent, server.received().size());

        join(info, "wrong");
        Social.waitForDialog(context.getString(R.string.groupIncorrectPassword));
        // After a wrong password the join button is enabled again for a retry, and no membership
        // is recorded.
        assertTrue(info.findViewById(R.id.groupJoinButton).isEnabled());
        assertEquals(0, Social.state().getGroupMembership().size());

        join(info, "river2024");
        Social.waitForDialog(context.getString(R.string.groupJoined, "Riverside Clinic"));
        // Reopening the same join intent after a successful join makes the server report
        // groupAlreadyMember, and the screen stays open.
        GroupInfoActivity again = open(joinIntent);
        join(again, "river2024");
        Social.waitForDialog(context.getString(R.string.groupAlreadyMember));
        assertFalse(again.isFinishing());
    }

    /** A group-join link hands name, password and nickname to the lookup, which fills the join screen. */
    @Test
    public void aGroupJoinLinkLooksTheGroupUpAndFillsTheJoinScreen() throws Exception {
        SettingsActivity host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The name, password and nickname a join link carries are handed to the lookup directly.
        // The 5 is passed through unchanged.
        GroupLookupActivity.launch(host, 5, "Riverside Clinic", "RVS-1001", "Sam");
        GroupLookupActivity lookup = Robolectric.buildActivity(GroupLookupActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // With these extras the lookup starts the info screen without a click.
        GroupInfoActivity info = open(TestApp.waitFor(() -> shadowOf(lookup).getNextStartedActivity()));
        assertEquals("RVS-1001", ((EditText) info.findViewById(R.id.groupPassword)).getText().toString());
        // The password is prefilled and the nickname field is locked when the link supplies them,
        // so a bare join click is enough.
        assertFalse(info.findViewById(R.id.groupNickname).isEnabled());
        info.findViewById(R.id.groupJoinButton).performClick();
        Social.waitForDialog(context.getString(R.string.groupJoined, "Riverside Clinic"));
        assertEquals("Sam", server.lastRequest("GroupJoin").get("Nickname").getAsString());
    }

    /** A group that enables them opens its care-circle and community pages from the Services screen. */
    @Test
    public void theServicesScreenOpensTheGroupsCareCircleAndCommunityPages() throws Exception {
        // Joining this group is what gives the Services screen its care-circle and community
        // pages.
        join(open(lookUp(pickGroupRow(0), "Lakeside Community")), "lake2024");
        Social.waitForDialog(context.getString(R.string.groupJoined, "Lakeside Community"));
        // Dismisses the joined dialog before the Services screen is built.
        Social.confirm();
        ServicesActivity services = Robolectric.buildActivity(ServicesActivity.class).setup().get();
        services.findViewById(R.id.careCircleButton).performClick();
        Intent careCircle = shadowOf(services).getNextStartedActivity();
        assertEquals(CareCircleActivity.class.getName(), careCircle.getComponent().getClassName());
        // Each page URL is the server's base URL plus that group's page path.
        assertEquals(server.getBaseUrl() + "pages/lakeside-care-circle", careCircle.getStringExtra("URL"));
        services.findViewById(R.id.rallyhoodButton).performClick();
        assertEquals(server.getBaseUrl() + "pages/lakeside-community", shadowOf(services).getNextStartedActivity().getStringExtra("URL"));
    }

    /** A leave the server answers as not a member (left elsewhere) still clears it here. */
    @Test
    public void leavingAGroupTheServerNoLongerListsClearsItHere() throws Exception {
        join(open(lookUp(pickGroupRow(0), "Riverside Clinic")), "river2024");
        Social.waitForDialog(context.getString(R.string.groupJoined, "Riverside Clinic"));
        // Two view screens are built from one intent, so the second still offers leave after the
        // first has left.
        Intent viewIntent = pickGroupRow(1);
        GroupInfoActivity first = open(viewIntent);
        GroupInfoActivity second = open(viewIntent);
        leave(first);
        Social.waitForDialog(context.getString(R.string.groupLeft, "Riverside Clinic"));
        Social.confirm();

        // The server now answers the second leave as not a member, yet the screen still shows
        // groupLeft.
        leave(second);
        Social.waitForDialog(context.getString(R.string.groupLeft, "Riverside Clinic"));
        // The stored join time reads -1 after that second leave, so local membership is cleared.
        assertEquals(-1L, new DoseCastPreferences(context).getGroupJoinTime());
    }
}
