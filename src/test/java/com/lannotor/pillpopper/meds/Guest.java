package com.lannotor.pillpopper.meds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.DashboardActivity;
import com.lannotor.pillpopper.android.DrugListActivityBase;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.HourMinute;
import com.lannotor.pillpopper.model.PillpopperDay;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.Schedule;
import com.lannotor.pillpopper.model.State;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support of the medication jobs: a guest account made as the app makes it, a drug due at a
 * chosen time, and the taps and results that pass between screens.
 */
final class Guest {

    private Guest() {
    }

    /** Registers a guest from the registration screen; returns the dashboard intent it starts. */
    static Intent register() throws Exception {
        TestApp.setUp();
        // the user allows notifications and exact alarms
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Intent dashboard = TestApp.registerGuest();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        return dashboard;
    }

    /**
     * Adds a drug taken daily at the local time minutesAgo before now: when minutesAgo is
     * positive, in force since two days ago with its dose today overdue; when negative, added now
     * with its first dose due later.
     */
    static Drug addDailyDrug(State state, String name, long minutesAgo) throws Exception {
        long now = PillpopperTime.now().getGmtSeconds();
        long since = (minutesAgo > 0) ? now - 2 * 86400 : now;
        Schedule schedule = new Schedule();
        schedule.setStart(PillpopperDay.today().addDays(-2));
        schedule.getTimeList().addTime(HourMinute.convertLocalToGmt(
                new PillpopperTime(now - minutesAgo * 60).getLocalHourMinute()));
        Drug drug = new Drug(name, null, state.getDrugTypeList(), state.getPersonList());
        drug.setSchedule(schedule);
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        drug.marshal(writer, Drug.MarshalMode.CreateDrug, null);
        writer.close();
        JSONObject json = new JSONObject(out.toString());
        json.put("created", Long.toString(since));
        JSONArray prefs = json.getJSONArray("syncPreferences");
        for (int i = 0; i < prefs.length(); ++i) {
            if ("scheduleBaseline".equals(prefs.getJSONObject(i).optString("key")))
                prefs.getJSONObject(i).put("value", Long.toString(since));
        }
        drug = Drug.parseJSON(State.StateSource.LocalStorage, json, state.getDrugTypeList(),
                state.getPersonList(), null, null, null);
        state.getDrugList().addDrug(drug);
        return drug;
    }

    /** Starts the screen the caller started for a result, and returns that screen. */
    static <T extends Activity> T open(Activity caller, Class<T> screen) {
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Taps a labelled row (its clicks go to the inner container). */
    static void tapRow(Activity screen, int rowId) {
        screen.findViewById(rowId).findViewById(R.id.labelled_container).performClick();
    }

    /** The drug names the list shows, top down. */
    static List<String> names(DrugListActivityBase list) {
        ListView view = list.findViewById(R.id.drugList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            TextView label = view.getAdapter().getView(i, null, view).findViewById(R.id.labelText);
            if (label != null && label.getVisibility() == View.VISIBLE)
                names.add(label.getText().toString());
        }
        return names;
    }

    /** The row of the drug list that shows the drug of that name. */
    static View row(DrugListActivityBase list, String name) {
        ListView view = list.findViewById(R.id.drugList);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            TextView label = row.findViewById(R.id.labelText);
            if (label != null && label.getVisibility() == View.VISIBLE && name.equals(label.getText().toString()))
                return row;
        }
        throw new AssertionError("no row for " + name);
    }

    /** The view of that id in the first row of the list that has one. */
    static View item(ListView list, int id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null && found.getVisibility() == View.VISIBLE && found.hasOnClickListeners())
                return found;
        }
        throw new AssertionError("no row with a visible view " + id);
    }

    /** Clicks the button showing this text in the dialog shown last, then runs the main looper. */
    static void choose(int textId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), dialog.getContext().getString(textId));
        if (button == null)
            throw new AssertionError("no button " + dialog.getContext().getString(textId));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert shown last. */
    static String lastMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Clicks the first item of the menu dialog shown last (the title is child 0), then runs the main looper. */
    static void chooseFirstItem() {
        ViewGroup panel = ShadowDialog.getLatestDialog().findViewById(R.id.menu_panel);
        panel.getChildAt(1).findViewById(R.id.menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Hands the finished screen's result back to the caller that started it. */
    static void reply(Activity caller, Activity finished) {
        assertEquals(true, finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
