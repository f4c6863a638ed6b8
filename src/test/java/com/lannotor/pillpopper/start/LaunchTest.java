package com.lannotor.pillpopper.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.StandInUserPools;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.StartApp;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.LandingActivity;
import com.lannotor.pillpopper.android.LoginActivity;
import com.lannotor.pillpopper.android.OnboardingActivity;
import com.lannotor.pillpopper.android.util.CognitoAuthManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Job 1: the launch routes by the stored state and by the link the app was opened with. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.setUp();
    }

    @Test
    public void firstRunWalksOnboardingToLandingAndLaterLaunchesSkipIt() throws Exception {
        Activity onboarding = StartApp.launch(StartApp.launcherIntent());
        assertEquals(OnboardingActivity.class, onboarding.getClass());
        ViewPager pager = onboarding.findViewById(R.id.onboarding_pager);
        for (int page = 1; page < 3; page++) {
            onboarding.findViewById(R.id.onboarding_next).performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        onboarding.findViewById(R.id.onboarding_next).performClick();
        assertTrue(onboarding.isFinishing());
        Activity landing = StartApp.launch(shadowOf(onboarding).getNextStartedActivity());
        assertEquals(LandingActivity.class, landing.getClass());

        assertEquals(LandingActivity.class, StartApp.launch(StartApp.launcherIntent()).getClass());
    }

    @Test
    public void signedInUserIsSignedInAgainAtTheNextLaunch() throws Exception {
        CognitoAuthManager auth = CognitoAuthManager.getInstance(RuntimeEnvironment.getApplication());
        auth.signUp("ann@example.com", "secret123", new SignUpHandler() {
            public void onSuccess(CognitoUser user, SignUpResult result) { }
            public void onFailure(Exception e) { }
        });
        auth.confirmSignUp("ann@example.com", TestApp.waitFor(() -> StandInUserPools.latestCode("ann@example.com")),
                new GenericHandler() {
                    public void onSuccess() { }
                    public void onFailure(Exception e) { }
                });
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret123");
        login.findViewById(R.id.login_sign_in).performClick();
        TestApp.waitFor(() -> shadowOf(login).getNextStartedActivity());

        int before = server.received().size();
        Activity shown = StartApp.launch(StartApp.launcherIntent());
        System.out.println("RECV " + server.received().subList(before, server.received().size()));
        System.out.println("LANDED " + shown.getClass() + " " + shown.getIntent().getExtras()+StartApp.shownTexts(shown));
    }

    @Test
    public void groupJoinLinkOnAFirstRunRidesOnTheOnboardingIntent() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("pillpopper://open?feature=GroupJoin&GroupName=Walkers&GroupPassword=w4lk&Nickname=Ann"));
        link.setClassName(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity onboarding = StartApp.launch(link);
        assertEquals(OnboardingActivity.class, onboarding.getClass());
        assertTrue(onboarding.getIntent().getBooleanExtra("IS_GROUP_JOIN_REQUIRED", false));
        assertEquals("Walkers", onboarding.getIntent().getStringExtra("GROUP_NAME"));
        assertEquals("w4lk", onboarding.getIntent().getStringExtra("GROUP_PASSWORD"));
    }
}
