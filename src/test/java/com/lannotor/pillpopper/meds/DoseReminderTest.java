/*
 * Exercises the dose alarm and the overdue notification it posts, using Robolectric's alarm and
 * notification shadows. A test either schedules through State.setAlarm and fires the pending
 * intent, or calls DoseAlarmHandler.onReceive directly through alarmFires. It then idles the main
 * looper and reads the notification posted under OVERDUE_NOTIFICATION_ID. The notification's
 * actions are sent to check taking, postponing, privacy mode and re-arming on boot. By name the
 * tests run alarmIsSet, alarmPosts, postponeAll, then privacyMode, so both tests that turn privacy
 * mode on come last.
 */
package com.lannotor.pillpopper.meds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lannotor.pillpopper.android.DoseAlarmHandler;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.HistoryEntry;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.State;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The dose alarm posts the overdue notification; its buttons take or postpone; boot re-arms. */
// The privacy tests run last: a sync one of them leaves pending could otherwise reach the next
// test's account through the shared stand-in server.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class DoseReminderTest {

    /** The id NotificationBarManager posts the overdue notification under. */
    private static final int OVERDUE_NOTIFICATION_ID = 3495234;

    private Application app;
    private State state;

    @Before
    public void setUp() throws Exception {
        Guest.register();
        app = RuntimeEnvironment.getApplication();
        state = AppContext.getInstance(app).getState();
    }

    /**
     * Wraps the app's AlarmManager in its shadow so scheduled alarms can be inspected and peeked.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void alarmPostsOverdueNotificationWhoseTakeAllButtonTakesTheDose() throws Exception {
        Drug drug = Guest.addDailyDrug(state, "Aspirin", 30);
        state.setAlarm(app);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNotNull(alarm);
        // The scheduled pending intent must target DoseAlarmHandler, so sending it runs the
        // handler.
        assertEquals(DoseAlarmHandler.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        alarm.operation.send();
        // Idling the main looper before reading lets any work queued by the handler finish.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(OVERDUE_NOTIFICATION_ID);
        String text = shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("Aspirin"));
        // Exactly two actions: this test shows index 0 takes the dose, and the postpone test shows
        // index 1 postpones it.
        assertEquals(2, shown.actions.length);

        assertTrue(drug.isOverdue());
        shown.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(state.getDrugList().getDrugByGuid(drug.getGuid()).isOverdue());
        // Taking the dose also removes the notification.
        assertNull(shadowOf(nm).getNotification(OVERDUE_NOTIFICATION_ID));

        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Cancels the alarm first, so any alarm seen after the boot broadcast was set by the boot
        // handling.
        manager.cancel(alarms().peekNextScheduledAlarm().operation);
        assertNull(alarms().peekNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(alarms().peekNextScheduledAlarm());
    }

    private Notification alarmFires() {
        // Calls the receiver directly with an intent aimed at DoseAlarmHandler, without going
        // through AlarmManager.
        new DoseAlarmHandler().onReceive(app, new Intent(app, DoseAlarmHandler.class));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(OVERDUE_NOTIFICATION_ID);
    }

    @Test
    public void alarmIsSetAtTheNextDoseTime() throws Exception {
        Guest.addDailyDrug(state, "Aspirin", -120);
        // Expected trigger in GMT seconds: now plus 120 × 60 = 7200 seconds, matching the drug's
        // -120 offset.
        long later = PillpopperTime.now().getGmtSeconds() + 120 * 60;
        state.setAlarm(app);
        // triggerAtTime is in milliseconds, so dividing by 1000 gives seconds; anything under 60
        // seconds apart counts as a match.
        long trigger = alarms().peekNextScheduledAlarm().triggerAtTime / 1000;
        assertTrue(Math.abs(trigger - later) < 60);
    }

    @Test
    public void privacyModeKeepsDrugNamesOutOfTheNotification() throws Exception {
        Guest.addDailyDrug(state, "Aspirin", 30);
        state.setPrivacyMode(true);
        Notification shown = alarmFires();
        // Calling toString on a missing extra would throw, so both texts must be present as well
        // as free of the drug name.
        assertFalse(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Aspirin"));
        assertFalse(shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("Aspirin"));
    }

    @Test
    public void postponeAllPostponesAndTheSecondButtonOfTheSameNotificationIsIgnored() throws Exception {
        Drug drug = Guest.addDailyDrug(state, "Aspirin", 30);
        Notification shown = alarmFires();
        // Postpones first; the take action of the same notification, sent next, must leave no
        // Taken entry.
        shown.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drug.isOverdue());
        shown.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drug.getHistory().getEntriesDateDescending().stream()
                .anyMatch(e -> e.getOp() == HistoryEntry.OpType.Postponed));
        assertTrue(drug.getHistory().getEntriesDateDescending().stream()
                .noneMatch(e -> e.getOp() == HistoryEntry.OpType.Taken));

        // A one-element array lets the lambda count calls; turning privacy mode on must notify
        // listeners exactly once.
        final int[] heard = {0};
        state.getStateNotifier().registerStateUpdatedListener(() -> heard[0]++);
        state.setPrivacyMode(true);
        assertEquals(1, heard[0]);
    }
}
