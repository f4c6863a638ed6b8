/*
 * Feeds RemoteMessage objects straight into MyFirebaseMessagingService, as a message from the
 * platform would arrive, and checks the effects. A sync request must lead to a Sync sent to the
 * local server carrying the account and the most recent push token. Trial and new-pill messages
 * must post notifications on their channels, whose text is read back through Robolectric's shadow
 * of NotificationManager. push builds a data-only message from three keys, and posted lists every
 * notification posted so far.
 */
package com.lannotor.pillpopper.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.DrugListFragment;
import com.lannotor.pillpopper.android.MyFirebaseMessagingService;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.ServerClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.server.StandInServer;

/** Push messages as the host delivers them to the messaging service, and the push token. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private StandInServer server;
    private Context context;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        server = TestApp.setUp();
        // Notifications are read from this context's NotificationManager.
        context = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    private static RemoteMessage push(String action, String title, String msg) {
        // The action, title and text go in as data entries, the form the service reads them from
        // here.
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("action", action)
                .addData("alertTitle", title).addData("alertMsg", msg).build();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void syncRequestSyncsAndCarriesTheNewToken() throws Exception {
        AppContext app = AppContext.getInstance(context);
        String userId = ServerClient.getInstanceForContext(app).createUser(true);
        app.getState().setAccountId(userId, app);
        // The token is refreshed before the message arrives, so the Sync it triggers should carry
        // the new one.
        service.onNewToken("token-after-refresh");
        service.onMessageReceived(push("SyncRequired", null, null));
        // The Sync is sent asynchronously, so the test waits until the server has recorded one.
        JsonObject sync = TestApp.waitFor(() -> server.lastRequest("Sync"));
        assertEquals(userId, sync.get("userId").getAsString());
        assertEquals("token-after-refresh", sync.get("fcmNotificationToken").getAsString());
    }

    @Test
    public void trialAndNewPillMessagesPostNotifications() throws Exception {
        service.onMessageReceived(push("TrialExpired=user-7", "Trial over", "Your trial has ended"));
        // Waits for the first notification to be posted.
        Notification trial = TestApp.waitFor(() -> posted().isEmpty() ? null : posted().get(0));
        assertEquals("com.lannotor.pillpopper.Three", trial.getChannelId());
        assertEquals("Your trial has ended", trial.extras.getString(Notification.EXTRA_TEXT));
        // the drug list then asks to upgrade with the message alone
        Robolectric.buildActivity(DrugListFragment.class).setup();
        // Picks the first shown dialog that has a dialog_header view, skipping any others; get()
        // throws if there is none.
        Dialog popup = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dialog_header) != null).findFirst().get();
        assertEquals("Your trial has ended", ((TextView) popup.findViewById(R.id.dialog_header)).getText().toString());

        // The title passed here is not checked; only the message text is.
        service.onMessageReceived(push("NewPillCreated", "ignored", "Aspirin was added"));
        // Both notifications stay in the list, so the new-pill one is the second.
        Notification pill = TestApp.waitFor(() -> posted().size() < 2 ? null : posted().get(1));
        assertEquals("com.lannotor.pillpopper.pill", pill.getChannelId());
        assertEquals("Aspirin was added", pill.extras.getString(Notification.EXTRA_TEXT));
    }
}
