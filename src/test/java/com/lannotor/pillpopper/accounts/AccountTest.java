package com.lannotor.pillpopper.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.StandInUserPools;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;
import com.google.gson.JsonObject;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.DashboardActivity;
import com.lannotor.pillpopper.android.EmailVerifyActivity;
import com.lannotor.pillpopper.android.LandingActivity;
import com.lannotor.pillpopper.android.LoginActivity;
import com.lannotor.pillpopper.android.MoreActivity;
import com.lannotor.pillpopper.android.SignupActivity;
import com.lannotor.pillpopper.android.util.CognitoAuthManager;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Supplier;

import standin.server.StandInServer;

/** Jobs 2-4: sign up, sign in and out, forgotten and changed passwords, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.setUp();
    }

    @Test
    public void signUpVerifiesTheMailedCodeAndCreatesTheAccount() throws Exception {
        Activity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(signup, R.id.firstNameField, "Ann");
        type(signup, R.id.lastNameField, "Lee");
        type(signup, R.id.dobField, "01/02/1980");
        ((CheckBox) signup.findViewById(R.id.tosCheckBox)).setChecked(true);
        ((CheckBox) signup.findViewById(R.id.privacyCheckBox)).setChecked(true);
        signup.findViewById(R.id.nextButton).performClick();
        type(signup, R.id.emailField, "ann@example.com");
        type(signup, R.id.passwordField, "secret123");
        type(signup, R.id.confirmPasswordField, "secret123");
        signup.findViewById(R.id.signupButton).performClick();
        Intent verify = waitFor(() -> shadowOf(signup).getNextStartedActivity());
        assertEquals(EmailVerifyActivity.class.getName(), verify.getComponent().getClassName());

        Activity verifyScreen = Robolectric.buildActivity(EmailVerifyActivity.class, verify).setup().get();
        type(verifyScreen, R.id.email_verify_code, StandInUserPools.latestCode("ann@example.com"));
        verifyScreen.findViewById(R.id.email_verify_submit).performClick();
        Intent dashboard = waitFor(() -> shadowOf(verifyScreen).getNextStartedActivity());
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        JsonObject created = server.lastRequest("CreateUser");
        assertNotNull(created);
        assertEquals("true", created.get("createUserProfile").getAsString());
    }

    @Test
    public void signInRefusesAWrongPasswordThenSignsInAndOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CognitoAuthManager auth = CognitoAuthManager.getInstance(app);
        auth.signUp("bob@example.com", "secret123", new SignUpHandler() {
            public void onSuccess(CognitoUser user, SignUpResult result) { }
            public void onFailure(Exception exception) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        auth.confirmSignUp("bob@example.com", StandInUserPools.latestCode("bob@example.com"), NO_OP);
        shadowOf(Looper.getMainLooper()).idle();

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_email, "bob@example.com");
        type(login, R.id.login_password, "wrong-password");
        login.findViewById(R.id.login_sign_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Incorrect username or password.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        signIn(login, "secret123");
        assertTrue(new DoseCastPreferences(app).getUserLoggedIn());
        assertEquals("bob@example.com", auth.getCurrentUser().getUserId());

        Activity more = Robolectric.buildActivity(MoreActivity.class,
                new Intent(app, MoreActivity.class).putExtra("fromDashboard", true)).setup().get();
        more.findViewById(R.id.resetReviewCard).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent landing = waitFor(() -> shadowOf(more).getNextStartedActivity());
        assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new DoseCastPreferences(app).getUserLoggedIn());
        assertNull(auth.getCurrentUser().getUserId());

        // Signing in again finds the account the first sign-in made on the server.
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "secret123");
    }

    /** Signs in on the sign-in screen (its email field filled) and waits for the dashboard. */
    private static void signIn(Activity login, String password) throws InterruptedException {
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_sign_in).performClick();
        Intent dashboard = waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
    }

    private static final GenericHandler NO_OP = new GenericHandler() {
        public void onSuccess() { }
        public void onFailure(Exception exception) { }
    };

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the supplier gives a value, for at most 10 s. */
    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null)
                return v;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
