package com.lannotor.pillpopper.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.TestApp;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.HourMinute;
import com.lannotor.pillpopper.model.PillpopperDay;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.Schedule;
import com.lannotor.pillpopper.model.State;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;

/** Test support of the support-area jobs: a guest account made as the app makes it, and server set-up. */
final class Support {

    private Support() {
    }

    /** Registers a guest from the registration screen, as the app does; returns its user id. */
    static String guest() throws Exception {
        TestApp.registerGuest();
        return new DoseCastPreferences(RuntimeEnvironment.getApplication()).getUserId();
    }

    /** Another device's account that joined the given group on the server; returns its user id. */
    static String patientOf(StandInServer server, String groupId, String password) throws Exception {
        JsonObject created = post(server, "{\"action\":\"CreateUser\",\"hardwareId\":\"patient-phone\",\"tosAgreed\":true,\"ignoreOldAccounts\":true}");
        String userId = created.get("userId").getAsString();
        post(server, "{\"action\":\"GroupJoin\",\"hardwareId\":\"patient-phone\",\"userId\":\"" + userId
                + "\",\"groupId\":\"" + groupId + "\",\"password\":\"" + password + "\"}");
        return userId;
    }

    /** Joins the guest to a group on the server, and syncs the app so its state shows the membership. */
    static void join(StandInServer server, String userId, String groupId, String password) throws Exception {
        post(server, "{\"action\":\"GroupJoin\",\"userId\":\"" + userId + "\",\"groupId\":\"" + groupId
                + "\",\"password\":\"" + password + "\"}");
        AppContext app = AppContext.getInstance(RuntimeEnvironment.getApplication());
        boolean[] synced = {false};
        app.getState().syncNow(app, false, () -> synced[0] = true);
        TestApp.waitFor(() -> synced[0]);
    }

    /**
     * Starts the screen last asked for, and returns it (started intents are kept app-wide, so
     * those of other screens, such as permission requests, are passed over).
     */
    static <T extends Activity> T open(Activity caller, Class<T> screen) {
        Intent started = shadowOf(caller).getNextStartedActivity();
        while (started != null && (started.getComponent() == null || !screen.getName().equals(started.getComponent().getClassName())))
            started = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), started == null ? null : started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().visible().get();
    }

    /** Adds a daily drug due at the local time one hour from now, in force since two days ago. */
    static Drug addDrugDueInAnHour(String name) {
        State state = AppContext.getInstance(RuntimeEnvironment.getApplication()).getState();
        Schedule schedule = new Schedule();
        schedule.setStart(PillpopperDay.today().addDays(-2));
        schedule.getTimeList().addTime(HourMinute.convertLocalToGmt(
                new PillpopperTime(PillpopperTime.now().getGmtSeconds() + 3600).getLocalHourMinute()));
        Drug drug = new Drug(name, null, state.getDrugTypeList(), state.getPersonList());
        drug.setSchedule(schedule);
        state.getDrugList().addDrug(drug);
        return drug;
    }

    /** The last request the server received on this order-server path, or null. */
    static JsonObject lastOrder(StandInServer server, String path) {
        JsonObject last = null;
        for (JsonObject request : server.received())
            if (request.has("_path") && path.equals(request.get("_path").getAsString()))
                last = request;
        return last;
    }

    static JsonObject post(StandInServer server, String request) throws Exception {
        return post(server, "", request);
    }

    /** Posts a request to the server (its base URL or an order-server path); returns the reply block. */
    static JsonObject post(StandInServer server, String path, String request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"pillpopperRequest\":" + request + "}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("pillpopperResponse");
        }
    }
}
