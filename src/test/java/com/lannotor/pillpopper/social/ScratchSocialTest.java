package com.lannotor.pillpopper.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.GroupInfoActivity;
import com.lannotor.pillpopper.android.GroupLookupActivity;
import com.lannotor.pillpopper.android.RegistrationActivity;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ScratchSocialTest {

    static void waitFor(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cond.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        TestApp.setUp();
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        reg.findViewById(R.id.registrationContinueButton).performClick();
        DoseCastPreferences prefs = new DoseCastPreferences(RuntimeEnvironment.getApplication());
        waitFor(() -> prefs.isGuestMode() && prefs.getUserId() != null && !prefs.getUserId().isEmpty());
        System.out.println("SCRATCH userId=" + prefs.getUserId() + " state acct=" + AppContext.getInstance(RuntimeEnvironment.getApplication()).getState().getAccountId());
    }

    @Test
    public void join() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupLookupActivity.class);
        i.putExtra("KEY_RESULTCODE", 5); i.putExtra("KEY_GROUP_NAME", ""); i.putExtra("KEY_GROUP_PASSWORD", ""); i.putExtra("KEY_NICKNAME", "");
        GroupLookupActivity lookup = Robolectric.buildActivity(GroupLookupActivity.class, i).setup().get();
        ((EditText) lookup.findViewById(R.id.group_code_input)).setText("Riverside Clinic");
        lookup.findViewById(R.id.join_button).performClick();
        waitFor(() -> lookup.isFinishing());
        Intent next = shadowOf(lookup).getNextStartedActivity();
        System.out.println("SCRATCH next=" + next);
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, next).setup().get();
        ((EditText) info.findViewById(R.id.groupPassword)).setText("river2024");
        ((EditText) info.findViewById(R.id.groupNickname)).setText("Sam");
        info.findViewById(R.id.groupJoinButton).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
            && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Riverside"));
        System.out.println("SCRATCH msg=" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        System.out.println("SCRATCH groups=" + AppContext.getInstance(RuntimeEnvironment.getApplication()).getState().getGroupMembership().size());
    }
}
