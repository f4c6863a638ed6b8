package com.lannotor.pillpopper.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.StandInUserPools;
import com.google.gson.JsonObject;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.DashboardActivity;
import com.lannotor.pillpopper.android.EmailVerifyActivity;
import com.lannotor.pillpopper.android.SignupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
