/*
 * Drives the support-message screens under Robolectric against the server from TestApp.setUp, with
 * accounts made by the Support helpers. One test composes a message through the picker and compose
 * dialogs, waits for it to appear in the list, opens the conversation and replies. It then checks
 * that the server filed the message under the supportId the app sent. Another test posts messages
 * to two groups directly on the server and filters the list by group. The last test leaves the
 * group on the server before sending, and expects the app to issue a resend request for the failed
 * message.
 */
package com.lannotor.pillpopper.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.NotificationsActivity;
import com.lannotor.pillpopper.android.SupportDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Support messages to a group's nurses: send, list, open and reply; a failed one is sent again. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.setUp();
    }

    @Test
    public void sendsANurseMessageListsItAndOpensTheConversation() throws Exception {
        String guest = Support.guest();
        // join posts the membership and then waits for a sync, so the app state already lists the
        // group when the screen is built.
        Support.join(server, guest, "grp-riverside", "river2024");

        Activity messages = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        messages.findViewById(R.id.new_message).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Saving the picker without choosing anything keeps its default selection.
        picker.findViewById(R.id.btn_save).performClick();
        Dialog compose = ShadowDialog.getLatestDialog();
        ((EditText) compose.findViewById(R.id.edit_message)).setText("Can I take it with food?");
        compose.findViewById(R.id.btn_save).performClick();
        // getLatestDialog keeps returning compose until a newer dialog appears. The supplier
        // returns null until then, so the wait ends on the confirmation dialog.
        Dialog sent = TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != compose ? ShadowDialog.getLatestDialog() : null);
        assertEquals(messages.getString(R.string.message_sent_success), ((TextView) sent.findViewById(R.id.dialog_message)).getText().toString());
        sent.findViewById(R.id.btn_ok).performClick();
        RecyclerView list = messages.findViewById(R.id.support_list);
        // The list fills asynchronously, so the test waits for both an adapter and exactly one row
        // before tapping.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        list.getLayoutManager().findViewByPosition(0).performClick();
        Activity detail = Support.open(messages, SupportDetailActivity.class);
        RecyclerView conversation = detail.findViewById(R.id.support_recycler_view);
        // Row 0 of the conversation holds the sent text, and row 1 holds the reply button.
        TextView first = conversation.getLayoutManager().findViewByPosition(0).findViewById(R.id.message_text);
        assertEquals("Can I take it with food?", first.getText().toString());
        conversation.getLayoutManager().findViewByPosition(1).findViewById(R.id.secondary_button).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.edit_reply_message)).setText("Thanks");
        reply.findViewById(R.id.btn_reply_send).performClick();
        // The reply counts as done once the conversation holds three items.
        TestApp.waitFor(() -> conversation.getAdapter().getItemCount() == 3);
        // The supportId the app sent with userToPharmacy must be the first key of the server's
        // result map for this user.
        assertEquals(Support.lastOrder(server, "message/userToPharmacy").get("supportId").getAsString(),
                Support.post(server, "message/getSupportMessages", "{\"userId\":\"" + guest + "\"}")
                        .getAsJsonObject("result").keySet().iterator().next());
    }

    @Test
    public void theGroupFilterShowsOnlyThatGroupsConversations() throws Exception {
        String guest = Support.guest();
        Support.join(server, guest, "grp-riverside", "river2024");
        Support.join(server, guest, "grp-homecare", "home2024");
        // Both messages are posted straight to the server, one per group, so the list should show
        // two conversations without any sending through the UI.
        for (String group : new String[] {"grp-riverside", "grp-homecare"})
            Support.post(server, "message/userToPharmacy", "{\"userId\":\"" + guest + "\",\"msg\":\"Hello\",\"groupName\":\"" + group + "\"}");

        Activity messages = Robolectric.buildActivity(NotificationsActivity.class).setup().visible().get();
        RecyclerView list = messages.findViewById(R.id.support_list);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        Spinner groups = messages.findViewById(R.id.group_spinner);
        // The spinner has three entries for two groups. Selecting index 2 must narrow the list
        // from two conversations to one.
        assertEquals(3, groups.getCount());
        groups.setSelection(2);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aMessageThatFailsIsSentAgain() throws Exception {
        String guest = Support.guest();
        Support.join(server, guest, "grp-riverside", "river2024");
        // The group is left only on the server. The app is not synced, so the compose flow still
        // offers that group and the send is expected to fail.
        Support.post(server, "{\"action\":\"GroupLeave\",\"userId\":\"" + guest + "\",\"groupId\":\"grp-riverside\"}");

        Activity messages = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        messages.findViewById(R.id.new_message).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        Dialog compose = ShadowDialog.getLatestDialog();
        ((EditText) compose.findViewById(R.id.edit_message)).setText("Refill please");
        compose.findViewById(R.id.btn_save).performClick();
        // The app must resend on its own. The test waits for a request on the failed-message path
        // and keeps it.
        JsonObject resent = TestApp.waitFor(() -> Support.lastOrder(server, "message/sendFailedMessageToPharmacy"));
        // Takes the first message of the first conversation on the server. Its orderMessagingGuid
        // must match the messageId of the resend.
        JsonObject failed = Support.post(server, "message/getSupportMessages", "{\"userId\":\"" + guest + "\"}")
                .getAsJsonObject("result").entrySet().iterator().next().getValue().getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(failed.get("orderMessagingGuid").getAsString(), resent.get("messageId").getAsString());
        // After the resend, a dialog other than compose must end up showing.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != compose && ShadowDialog.getLatestDialog().isShowing());
    }
}
