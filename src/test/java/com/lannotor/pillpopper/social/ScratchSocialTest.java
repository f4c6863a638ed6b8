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
        com.lannotor.pillpopper.android.SettingsActivity settings = Robolectric.buildActivity(com.lannotor.pillpopper.android.SettingsActivity.class).setup().get();
        android.view.ViewGroup picker = settings.findViewById(R.id.group_picker);
        System.out.println("SCRATCH picker children=" + picker.getChildCount());
        picker.getChildAt(0).findViewById(R.id.root).performClick();
        Intent i = shadowOf(settings).getNextStartedActivity();
        System.out.println("SCRATCH lookup intent=" + i);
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
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SCRATCH info finishing=" + info.isFinishing());
        settings = Robolectric.buildActivity(com.lannotor.pillpopper.android.SettingsActivity.class).setup().get();
        picker = settings.findViewById(R.id.group_picker);
        System.out.println("SCRATCH picker children=" + picker.getChildCount());
        picker.getChildAt(1).findViewById(R.id.root).performClick();
        final com.lannotor.pillpopper.android.SettingsActivity s2 = settings;
        final Intent[] view = new Intent[1];
        try { waitFor(() -> (view[0] = shadowOf(s2).getNextStartedActivity()) != null); } finally {
        System.out.println("SCRATCH dlg=" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()); }
        GroupInfoActivity v = Robolectric.buildActivity(GroupInfoActivity.class, view[0]).setup().get();
        System.out.println("SCRATCH leave vis=" + v.findViewById(R.id.groupLeaveButton).getVisibility() + " join vis=" + v.findViewById(R.id.groupJoinButton).getVisibility());
        v.findViewById(R.id.groupLeaveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("left"));
        System.out.println("SCRATCH msg=" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        System.out.println("SCRATCH groups=" + AppContext.getInstance(RuntimeEnvironment.getApplication()).getState().getGroupMembership().size());
    }
}
