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
import com.google.gson.JsonObject;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.StartApp;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.DrugListFragment;
import com.lannotor.pillpopper.android.GroupInfoActivity;
import com.lannotor.pillpopper.android.LandingActivity;
import com.lannotor.pillpopper.android.LoginActivity;
import com.lannotor.pillpopper.android.OnboardingActivity;
import com.lannotor.pillpopper.android.RendezvousMoveActivity;
import com.lannotor.pillpopper.android.util.CognitoAuthManager;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** The launch routes by the stored state and by the link the app was opened with. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Replaced before each test. Its received() list is indexed by the sign-in test to tell
     * requests made after a given point from earlier ones.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.setUp();
    }

    @Test
    public void firstRunWalksOnboardingToLandingAndLaterLaunchesSkipIt() throws Exception {
        // A fresh set-up is expected to send the launcher intent to onboarding.
        Activity onboarding = StartApp.launch(StartApp.launcherIntent());
        assertEquals(OnboardingActivity.class, onboarding.getClass());
        ViewPager pager = onboarding.findViewById(R.id.onboarding_pager);
        // Two taps on Next move the pager from page 0 to 1, then from 1 to 2, and the page is
        // checked after each tap. The third tap below finishes the activity instead of paging, so
        // three pages are expected.
        for (int page = 1; page < 3; page++) {
            onboarding.findViewById(R.id.onboarding_next).performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        onboarding.findViewById(R.id.onboarding_next).performClick();
        assertTrue(onboarding.isFinishing());
        // The intent that onboarding started as it finished is launched in turn, so the landing
        // screen is reached the way the app reaches it.
        Activity landing = StartApp.launch(shadowOf(onboarding).getNextStartedActivity());
        assertEquals(LandingActivity.class, landing.getClass());

        // A second launcher launch now skips onboarding, which shows that finishing it was stored.
        assertEquals(LandingActivity.class, StartApp.launch(StartApp.launcherIntent()).getClass());
    }

    @Test
    public void signedInUserIsSignedInAgainAtTheNextLaunch() throws Exception {
        // Sign-up and confirmation go through the auth manager the app itself uses. The handlers
        // are empty; the test checks the outcome later, when the login screen starts its next
        // activity.
        CognitoAuthManager auth = CognitoAuthManager.getInstance(RuntimeEnvironment.getApplication());
        auth.signUp("returning@example.com", "secret123", new SignUpHandler() {
            public void onSuccess(CognitoUser user, SignUpResult result) { }
            public void onFailure(Exception e) { }
        });
        // waitFor's result is handed straight to confirmSignUp, so the latest code for this
        // address is used once it is available.
        auth.confirmSignUp("returning@example.com", TestApp.waitFor(() -> StandInUserPools.latestCode("returning@example.com")),
                new GenericHandler() {
                    public void onSuccess() { }
                    public void onFailure(Exception e) { }
                });
        // Signing in through the login screen lets the app store the signed-in account itself.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText("returning@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret123");
        login.findViewById(R.id.login_sign_in).performClick();
        TestApp.waitFor(() -> shadowOf(login).getNextStartedActivity());

        // Request count before the launch. For example, if 5 requests are logged here, the last
        // Sync must sit at index 5 or later to count as one made by this launch.
        int before = server.received().size();
        Activity shown = StartApp.launch(StartApp.launcherIntent());
        // The dashboard opens the reminders list at once and syncs the signed-in account.
        assertEquals(DrugListFragment.class, shown.getClass());
        JsonObject sync = server.lastRequest("Sync");
        // The Sync is found in received() by lastIndexOf, so its position shows it came after
        // sign-in.
        assertTrue(server.received().lastIndexOf(sync) >= before);
        // The synced userId must be the account id the app stored as logged in.
        assertEquals(new DoseCastPreferences(shown).getLoggedInAccountId(), sync.get("userId").getAsString());

        // Links open their screen on top of the drug list: a group's join screen, the device move.
        Activity group = StartApp.launch(link("feature=GroupJoin&GroupName=Riverside%20Clinic&GroupPassword=river2024&Nickname=Ann"));
        assertEquals(GroupInfoActivity.class, group.getClass());
        // The %20 in the link decodes to a space, so the screen must show the decoded group name.
        assertTrue(StartApp.shownTexts(group).contains("Riverside Clinic"));
        // %24 decodes to '$', so the parameter is $sku. Its value must appear on the move screen.
        Activity move = StartApp.launch(link("feature=Family_sync&%24sku=123456"));
        assertEquals(RendezvousMoveActivity.class, move.getClass());
        assertTrue(StartApp.shownTexts(move).contains("123456"));
    }

    @Test
    public void linksOnAFirstRunLeadToOnboarding() throws Exception {
        // On a first run, even a plain share link lands on onboarding instead of its own screen.
        assertEquals(OnboardingActivity.class, StartApp.launch(link("feature=Share")).getClass());
        Activity onboarding = StartApp.launch(link("feature=GroupJoin&GroupName=Walkers&GroupPassword=w4lk&Nickname=Ann"));
        assertEquals(OnboardingActivity.class, onboarding.getClass());
        // The group-join link is not dropped: onboarding's intent carries a join flag, the group
        // name and the password as extras.
        assertTrue(onboarding.getIntent().getBooleanExtra("IS_GROUP_JOIN_REQUIRED", false));
        assertEquals("Walkers", onboarding.getIntent().getStringExtra("GROUP_NAME"));
        assertEquals("w4lk", onboarding.getIntent().getStringExtra("GROUP_PASSWORD"));
    }

    /** A tapped link with this query, sent to the activity the manifest picks for it. */
    private static Intent link(String query) {
        // Asks the package manager which activity resolves this ACTION_VIEW URI and pins the
        // intent to that class, so the launch goes through the manifest's link handler. If nothing
        // resolves, resolveActivity returns null and reading activityInfo throws.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pillpopper://open?" + query));
        return link.setClassName(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }
}
