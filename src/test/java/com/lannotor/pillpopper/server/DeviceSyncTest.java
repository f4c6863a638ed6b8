/*
 * Drives the app's device-linking screens with Robolectric against the local server that
 * TestApp.setUp starts, and plays a second device by posting raw JSON to that server over HTTP.
 * Each test begins from a guest account that setUp registers and makes current, with a friendly
 * device name and an active subscription. Screens are driven by tapping rows, reading the started
 * intent and building the next activity from it, and question dialogs are accepted through
 * confirm. Results are checked on this device's State and, for server-side effects, by asking the
 * server again as the other device.
 */
package com.lannotor.pillpopper.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.AboutActivity;
import com.lannotor.pillpopper.android.BackupRestoreActivity;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.CloudBackupGenerateKeyActivity;
import com.lannotor.pillpopper.android.CloudBackupSyncActivity;
import com.lannotor.pillpopper.android.FamilyShareActivity;
import com.lannotor.pillpopper.android.MultiDeviceSyncActivity;
import com.lannotor.pillpopper.android.RendezvousAddActivity;
import com.lannotor.pillpopper.android.RendezvousMoveActivity;
import com.lannotor.pillpopper.android.SettingsActivity;
import com.lannotor.pillpopper.android.ViewDevicesActivity;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.model.PremiumState;
import com.lannotor.pillpopper.model.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;

/**
 * Sync with the server, add or move a device with a code, view and detach devices, cloud
 * backup key and restore, local backup and restore. "Another device" is a plain client of the
 * stand-in server sending the app's envelope.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSyncTest {

    /**
     * Kept so otherDevice can post to the same server the app talks to.
     */
    private StandInServer server;
    private BaseActivity host;
    private AppContext app;
    private String userId;

    @Before
    public void setUp() throws Exception {
        // Runs before any activity or client is built, so the server already exists when the app
        // first reaches for it.
        server = TestApp.setUp();
        // Built only as a host from which the AppContext and the preferences are reached.
        host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        app = host.getAppContext();
        // Registers a new account on the server, and setAccountId makes it the current one so
        // every later sync from this device goes under it.
        userId = ServerClient.getInstanceForContext(app).createUser(true);
        app.getState().setAccountId(userId, app);
        new DoseCastPreferences(host).setGuestMode(true);
        app.getState().setFriendlyName("Kitchen phone");
        // The store stand-in answers unpaid; device sync needs a subscription, set here by the test.
        app.getPremiumState().setSubscriptionActive(PremiumState.BillingSystem.GooglePlay);
    }

    /** One call from another device, straight to the stand-in; returns its pillpopperResponse. */
    private JsonObject otherDevice(JsonObject request) throws Exception {
        JsonObject envelope = new JsonObject();
        envelope.add("pillpopperRequest", request);
        // setDoOutput makes HttpURLConnection send the envelope as a POST, and the body must be
        // fully written and closed before the input stream is opened, because reading the response
        // is what completes the request.
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl()).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(envelope.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            // Only the inner object is returned; if the reply has no pillpopperResponse member
            // this yields null.
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("pillpopperResponse");
        }
    }

    /**
     * Builds the bare request body for otherDevice; userId is left out when accountId is null, as
     * for CreateUser or a code submitted by a device with no account yet.
     */
    private static JsonObject call(String action, String hardwareId, String accountId) {
        JsonObject request = new JsonObject();
        request.addProperty("action", action);
        request.addProperty("hardwareId", hardwareId);
        if (accountId != null)
            request.addProperty("userId", accountId);
        return request;
    }

    /** A Sync from another device carrying one shared preference. */
    private void otherDeviceSyncs(String hardwareId, String accountId, String key, String value) throws Exception {
        JsonObject preference = new JsonObject();
        preference.addProperty("key", key);
        preference.addProperty("value", value);
        // Unix seconds set one minute ahead, e.g. a clock at 1,000,000 gives 1,000,060, so this
        // value is stamped later than edits made on this device within that minute.
        preference.addProperty("modified", System.currentTimeMillis() / 1000 + 60);
        JsonArray preferences = new JsonArray();
        preferences.add(preference);
        JsonObject sync = call("Sync", hardwareId, accountId);
        sync.add("syncPreferences", preferences);
        otherDevice(sync);
    }

    /** Clicks the positive button of the question dialog showing now. */
    private static void confirm() throws InterruptedException {
        // The supplier gives null until a showing dialog that is not a ProgressDialog appears;
        // ProgressDialog is a subclass of AlertDialog, so without that check a spinner shown
        // during a server call would be taken and clicked.
        AlertDialog dialog = TestApp.waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest.isShowing() && !(latest instanceof ProgressDialog) ? latest : null;
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main thread before the test moves on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a labelled row: its inner container holds the click listener. */
    private static void tap(Activity activity, int row) {
        activity.findViewById(row).findViewById(R.id.labelled_container).performClick();
    }

    private static Intent started(Activity activity) throws InterruptedException {
        // The next screen may start only after asynchronous work, and getNextStartedActivity gives
        // null until it does, so this waits instead of reading once.
        return TestApp.waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void syncSendsThisDevicesChangesAndMergesTheOtherDevices() throws Exception {
        // The other device syncs first, so the server already holds 45 when this device syncs and
        // merges it.
        otherDeviceSyncs("tablet-1", userId, "doseHistoryDays", "45");
        app.getState().setWarnOnEarlyDose(true);
        boolean[] complete = new boolean[1];
        // A one-element array lets the callback lambda set a flag the test can poll, since a local
        // boolean could not be changed from inside it.
        app.getState().syncNow(app, false, () -> complete[0] = true);
        TestApp.waitFor(() -> complete[0]);
        assertEquals(45, app.getState().getDoseHistoryDays());
        String sent = null;
        // Reads the account's state back as tablet-1 to find what this device uploaded under the
        // earlyDoseWarning key.
        for (JsonElement preference : otherDevice(call("GetState", "tablet-1", userId)).getAsJsonArray("syncPreferences"))
            if (preference.getAsJsonObject().get("key").getAsString().equals("earlyDoseWarning"))
                sent = preference.getAsJsonObject().get("value").getAsString();
        // The boolean set on this device travels as the string "1".
        assertEquals("1", sent);
    }

    @Test
    public void addDeviceCodeFromFamilyShareLetsAnotherDeviceJoin() throws Exception {
        Activity share = Robolectric.buildActivity(FamilyShareActivity.class).setup().get();
        // On the family share screen this row starts the add-device screen, checked on the next
        // lines.
        tap(share, R.id.family_share_sync_button);
        Intent add = started(share);
        assertEquals(RendezvousAddActivity.class.getName(), add.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(RendezvousAddActivity.class, add).setup().get();
        // Spaces are stripped from the displayed code before another device submits it.
        String code = ((TextView) shown.findViewById(R.id.rendezvous_add_code)).getText().toString().replace(" ", "");

        // No userId is sent: tablet-2 has no account and joins through the code alone, so the
        // userId in the reply must be this device's account.
        JsonObject submit = call("SubmitRendezvousCode", "tablet-2", null);
        submit.addProperty("rendezvousCode", code);
        JsonObject joined = otherDevice(submit);
        assertEquals("success", joined.get("rendezvousResult").getAsString());
        assertEquals(userId, joined.get("userId").getAsString());
    }

    @Test
    public void moveWithAnotherAccountsCodeSwitchesAndDownloadsIt() throws Exception {
        // tablet-3 makes an account of its own, gives it a value of 60 and asks for a code, all
        // before this device sees anything.
        String other = otherDevice(call("CreateUser", "tablet-3", null)).get("userId").getAsString();
        otherDeviceSyncs("tablet-3", other, "doseHistoryDays", "60");
        String code = otherDevice(call("GetRendezvousCode", "tablet-3", other)).get("rendezvousCode").getAsString();

        Activity sync = Robolectric.buildActivity(MultiDeviceSyncActivity.class).setup().get();
        tap(sync, R.id.moveDeviceRow);
        Intent moveIntent = started(sync);
        assertEquals(RendezvousMoveActivity.class.getName(), moveIntent.getComponent().getClassName());
        Activity move = Robolectric.buildActivity(RendezvousMoveActivity.class, moveIntent).setup().get();
        ((EditText) move.findViewById(R.id.rendezvous_move_code)).setText(code);
        move.findViewById(R.id.rendezvous_move_submit).performClick();
        // The move waits on a question dialog, which confirm accepts.
        confirm();
        // The screen finishes once the move is done; the result, the current account and the
        // downloaded value of 60 are checked after that.
        TestApp.waitFor(move::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
        assertEquals(other, app.getState().getAccountId());
        assertEquals(60, app.getState().getDoseHistoryDays());
    }

    @Test
    public void viewDevicesListsBothAndDetachesTheOther() throws Exception {
        // A GetState from tablet-4 makes it known under this account, so the device list should
        // show two entries.
        otherDevice(call("GetState", "tablet-4", userId));
        Activity devices = Robolectric.buildActivity(ViewDevicesActivity.class).setup().get();
        RecyclerView list = devices.findViewById(R.id.recycler_devices);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The row whose edit-name button is visible is taken as this device, so the other index is
        // detached: row 0 with the button visible gives 1, otherwise 0.
        int other = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_edit_name).getVisibility()
                == android.view.View.VISIBLE ? 1 : 0;
        list.findViewHolderForAdapterPosition(other).itemView.findViewById(R.id.btn_detach).performClick();
        confirm();
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Asking as tablet-4 afterwards shows the server marked it detached.
        assertEquals(1, otherDevice(call("GetState", "tablet-4", userId)).get("detached").getAsInt());
    }

    @Test
    public void cloudBackupKeyRestoresTheAccountOnAFreshInstall() throws Exception {
        // The value 75 is synced to the server first, so the account the backup key points at
        // holds it.
        app.getState().setDoseHistoryDays(75);
        boolean[] complete = new boolean[1];
        app.getState().syncNow(app, false, () -> complete[0] = true);
        TestApp.waitFor(() -> complete[0]);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(settings, R.id.backup_key);
        Intent keyIntent = started(settings);
        assertEquals(CloudBackupGenerateKeyActivity.class.getName(), keyIntent.getComponent().getClassName());
        Activity keyScreen = Robolectric.buildActivity(CloudBackupGenerateKeyActivity.class, keyIntent).setup().get();
        // The key is read exactly as the screen shows it and later typed back unchanged.
        String key = ((TextView) keyScreen.findViewById(R.id.backupCodeText)).getText().toString();

        // A fresh install: a new account of its own, then the backup key typed as it was shown.
        app.resetState();
        // After resetState a new account is created and made current, so the restore has to switch
        // away from it.
        String fresh = ServerClient.getInstanceForContext(app).createUser(true);
        app.getState().setAccountId(fresh, app);
        Activity restore = Robolectric.buildActivity(CloudBackupSyncActivity.class).setup().get();
        ((EditText) restore.findViewById(R.id.passkey_code_field)).setText(key);
        restore.findViewById(R.id.submit_passkey_button).performClick();
        confirm();
        TestApp.waitFor(restore::isFinishing);
        // The restore switches back to the first account and downloads its value of 75.
        assertEquals(userId, app.getState().getAccountId());
        assertEquals(75, app.getState().getDoseHistoryDays());
    }

    @Test
    public void backupScreenGivesAPassKeyAndLocalBackupRestoresTheSavedState() throws Exception {
        // The backup row on this screen starts a code screen, whose code another device redeems as
        // a pass key.
        Activity backupScreen = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        tap(backupScreen, R.id.backupButton);
        Intent codeIntent = started(backupScreen);
        Activity code = Robolectric.buildActivity(RendezvousAddActivity.class, codeIntent).setup().get();
        String shown = ((TextView) code.findViewById(R.id.rendezvous_add_code)).getText().toString().replace(" ", "");
        JsonObject submit = call("SubmitRendezvousPassKeyCode", "tablet-5", null);
        submit.addProperty("rendezvousPassKeyCode", shown);
        // The pass key submitted by tablet-5 resolves to this device's account.
        assertEquals(userId, otherDevice(submit).get("userId").getAsString());

        // 33 is saved in the local backup, overwritten with 12, and the restore is expected to
        // bring 33 back.
        app.getState().setDoseHistoryDays(33);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(settings, R.id.backup);
        confirm();
        app.getState().setDoseHistoryDays(12);
        tap(settings, R.id.restore);
        confirm();
        // The restore finishes asynchronously, so the test waits for the restored value instead of
        // reading it once.
        TestApp.waitFor(() -> app.getState().getDoseHistoryDays() == 33);
        // A restore registers the device afresh and keeps the restored data under that account.
        assertNotEquals(userId, app.getState().getAccountId());
    }
}
