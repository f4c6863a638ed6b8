/*
 * Takes a new user from the landing screen through registration to the dashboard and checks what
 * reached the server and what was stored locally. The server recorded both a CreateUser and a Sync
 * request, the userId in that Sync matches the one saved in preferences, and guest mode is on.
 */
package com.lannotor.pillpopper.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.DashboardActivity;
import com.lannotor.pillpopper.android.LandingActivity;
import com.lannotor.pillpopper.android.RegistrationActivity;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** A guest registers from the landing screen (CreateUser, then the first Sync). */
@RunWith(RobolectricTestRunner.class)
public class GuestUseTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Kept so the test can read the requests the server recorded with lastRequest.
        server = TestApp.setUp();
    }

    @Test
    public void guestCreatesAnAccountSyncsAndLandsOnTheDashboard() throws Exception {
        Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.registerLink).performClick();
        // Read at once, without waiting, because the register link starts its screen from the
        // click itself.
        Intent register = shadowOf(landing).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), register.getComponent().getClassName());

        Activity registration = Robolectric.buildActivity(RegistrationActivity.class, register).setup().get();
        registration.findViewById(R.id.registrationContinueButton).performClick();
        // The continue button starts the dashboard only after its server calls, so the started
        // intent is waited for.
        Intent dashboard = TestApp.waitFor(() -> shadowOf(registration).getNextStartedActivity());
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());

        JsonObject created = server.lastRequest("CreateUser");
        JsonObject sync = server.lastRequest("Sync");
        assertNotNull(created);
        assertNotNull(sync);
        DoseCastPreferences prefs = new DoseCastPreferences(registration);
        // The account sent with the first Sync is the one the app saved as its own.
        assertEquals(sync.get("userId").getAsString(), prefs.getUserId());
        assertEquals(true, prefs.isGuestMode());
        // The dashboard is built from the intent it was started with, so the test fails if it
        // throws while starting up.
        Robolectric.buildActivity(DashboardActivity.class, dashboard).setup();
    }
}
