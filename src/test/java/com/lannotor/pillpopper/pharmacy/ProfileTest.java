/*
 * Exercises a signed-in user's profile screen against the test server. It covers editing and
 * saving fields, choosing the user's own pharmacy, and taking and cropping a photo that is then
 * uploaded. It also covers picking a country code, verifying a mobile number by code, and saving
 * after the session has been signed out. Setup signs a user up, confirms the account with the code
 * StandInUserPools issued and logs in through the login screen, so each test starts signed in.
 * Tests reach the profile through the More screen and read the server's last request for an action
 * to see what was sent.
 */
package com.lannotor.pillpopper.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.StandInUserPools;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;
import com.google.gson.JsonObject;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.CountryCodeActivity;
import com.lannotor.pillpopper.android.DrugListActivityBase;
import com.lannotor.pillpopper.android.LoginActivity;
import com.lannotor.pillpopper.android.MoreActivity;
import com.lannotor.pillpopper.android.PharmacySearchActivity;
import com.lannotor.pillpopper.android.ProfileActivity1;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.CognitoAuthManager;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.view.ServerRequests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import standin.server.StandInServer;

/** The profile of a signed-in user, its own pharmacy, country code and mobile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Test server from TestApp.setUp; lastRequest gives its latest request for an action, and
     * received gives all requests in order.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.setUp();
        Context app = RuntimeEnvironment.getApplication();
        CognitoAuthManager auth = CognitoAuthManager.getInstance(app);
        auth.signUp("cara@example.com", "secret123", new SignUpHandler() {
            public void onSuccess(CognitoUser user, SignUpResult result) { }
            public void onFailure(Exception exception) { }
        });
        // Running the tasks queued on the main looper makes the confirmation below follow the
        // sign-up's queued work.
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation uses the latest code StandInUserPools issued for this address.
        auth.confirmSignUp("cara@example.com", StandInUserPools.latestCode("cara@example.com"), new GenericHandler() {
            public void onSuccess() { }
            public void onFailure(Exception exception) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_email, "cara@example.com");
        type(login, R.id.login_password, "secret123");
        login.findViewById(R.id.login_sign_in).performClick();
        TestApp.waitFor(() -> shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void editsTheProfileAndTheServerKeepsIt() throws Exception {
        ProfileActivity1 profile = openProfile().get();
        type(profile, R.id.zipCodeInput, "62701");
        profile.findViewById(R.id.genderInput).performClick();
        // Item 1 of the gender dialog is the one the reopened profile shows as Female.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        save(profile);
        TestApp.waitFor(() -> profile.isFinishing());
        assertEquals("Profile updated successfully.", ShadowToast.getTextOfLatestToast());
        JsonObject sent = server.lastRequest("UpdateProfileDetails");
        assertNotNull(sent);
        // The name and the ZIP code are sent as SHA-256 hashes, so the request is checked against
        // hashes of the typed values.
        assertEquals(AppUtils.sha256("Cara"), sent.get("firstNameHash").getAsString());
        assertEquals(AppUtils.sha256("62701"), sent.get("zipCodeHash").getAsString());

        // A newly opened profile screen shows the saved values, including the names that save
        // filled in.
        ProfileActivity1 reopened = openProfile().get();
        assertEquals("Cara", ((TextView) reopened.findViewById(R.id.firstNameInput)).getText().toString());
        assertEquals("62701", ((TextView) reopened.findViewById(R.id.zipCodeInput)).getText().toString());
        assertEquals("Female", ((TextView) reopened.findViewById(R.id.genderInput)).getText().toString());
    }

    @Test
    public void choosesOwnPharmacyFromTheOrderServersList() throws Exception {
        ProfileActivity1 profile = openProfile().get();
        profile.findViewById(R.id.pharmacyNameText).performClick();
        // Tapping the pharmacy name starts the pharmacy search, and waitFor hands back the intent
        // that was started.
        Intent search = TestApp.waitFor(() -> shadowOf(profile).getNextStartedActivity());
        PharmacySearchActivity pharmacies = Robolectric.buildActivity(PharmacySearchActivity.class, search).setup().get();
        RecyclerView list = pharmacies.findViewById(R.id.pharmacy_list);
        type(pharmacies, R.id.search_input, "shore");
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out before the holder for row 0 is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        pharmacies.findViewById(R.id.confirm_pharmacy_button).performClick();
        TestApp.waitFor(() -> pharmacies.isFinishing());
        // Confirming sends the chosen pharmacy's id to the server.
        assertEquals("ph-lake", server.lastRequest("UpdateUserPharmacy").get("pharmacyId").getAsString());

        // Activities built separately here pass no result to each other, so the search's result
        // code and intent are handed to the profile directly.
        shadowOf(profile).receiveResult(search, shadowOf(pharmacies).getResultCode(), shadowOf(pharmacies).getResultIntent());
        assertEquals("Lakeside Drugs", ((TextView) profile.findViewById(R.id.pharmacyNameText)).getText().toString());
        assertEquals("Lakeside Drugs", ((TextView) openProfile().get().findViewById(R.id.pharmacyNameText)).getText().toString());
    }

    @Test
    public void photoIsCapturedCroppedAndUploaded() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Registering a resolver for the capture intent makes a camera activity resolve for it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ProfileActivity1 profile = openProfile().get();

        profile.findViewById(R.id.cameraIcon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        // An empty OK result from the chooser leads the profile to start a crop intent next.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // The test itself writes a 150 by 150 red PNG to the path named in the crop intent's
        // EXTRA_OUTPUT, then reports the crop as done, so the profile has an image file to read.
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);

        save(profile);
        TestApp.waitFor(() -> profile.isFinishing());
        // The saved profile refers to the uploaded image by a guid, which is then fetched from the
        // server's getblob endpoint until bytes come back.
        String guid = server.lastRequest("UpdateProfileDetails").get("profileImage").getAsString();
        byte[] blob = TestApp.waitFor(() -> download(guid));
        assertTrue(blob.length > 0);
    }

    @Test
    public void countryCodeFromItsListAndTheMobileVerifiedByCode() throws Exception {
        // The controller is kept so the profile can be paused and resumed after the country
        // screen.
        ActivityController<ProfileActivity1> controller = openProfile();
        ProfileActivity1 profile = controller.get();
        profile.findViewById(R.id.countryCodeText).performClick();
        Activity countries = Robolectric.buildActivity(CountryCodeActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        type(countries, R.id.searchField, "Germany");
        RecyclerView list = countries.findViewById(R.id.recyclerView);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.country_card).performClick();
        countries.findViewById(R.id.confirmButton).performClick();
        // No result is handed back from the country screen; pausing and resuming the profile makes
        // it show the chosen code.
        controller.pause().resume();
        assertEquals("+49", ((TextView) profile.findViewById(R.id.countryCodeText)).getText().toString());

        type(profile, R.id.mobileInput, "123");
        save(profile);
        // A three-digit mobile number is refused with a toast.
        assertEquals(profile.getString(R.string.invalidMobileNumber), ShadowToast.getTextOfLatestToast());
        type(profile, R.id.mobileInput, "15123456789");
        save(profile);
        TestApp.waitFor(() -> profile.isFinishing());
        // The country code is sent hashed, like the other fields.
        assertEquals(AppUtils.sha256("+49"), server.lastRequest("UpdateProfileDetails").get("countryCodeHash").getAsString());

        String userId = new DoseCastPreferences(profile).getLoggedInAccountId();
        // A one-element array lets the anonymous callback store the account id where the test can
        // read it.
        String[] sentFor = new String[1];
        new ServerRequests(profile).sendVerificationCode(profile, userId, "15123456789", "15123456789", "+49", "+49",
                new ServerRequests.RegistrationCallback() {
                    public void onSuccess(String accountId) {
                        sentFor[0] = accountId;
                    }

                    public void onFailure() {
                        fail("the code was not sent");
                    }
                });
        assertEquals(userId, TestApp.waitFor(() -> sentFor[0]));
        // No sync progress dialog is left set once the code has been sent.
        assertEquals(null, DrugListActivityBase.syncProgressDialog);
        String code = server.mobileVerificationCode(userId);
        ServerClient client = ServerClient.getInstanceForContext(profile.getAppContext());
        try {
            // The wrong code is whichever of two fixed codes differs from the real one, so it can
            // never match by chance, and the server must reject it with a ServerException.
            client.verifyUserProfile(userId, "cara@example.com", "000000".equals(code) ? "111111" : "000000");
            fail("a wrong code was accepted");
        } catch (ServerClient.ServerException expected) {
        }
        // The right code is accepted, and after that the server holds no pending code for the
        // user.
        client.verifyUserProfile(userId, "cara@example.com", code);
        assertEquals(null, server.mobileVerificationCode(userId));
    }

    @Test
    public void aRevokedSessionSendsNothingAndRestoresTheCountryCode() throws Exception {
        ActivityController<ProfileActivity1> controller = openProfile();
        ProfileActivity1 profile = controller.get();
        // Country code held in state before the test changes it; the failed save must bring it
        // back.
        String original = profile.getState().getCountryCode();
        profile.getState().setCountryCode("+49", profile.getAppContext());
        // Pausing and resuming makes the screen show +49 before the save.
        controller.pause().resume();
        CognitoAuthManager.getInstance(profile).signOut("cara@example.com", new GenericHandler() {
            public void onSuccess() { }
            public void onFailure(Exception exception) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Count of requests received before the save; lastAfter uses it to check that no profile
        // update was sent after this point.
        int sent = server.received().size();

        type(profile, R.id.mobileInput, "15123456789");
        save(profile);
        // With the session signed out, saving ends in an alert showing the code110Error message.
        TestApp.waitFor(() -> profile.getString(R.string.code110Error).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(original, profile.getState().getCountryCode());
        assertEquals(null, lastAfter(sent, "UpdateProfileDetails"));
    }

    /**
     * Opens the More screen as if from the dashboard, taps the profile card and builds the profile
     * from the intent that tap started; the controller is returned so callers can pause and resume
     * the profile.
     */
    private ActivityController<ProfileActivity1> openProfile() {
        Context app = RuntimeEnvironment.getApplication();
        Activity more = Robolectric.buildActivity(MoreActivity.class,
                new Intent(app, MoreActivity.class).putExtra("fromDashboard", true)).setup().get();
        more.findViewById(R.id.profileCard).performClick();
        return Robolectric.buildActivity(ProfileActivity1.class, shadowOf(more).getNextStartedActivity()).setup();
    }

    private JsonObject lastAfter(int first, String action) {
        // Returns the action's latest request only if it sits at or after index first in the
        // received list, and null otherwise.
        JsonObject last = server.lastRequest(action);
        return server.received().indexOf(last) >= first ? last : null;
    }

    private byte[] download(String guid) {
        // Fetches the blob by guid over HTTP from the test server, and returns null on an
        // IOException instead of throwing.
        try (InputStream in = new URL(server.getBaseUrl() + "getblob?guid=" + guid).openStream()) {
            return in.readAllBytes();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Saves the profile with the names it requires. */
    private static void save(Activity profile) {
        type(profile, R.id.firstNameInput, "Cara");
        type(profile, R.id.lastNameInput, "Diaz");
        profile.findViewById(R.id.saveButton).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
