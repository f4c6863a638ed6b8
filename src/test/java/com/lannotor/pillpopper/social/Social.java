package com.lannotor.pillpopper.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.model.State;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test support of the people jobs: a guest account made as the app makes it, and dialog texts. */
final class Social {

    private Social() {
    }

    static State state() {
        return AppContext.getInstance(RuntimeEnvironment.getApplication()).getState();
    }

    /** The message of the newest alert dialog, or "" when there is none. */
    static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence text = dialog == null ? null : shadowOf(dialog).getMessage();
        return text == null ? "" : text.toString();
    }

    /** Waits for a dialog whose message contains the text. */
    static void waitForDialog(String text) throws Exception {
        TestApp.waitFor(() -> dialogText().contains(text));
    }

    /** Taps the newest dialog's positive button. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
