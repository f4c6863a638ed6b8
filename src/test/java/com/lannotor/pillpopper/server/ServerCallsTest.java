/*
 * Exercises each area of the local server through the app's own client layers and checks every
 * reply against what was sent. setUp builds a host activity, a ServerClient and a guest account
 * made current, and register can be called again mid-test to move this device to a fresh account.
 * That switch is how the tests check what a second account sees: redeeming another account's code,
 * and a group password that was already used. Asynchronous callbacks store their result in an
 * AtomicReference, and TestApp.waitFor polls it.
 */
package com.lannotor.pillpopper.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.AboutActivity;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DeviceIdentity;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.util.networkUtilities.ApiRequestType;
import com.lannotor.pillpopper.android.util.networkUtilities.HttpRequestTask;
import com.lannotor.pillpopper.android.util.networkUtilities.TaskCallback;
import com.lannotor.pillpopper.android.view.ServerRequests;
import callback.ResponseCallback;
import com.lannotor.pillpopper.model.AddMedFriendRequest;
import com.lannotor.pillpopper.model.AddMedFriendResponse;
import com.lannotor.pillpopper.model.Device;
import com.lannotor.pillpopper.model.GetMedFriends;
import com.lannotor.pillpopper.model.Group;
import com.lannotor.pillpopper.model.MedTechnician;
import com.lannotor.pillpopper.model.MedicalDocuments;
import com.lannotor.pillpopper.model.MessageSupportData;
import com.lannotor.pillpopper.model.MessageSupportResponse;
import com.lannotor.pillpopper.model.OutPatientUsers;
import com.lannotor.pillpopper.model.RendezvousCode;
import com.lannotor.pillpopper.model.RendezvousSubmission;
import com.lannotor.pillpopper.model.State;
import com.lannotor.pillpopper.model.UpdateSupportMessages;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Response;
import standin.server.StandInServer;

/**
 * One call or more per area of the stand-in server, driven through the app's own client
 * code (ServerClient, the model's request helpers, ServerRequests, ApiClient, HttpRequestTask),
 * each reply read back as computed from what was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    private StandInServer server;
    private BaseActivity act;
    private ServerClient client;
    private String userId;

    @Before
    public void setUp() throws Exception {
        // The server starts before the client is built, so the client is made against it.
        server = TestApp.setUp();
        act = Robolectric.buildActivity(AboutActivity.class).setup().get();
        client = ServerClient.getInstanceForContext(act.getAppContext());
        userId = register();
        new DoseCastPreferences(act).setGuestMode(true);
    }

    /** A new guest account for this device, made the current one. */
    private String register() throws Exception {
        // createUser(true) makes the account on the server, and setAccountId makes it the current
        // one.
        String id = client.createUser(true);
        act.getState().setAccountId(id, act.getAppContext());
        return id;
    }

    @Test
    public void accountProfileAndStateComeBackAsSent() throws Exception {
        // The profile is sent with the email encrypted and the names hashed, so the state read
        // back is decrypted and the recorded request is compared with sha256 of the name.
        client.updateProfile(userId, "ann.calls@example.com", "Ann", "Lee", "", "01/02/1980", "1", "5550100", "62701", "1", "", "");
        State state = client.getState();
        assertEquals(userId, state.getAccountId());
        assertEquals("ann.calls@example.com", AppUtils.decryptAes(state.getEmailId()));
        // lastRequest gives the most recent body the server received for that action.
        assertEquals(AppUtils.sha256("Ann"), server.lastRequest("UpdateProfileDetails").get("firstNameHash").getAsString());
    }

    @Test
    public void invitedCaregiverShowsInTheMedFriendList() throws Exception {
        AddMedFriendRequest invite = new AddMedFriendRequest();
        // The caregiver's email goes in twice, hashed and encrypted, with the phone number
        // encrypted too.
        invite.setPillpopperRequest(new AddMedFriendRequest.PillpopperRequest("SendInviteForSharingProfile", userId,
                AppUtils.sha256("bob.calls@example.com"), AppUtils.encryptAes("bob.calls@example.com"), AppUtils.encryptAes("5550111"),
                "", "notify", "Bobby", ""));
        // The base URL gets a trailing slash because Retrofit requires base URLs to end in one.
        Response<AddMedFriendResponse> sent = ApiClient.reinitialize(server.getBaseUrl() + "/", act).getService()
                .addMedFriend(invite).execute();
        assertEquals("Bobby", sent.body().getPillpopperResponse().getNickName());

        AtomicReference<GetMedFriends> list = new AtomicReference<>();
        // The list arrives through a callback on another thread; the AtomicReference hands it to
        // the test.
        new ServerRequests(act).getMedFriends(act, new ServerRequests.MedFriendsCallback() {
            public void onSuccess(GetMedFriends response) { list.set(response); }
            public void onFailure() { }
        });
        GetMedFriends friends = TestApp.waitFor(list::get);
        assertEquals("Bobby", friends.getPillpopperResponse().getMedFriends().get(0).getNickname());
    }

    @Test
    public void groupJoinChecksThePasswordAndAppliesTheGroupsSettings() throws Exception {
        // Looked up by lower-case name here; the technician test looks up the same clinic
        // capitalised.
        Group group = Group.lookupGroupOnServerByName(client, act, "riverside clinic");
        assertEquals("grp-riverside", group.getGuid());
        assertEquals(false, group.givesPremium());
        // A wrong password returns IncorrectPassword, the right one joins and applies the group's
        // value of 90, and joining again returns AlreadyMember.
        assertEquals(Group.GroupJoinResult.IncorrectPassword, Group.groupJoin(client, act.getState(), group, "wrong", "Ann", act));
        assertEquals(Group.GroupJoinResult.Success, Group.groupJoin(client, act.getState(), group, "river2024", "Ann", act));
        assertEquals(90, act.getState().getDoseHistoryDays());
        assertEquals(Group.GroupJoinResult.AlreadyMember, Group.groupJoin(client, act.getState(), group, "river2024", "Ann", act));
        assertEquals(Group.GroupLeaveResult.Success, Group.groupLeave(client, act.getState(), group));
        // An unknown name gives a NoSuchGroup object rather than null.
        assertTrue(Group.lookupGroupOnServerByName(client, act, "no such group") instanceof Group.NoSuchGroup);
    }

    @Test
    public void deviceCodeJoinsAnotherAccountOnce() throws Exception {
        // The code is issued to the first account, so redeeming it under that same account returns
        // SelfRedemption.
        String code = RendezvousCode.getFromServer(client, act, "").getCode();
        assertEquals(RendezvousSubmission.RendezvousResult.SelfRedemption,
                RendezvousSubmission.submitCodeToServer(client, act, code).getResult());
        // Moving this device to a new account lets the same code be redeemed by someone else; the
        // reply names the first account.
        String other = register();
        RendezvousSubmission joined = RendezvousSubmission.submitCodeToServer(client, act, code);
        assertEquals(RendezvousSubmission.RendezvousResult.Success, joined.getResult());
        assertEquals(userId, joined.getUserId());
        assertNotEquals(userId, other);
        // A third submission returns AlreadyUsed after the code has already been redeemed.
        assertEquals(RendezvousSubmission.RendezvousResult.AlreadyUsed,
                RendezvousSubmission.submitCodeToServer(client, act, code).getResult());
    }

    @Test
    public void deviceListNamesThisDeviceAndDetachRefusesAnUnknownOne() throws Exception {
        // The request is written by hand: the action goes into the request's JSON writer, and
        // close ends the body before it is sent.
        ServerClient.ServerRequest request = client.new ServerRequest();
        AppUtils.writeOptionalString(request.getJsonWriter(), "action", "GetAttachedDevices");
        request.close();
        AtomicReference<List<Device>> devices = new AtomicReference<>();
        client.sendAsyncRequestSafe(request, "GetAttachedDevices", new ResponseCallback() {
            public Object onSuccess(JSONObject response) { devices.set(Device.parseDeviceList(response)); return null; }
            public Object onFailure(Throwable t) { return null; }
        });
        // The first device listed is this device, matched by its hardware id.
        assertEquals(DeviceIdentity.getHardwareId(act), TestApp.waitFor(devices::get).get(0).getHardwareId());
        try {
            // Expects a ServerException; if the call returns, the next line fails the test.
            Device.detachDeviceOnServer(client, "no-such-device");
            throw new AssertionError("detached an unknown device");
        } catch (ServerClient.ServerException expected) {
        }
    }

    @Test
    public void technicianSeesTheGroupsPatientsAndRenamesOne() throws Exception {
        Group group = Group.lookupGroupOnServerByName(client, act, "Riverside Clinic");
        // This password is checked again at the end of the test, by a second account.
        assertEquals(Group.GroupJoinResult.Success, Group.groupJoin(client, act.getState(), group, "RVS-1002", "Ann", act));
        MedTechnician technician = Group.medTechnicianLogin(client, act, "nurse.ann", "ward-pass-1");
        assertEquals("grp-riverside", technician.getGroupId());
        assertEquals(false, Group.medTechnicianLogin(client, act, "nurse.ann", "wrong").isTechnicianInfo());
        // The patient name is set through this device's hardware id and the account.
        Group.addPatientName(client, DeviceIdentity.getHardwareId(act), userId, "Ann Lee");
        OutPatientUsers patients = Group.getPatient(client, act, "grp-riverside", technician.getMedTechId(), technician.getUserId());
        assertTrue(patients.isSuccess());
        for (OutPatientUsers.User patient : patients.getUsers())
            if (patient.getUserId().equals(userId))
                assertEquals("Ann Lee", patient.getPatientName());
        // Exactly one entry for this account, so the loop above checked it once and the list holds
        // no duplicate.
        assertEquals(1, patients.getUsers().stream().filter(patient -> patient.getUserId().equals(userId)).count());
        register();
        // After register the device belongs to a new account, and the same password now returns
        // PasswordUsed.
        assertEquals(Group.GroupJoinResult.PasswordUsed, Group.groupJoin(client, act.getState(), group, "RVS-1002", "Bob", act));
    }

    @Test
    public void medicalDocumentsListAndDownload() throws Exception {
        MedicalDocuments list = Group.medicalrecordsDocuments(client, act, userId);
        MedicalDocuments.Document first = list.getDocuments().get(0);
        // The first document starts unread.
        assertEquals(0, (int) first.getIsRead());
        MedicalDocuments download = Group.downloadMedicalrecordsDocuments(client, act, String.valueOf(first.getDocId()));
        // The downloaded content must decode from Base64 to at least one byte.
        assertTrue(Base64.getDecoder().decode(download.getDocBase64()).length > 0);
        // Listing again after the download shows the same document as read.
        assertEquals(1, (int) Group.medicalrecordsDocuments(client, act, userId).getDocuments().get(0).getIsRead());
    }

    @Test
    public void messageToTheChosenPharmacyIsListedInItsThread() throws Exception {
        // Choosing this pharmacy first is what puts its name on the message read back later.
        client.updateUserPharmacy("", userId, "ph-elm");
        AtomicReference<UpdateSupportMessages> sent = new AtomicReference<>();
        ServerRequests requests = new ServerRequests(act);
        requests.sendSupportMessage(act, userId, "Is my refill ready?", "", "PHARMACY", "", "", false, "", new ServerRequests.SupportMessagesCallback() {
            public void onSuccess(UpdateSupportMessages messages) { sent.set(messages); }
            public void onFailure() { }
        });
        // The support id returned with the message keys its thread in the list fetched next.
        String supportId = TestApp.waitFor(sent::get).getResult().getSupportId();
        AtomicReference<MessageSupportResponse> listed = new AtomicReference<>();
        requests.getMessageList(act, userId, new ServerRequests.MessageListCallback() {
            public void onSuccess(MessageSupportResponse response) { listed.set(response); }
            public void onError(String error) { }
        });
        MessageSupportData message = TestApp.waitFor(listed::get).getSupport_keys().get(supportId).get(0);
        assertEquals("Is my refill ready?", message.getMsg());
        assertEquals("Elm Street Pharmacy", message.getPharmacyName());

        AtomicReference<String> refused = new AtomicReference<>();
        // An unknown account makes the list call end in onError; the test waits for that error to
        // be stored.
        requests.getMessageList(act, "no-such-account", new ServerRequests.MessageListCallback() {
            public void onSuccess(MessageSupportResponse response) { }
            public void onError(String error) { refused.set(error); }
        });
        TestApp.waitFor(refused::get);
    }

    @Test
    public void pharmacyListAndBlobsRoundTrip() throws Exception {
        AtomicReference<JSONObject> pharmacies = new AtomicReference<>();
        client.fetchPharmacyList(new ResponseCallback() {
            public Object onSuccess(JSONObject response) { pharmacies.set(response); return null; }
            public Object onFailure(Throwable t) { return null; }
        });
        // The first entry of the result array is read by name.
        assertEquals("Elm Street Pharmacy", TestApp.waitFor(pharmacies::get).getJSONArray("result").getJSONObject(0).getString("name"));

        // The file written under guid-1 is uploaded, downloaded into a second file and compared as
        // text.
        File upload = new File(act.getFilesDir(), "up.bin");
        Files.write(upload.toPath(), "picture bytes".getBytes(StandardCharsets.UTF_8));
        assertTrue(client.uploadBlob("guid-1", upload));
        File download = new File(act.getFilesDir(), "down.bin");
        client.downloadBlob("guid-1", download);
        assertEquals("picture bytes", new String(Files.readAllBytes(download.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void priceApiSearchAnswersFromTheCatalogue() throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        // The price API's base URL comes from manifest meta-data, not from the main server
        // address.
        String url = act.getAppContext().getMetaData("com.lannotor.pillpopper.priceApiUrl") + "/v2/drug/search?query=atorva";
        new HttpRequestTask(act, ApiRequestType.GET_DRUG_DETAILS, url, null, "GET", new TaskCallback() {
            public void onResponse(ApiRequestType type, String response) { reply.set(response); }
            public void onRequestStarted(ApiRequestType type) { }
        }).execute();
        // The reply is checked as raw JSON text for the drug name.
        assertTrue(TestApp.waitFor(reply::get).contains("\"drugName\":\"Atorvastatin\""));
    }
}
