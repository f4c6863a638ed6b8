package com.lannotor.pillpopper.meds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.DashboardActivity;
import com.lannotor.pillpopper.android.RegistrationActivity;

import org.robolectric.Robolectric;

/** Test support of the medication jobs: a guest account made as the app makes it, and screen results. */
final class Guest {

    private Guest() {
    }

    /** Registers a guest from the registration screen; returns the dashboard intent it starts. */
    static Intent register() throws Exception {
        TestApp.setUp();
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        registration.findViewById(R.id.registrationContinueButton).performClick();
        Intent dashboard = TestApp.waitFor(() -> shadowOf(registration).getNextStartedActivity());
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        return dashboard;
    }

    /** Starts the screen the caller started for a result, and returns that screen. */
    static <T extends Activity> T open(Activity caller, Class<T> screen) {
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Hands the finished screen's result back to the caller that started it. */
    static void reply(Activity caller, Activity finished) {
        assertEquals(true, finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
