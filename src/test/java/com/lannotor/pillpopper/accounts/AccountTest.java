package com.lannotor.pillpopper.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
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
import com.lannotor.pillpopper.android.ChangePasswordActivity;
import com.lannotor.pillpopper.android.DashboardActivity;
import com.lannotor.pillpopper.android.DrugListActivityBase;
import com.lannotor.pillpopper.android.EmailVerifyActivity;
import com.lannotor.pillpopper.android.ForgotPasswordActivity;
import com.lannotor.pillpopper.android.LandingActivity;
import com.lannotor.pillpopper.android.LoginActivity;
import com.lannotor.pillpopper.android.MoreActivity;
import com.lannotor.pillpopper.android.PharmacySearchActivity;
import com.lannotor.pillpopper.android.ProfileActivity1;
import com.lannotor.pillpopper.android.ResetPasswordActivity;
import com.lannotor.pillpopper.android.SignupActivity;
import com.lannotor.pillpopper.android.SplashActivity;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.CognitoAuthManager;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/** Sign up, sign in and out, forgotten and changed passwords, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The same server object for every test in the run; setUp empties its log of received
     * requests, so lastRequest only sees this test's calls.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the app's singletons (CognitoAuthManager, preferences, server clients) and
        // re-points the server settings before any activity is built.
        server = TestApp.setUp();
    }

    @Test
    public void signUpVerifiesTheMailedCodeAndCreatesTheAccount() throws Exception {
        // Sign-up takes two steps on one screen: name, birth date and both consent boxes before
        // nextButton, then email and passwords before signupButton.
        Activity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.firstNameField, "Ann");
        type(signup, R.id.lastNameField, "Lee");
        type(signup, R.id.dobField, "01/02/1980");
        ((CheckBox) signup.findViewById(R.id.tosCheckBox)).setChecked(true);
        ((CheckBox) signup.findViewById(R.id.privacyCheckBox)).setChecked(true);
        signup.findViewById(R.id.nextButton).performClick();
        type(signup, R.id.emailField, "ann@accounts.example.com");
        type(signup, R.id.passwordField, "secret123");
        type(signup, R.id.confirmPasswordField, "secret123");
        signup.findViewById(R.id.signupButton).performClick();
        // The sign-up reply comes back on the main looper, so the started intent only appears
        // after waitFor has idled it.
        Intent verify = TestApp.waitFor(() -> shadowOf(signup).getNextStartedActivity());
        assertEquals(EmailVerifyActivity.class.getName(), verify.getComponent().getClassName());

        Activity verifyScreen = Robolectric.buildActivity(EmailVerifyActivity.class, verify).setup().get();
        type(verifyScreen, R.id.email_verify_code, StandInUserPools.latestCode("ann@accounts.example.com"));
        verifyScreen.findViewById(R.id.email_verify_submit).performClick();
        Intent dashboard = TestApp.waitFor(() -> shadowOf(verifyScreen).getNextStartedActivity());
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // lastRequest returns the JSON body of the latest CreateUser call, or null if none was
        // sent.
        JsonObject created = server.lastRequest("CreateUser");
        assertNotNull(created);
        assertEquals("true", created.get("createUserProfile").getAsString());
        // Name and country are sent AES-encrypted, so they are decrypted before comparing; the
        // country is empty because no country was chosen at sign-up.
        assertEquals("Ann", AppUtils.decryptAes(created.get("firstName").getAsString()));
        assertEquals("", AppUtils.decryptAes(created.get("countryCode").getAsString()));
        Activity home = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        assertEquals("Ann Lee", ((TextView) home.findViewById(R.id.user_name_text)).getText().toString());

        // No country was picked: the profile shows none and saves with a pharmacy picked.
        shadowOf(home).clearNextStartedActivities();
        Activity more = Robolectric.buildActivity(MoreActivity.class,
                new Intent(home, MoreActivity.class).putExtra("fromDashboard", true)).setup().get();
        more.findViewById(R.id.profileCard).performClick();
        // The profileCard click starts its activity at once, so the intent is read without
        // waiting.
        Activity profile = Robolectric.buildActivity(ProfileActivity1.class, shadowOf(more).getNextStartedActivity()).setup().get();
        assertEquals("", ((TextView) profile.findViewById(R.id.countryCodeText)).getText().toString());
        profile.findViewById(R.id.pharmacyNameText).performClick();
        Intent search = TestApp.waitFor(() -> shadowOf(profile).getNextStartedActivity());
        Activity pharmacies = Robolectric.buildActivity(PharmacySearchActivity.class, search).setup().get();
        RecyclerView list = pharmacies.findViewById(R.id.pharmacy_list);
        // waitFor accepts a Boolean and keeps idling while it is false, here until the pharmacy
        // search results fill the adapter.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // With no window layout pass, the list has no item views, and
        // findViewHolderForAdapterPosition would return null until it is measured and laid out;
        // 480 by 800 is room enough for row 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        pharmacies.findViewById(R.id.confirm_pharmacy_button).performClick();
        // Robolectric does not carry the search screen's result back to its caller, so it is
        // handed to the profile by hand, keyed by the same search intent.
        shadowOf(profile).receiveResult(search, shadowOf(pharmacies).getResultCode(), shadowOf(pharmacies).getResultIntent());
        profile.findViewById(R.id.saveButton).performClick();
        // Saving finishes the profile screen once the server answers, and that is the signal to
        // look for the request.
        TestApp.waitFor(() -> profile.isFinishing());
        assertNotNull(server.lastRequest("UpdateProfileDetails"));
    }

    @Test
    public void signInRefusesAWrongPasswordThenSignsInAndOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Set on the manager before newUser signs up, so the account is created with this birth
        // date and country code, which the profile is expected to show later.
        CognitoAuthManager.getInstance(app).addUserAttribute("birthdate", "1980-01-02");
        CognitoAuthManager.getInstance(app).addUserAttribute("locale", "+44");
        CognitoAuthManager auth = newUser("bob@accounts.example.com", "secret123");

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_email, "bob@accounts.example.com");
        type(login, R.id.login_password, "wrong-password");
        login.findViewById(R.id.login_sign_in).performClick();
        // Idling lets the failed sign-in callback run and open its dialog; the message is the
        // sign-in service's own text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Incorrect username or password.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        signIn(login, "secret123");
        assertTrue(new DoseCastPreferences(app).getUserLoggedIn());
        assertEquals("bob@accounts.example.com", auth.getCurrentUser().getUserId());
        // The account id from the first sign-in, compared at the end to show that signing in again
        // reuses it.
        String account = new DoseCastPreferences(app).getUserId();
        // the profile shows what was given at sign-up
        Activity more = Robolectric.buildActivity(MoreActivity.class,
                new Intent(app, MoreActivity.class).putExtra("fromDashboard", true)).setup().get();
        more.findViewById(R.id.profileCard).performClick();
        Activity profile = Robolectric.buildActivity(ProfileActivity1.class, shadowOf(more).getNextStartedActivity()).setup().get();
        assertEquals("1980-01-02", ((TextView) profile.findViewById(R.id.dobInput)).getText().toString());
        assertEquals("+44", ((TextView) profile.findViewById(R.id.countryCodeText)).getText().toString());
        // The next launch signs the user in again silently and opens the dashboard.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock on three seconds so delayed work queued by the splash
        // screen runs before its next intent is awaited.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(DashboardActivity.class.getName(),
                TestApp.waitFor(() -> shadowOf(splash).getNextStartedActivity()).getComponent().getClassName());

        // Sign-out is offered on the More screen reached from the dashboard.
        more.findViewById(R.id.resetReviewCard).performClick();
        // Confirms the sign-out dialog the resetReviewCard opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent landing = TestApp.waitFor(() -> shadowOf(more).getNextStartedActivity());
        assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
        // Lets the rest of the sign-out work queued on the looper finish before the preferences
        // and current user are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new DoseCastPreferences(app).getUserLoggedIn());
        // After sign-out the manager's current user has no user id.
        assertNull(auth.getCurrentUser().getUserId());

        // Signing in again from the landing screen finds the account the first sign-in made.
        Activity landingScreen = Robolectric.buildActivity(LandingActivity.class, landing).setup().get();
        landingScreen.findViewById(R.id.loginLink).performClick();
        signIn(Robolectric.buildActivity(LoginActivity.class, shadowOf(landingScreen).getNextStartedActivity())
                .setup().get(), "secret123");
        // The same user id as before sign-out means the account was found, not created again.
        assertEquals(account, new DoseCastPreferences(app).getUserId());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCodeThenChanged() throws Exception {
        newUser("cy@accounts.example.com", "secret123");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_email, "cy@accounts.example.com");
        // The forgot-password screen is submitted without typing, so it depends on the address
        // typed on the sign-in screen reaching it.
        login.findViewById(R.id.login_forgot_password).performClick();
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        forgot.findViewById(R.id.forgotPasswordSubmit).performClick();
        Intent resetIntent = TestApp.waitFor(() -> shadowOf(forgot).getNextStartedActivity());
        // No sync progress dialog may be left on screen after the reset code is requested.
        assertNull(DrugListActivityBase.syncProgressDialog);
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, resetIntent).setup().get();
        type(reset, R.id.reset_password_code, StandInUserPools.latestCode("cy@accounts.example.com"));
        type(reset, R.id.reset_password_new, "newpass123");
        type(reset, R.id.reset_password_confirm, "newpass123");
        reset.findViewById(R.id.reset_password_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The success dialog's positive button is what sends the user back to the sign-in screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        // The first sign-in screen is reused; its email field still holds the address typed at
        // 553.
        signIn(login, "newpass123");

        Activity profile = Robolectric.buildActivity(ProfileActivity1.class).setup().get();
        profile.findViewById(R.id.changePasswordCard).performClick();
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        type(change, R.id.currentPasswordField, "wrongpass123");
        type(change, R.id.newPasswordField, "third-pass1");
        type(change, R.id.confirmPasswordField, "third-pass1");
        change.findViewById(R.id.submitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong current password is rejected with the app's own message, not the service's text.
        assertEquals(change.getString(R.string.incorrectPasswordMessage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(DrugListActivityBase.syncProgressDialog);
        // Only the current password is corrected; the new and confirm fields keep their values
        // from the failed attempt.
        type(change, R.id.currentPasswordField, "newpass123");
        change.findViewById(R.id.submitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(change.getString(R.string.passwordChangedMessage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(DrugListActivityBase.syncProgressDialog);
    }

    @Test
    public void wrongMailedCodesAreRefusedWithTheServiceMessage() throws Exception {
        newUser("dee@accounts.example.com", "secret123");
        // This screen reads the address from the "email" extra, while the verify screen at 608
        // reads "EMAIL".
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                new Intent().putExtra("email", "dee@accounts.example.com")).setup().get();
        type(reset, R.id.reset_password_code, "123456");
        type(reset, R.id.reset_password_new, "newpass123");
        type(reset, R.id.reset_password_confirm, "newpass123");
        reset.findViewById(R.id.reset_password_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Invalid verification code provided, please try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        CognitoAuthManager.getInstance(RuntimeEnvironment.getApplication()).signUp("eve@accounts.example.com", "secret123", SIGNED_UP);
        // Chooses a code sure to differ from the mailed one: if the mailed code is 000000 it uses
        // 111111, otherwise 000000.
        String wrong = "000000".equals(StandInUserPools.latestCode("eve@accounts.example.com")) ? "111111" : "000000";
        Activity verify = Robolectric.buildActivity(EmailVerifyActivity.class,
                new Intent().putExtra("EMAIL", "eve@accounts.example.com")).setup().get();
        type(verify, R.id.email_verify_code, wrong);
        verify.findViewById(R.id.email_verify_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Invalid verification code provided, please try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A confirmed user of the sign-in service, made through the app's CognitoAuthManager. */
    private static CognitoAuthManager newUser(String email, String password) {
        CognitoAuthManager auth = CognitoAuthManager.getInstance(RuntimeEnvironment.getApplication());
        auth.signUp(email, password, SIGNED_UP);
        // Each call answers through the main looper, so it is idled before the next step;
        // confirmSignUp needs the code that signUp produced.
        shadowOf(Looper.getMainLooper()).idle();
        auth.confirmSignUp(email, StandInUserPools.latestCode(email), NO_OP);
        shadowOf(Looper.getMainLooper()).idle();
        return auth;
    }

    /** Signs in on the sign-in screen (its email field filled) and waits for the dashboard. */
    private static void signIn(Activity login, String password) throws InterruptedException {
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_sign_in).performClick();
        Intent dashboard = TestApp.waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
    }

    /**
     * Results are ignored; newUser checks nothing and relies on the looper idle and latestCode
     * instead.
     */
    private static final SignUpHandler SIGNED_UP = new SignUpHandler() {
        public void onSuccess(CognitoUser user, SignUpResult result) { }
        public void onFailure(Exception exception) { }
    };

    private static final GenericHandler NO_OP = new GenericHandler() {
        public void onSuccess() { }
        public void onFailure(Exception exception) { }
    };

    /**
     * Sets the text directly with no key events; the id must name an EditText on that screen or
     * the cast fails.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
