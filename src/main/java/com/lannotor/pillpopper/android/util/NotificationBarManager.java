/*
 * Maintains one overdue-dose notification under a fixed id. It collects overdue active drugs from
 * State, drops doses at or before the stored group join time when one is set, sorts them, and then
 * cancels the notification or posts it. The static lastNotificationMessage holds the signature of
 * the last posted set, so an unchanged set is not posted again; cancelling and
 * resetNotificationState clear it. Tap targets depend on whether the user is logged in. Logged-in
 * users can also get Take all and Postpone all buttons, routed to
 * NotificationBarInternalBroadcastHandler with a shared random nonce. Each tap intent is passed
 * through handleNotificationBroadcast while the notification is built.
 */
package com.lannotor.pillpopper.android.util;

import com.lannotor.pillpopper.android.view.PillActionMenu;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.lannotor.pillpopper.android.DashboardActivity;
import com.lannotor.pillpopper.android.DrugListFragment;
import com.lannotor.pillpopper.android.LandingActivity;
import com.lannotor.pillpopper.android.NotificationBarInternalBroadcastHandler;
import com.lannotor.pillpopper.android.view.OverdueDoseDialog;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.lannotor.pillpopper.R;

/**
 * Manages the overdue dose notification bar.
 */
public class NotificationBarManager {

    /**
     * id of the overdue dose notification
     */
    private static final int NOTIFICATION_ID_OVERDUE = 3495234;
    /**
     * These action strings are also the values of the NOTIFICATION_BAR_TYPE extra that
     * handleNotificationBroadcast switches on.
     */
    public static final String ACTION_OVERDUE_DRUG_TAPPED = "com.lannotor.pillpopper.OVERDUE_DRUG_TAPPED";
    public static final String ACTION_OVERDUE_DRUG_TAKE_ALL = "com.lannotor.pillpopper.OVERDUE_DRUG_TAKE_ALL";
    public static final String ACTION_OVERDUE_DRUG_POSTPONE_ALL = "com.lannotor.pillpopper.OVERDUE_DRUG_POSTPONE_ALL";
    /**
     * Extra holding, as a String array, the guids of the doses the notification shows.
     */
    public static final String EXTRA_OVERDUE_DRUG_LIST = "com.lannotor.pillpopper.OVERDUE_DRUG_LIST";
    /**
     * Channel id for reminders; its sound, vibration and lights are set when
     * postOverdueNotification creates the channel.
     */
    public static final String CHANNEL_ID_REMINDER = "com.lannotor.pillpopper.TWO";
    private static final String CHANNEL_NAME_MEDICATION_REMINDER = "Medication Reminder";
    /**
     * Patient type for which updateNotificationBar neither posts nor cancels anything.
     */
    private static final String PATIENT_TYPE_OUT_PATIENT = "OUT_PATIENT";

    /**
     * Signature of the overdue set last posted. Null means the next non-empty set is always
     * posted. It lives in a static field, so it is shared process-wide and is lost when the
     * process ends.
     */
    private static String lastNotificationMessage = null;

    /**
     * Updates the overdue dose notification unless the patient type is out-patient.
     *
     * @param context
     * @param currState
     */
    public static void updateNotificationBar(Context context, State currState) {
        AppLog.info("Inside updateNotificationBar");
        DoseCastPreferences doseCastPreferences = new DoseCastPreferences(context);

        // getPatientType must not return null, since equals is called on it. For out-patients an
        // existing overdue notification is left as it is.
        String patientType=doseCastPreferences.getPatientType();
        if(!patientType.equals(PATIENT_TYPE_OUT_PATIENT)) {
            postOverdueNotification(context, currState);
        }
    }

    /**
     * Forgets the last posted message so the next update posts the notification again.
     */
    public static void resetNotificationState() {
        lastNotificationMessage = null;
    }

    /**
     * Cancels the overdue dose notification.
     *
     * @param context
     */
    public static void cancelOverdueNotification(Context context) {
        AppLog.info("cancelling notification bar-OverDues");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID_OVERDUE);
        // Clearing the signature makes the next non-empty set post again, even when it matches the
        // set just cancelled.
        lastNotificationMessage = null;
    }

    /**
     * For in-app responses to the overdue pane notification bar, act directly on the state and models.
     *
     * @param context
     * @param intentFromNotificationBar
     */
    private static Intent handleNotificationBroadcast(Context context, Intent intentFromNotificationBar) {
        AppLog.info("Got internal broadcast from notification bar; sending ordered broadcast");

        AppContext appSession = AppContext.getInstance(context);
        // For the KP and GNC editions the intent is returned untouched: no flag is added and no
        // state changes.
        switch (appSession.getEdition()) {
            case KP:
            case GNC:
                return intentFromNotificationBar;
            default:
                String broadcastType = intentFromNotificationBar.getStringExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE");

                State currState = appSession.getState();
                // Updates are deferred here and resumed after the branch below, so every branch
                // between them, including the unknown-type one, reaches resumeUpdates.
                currState.getStateNotifier().deferUpdates();

                /* transfer the nonce from this intent into the state object here */
                long nonce = intentFromNotificationBar.getLongExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_NONCE", -1L);
                if (nonce >= 0 && currState.getNotificationNonce() != nonce) {
                    currState.setNotificationNonce(nonce);
                }
                if (ACTION_OVERDUE_DRUG_TAPPED.equals(broadcastType)) {
                    AppLog.info("Got ordered broadcast from notification bar - launching drug list");
                    // The flag goes on the same intent that is returned, so the caller's
                    // PendingIntent starts it in a new task.
                    intentFromNotificationBar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (ACTION_OVERDUE_DRUG_TAKE_ALL.equals(broadcastType)) {
                    AppLog.info("Got ordered broadcast from notification bar - taking all");
                    // The guid-list extra must be present, because Arrays.asList throws on a null
                    // array.
                    List<String> drugListGuid = Arrays.asList(intentFromNotificationBar.getStringArrayExtra(EXTRA_OVERDUE_DRUG_LIST));
                    currState.getDrugList().takeDoses(drugListGuid, null, appSession, null, "", null); // this will cause updates to be sent, so needs to be deferred
                } else if (ACTION_OVERDUE_DRUG_POSTPONE_ALL.equals(broadcastType)) {
                    AppLog.info("Got ordered broadcast from notification bar - postponing all");
                    List<String> drugListGuid = Arrays.asList(intentFromNotificationBar.getStringArrayExtra(EXTRA_OVERDUE_DRUG_LIST));
                    // Each listed dose is postponed by PillActionMenu.DEFAULT_INTERVAL.
                    currState.getDrugList().postponeDoses(drugListGuid, PillActionMenu.DEFAULT_INTERVAL, "", null); // this will cause updates to be sent, so needs to be deferred
                } else {
                    AppLog.info("Got ordered broadcast from notification bar -- unknown content '%s'!", broadcastType);
                }

                currState.getStateNotifier().resumeUpdates();
                return intentFromNotificationBar;
        }
    }

    /**
     * builds or updates the system tray panel
     *
     * @param context
     * @param currState
     */
    private static void postOverdueNotification(Context context, State currState) {
        // Every exception is printed and swallowed, so the caller never sees a failure.
        try {
            NotificationCompat.Builder notificationBuilderNew = null;

            final String DEFAULT = "default";
            final String SILENCE = "silence";

            DoseCastPreferences doseCastPreferences = new DoseCastPreferences(context);
            ArrayList<Drug> overdueDrugs = new ArrayList<>();
            ArrayList<Drug> newOverDueDrugs = new ArrayList<>();
            List<String> drugList = new ArrayList<>();
            long currentTimeStamp = System.currentTimeMillis() / 1000;

            // drugList is filled here; doses dropped by the join-time filter below are removed
            // from it, so the Take all and Postpone all actions carry only the doses shown.
            for (Drug drug : currState.getDrugList().getActive()) {
                if (drug.isOverdue()) {
                    overdueDrugs.add(drug);
                    drugList.add(drug.getGuid());
                }
            }
            // A join time of -1 turns the filter off. Otherwise a dose stays only if its expected
            // next scheduled time, in GMT seconds, is strictly after the join time. For example,
            // join time 1000 keeps a dose at 1001 but drops one at 1000 and removes its guid from
            // drugList.
            if (doseCastPreferences.getGroupJoinTime() != -1) {
                for (int b = 0; b < overdueDrugs.size(); b++) {
                    Gson gson = new Gson();
                    String listString = gson.toJson(overdueDrugs.get(b)._getExpectedNextScheduledTime().getGmtSeconds());
                    AppLog.info("OverdueDrug GMT Seconds " + listString);
                    if (overdueDrugs.get(b)._getExpectedNextScheduledTime().getGmtSeconds() > doseCastPreferences.getGroupJoinTime()) {
                        AppLog.info("OverdueDrug GMT Seconds conditions is true");
                        newOverDueDrugs.add(overdueDrugs.get(b));
                    } else {
                        AppLog.info("OverdueDrug GMT Seconds conditions is false");
                        drugList.remove(overdueDrugs.get(b).getGuid());
                    }
                }
                overdueDrugs = new ArrayList<>();
                overdueDrugs = newOverDueDrugs;
                newOverDueDrugs = null;
                Gson gson = new Gson();
                String listString = gson.toJson(overdueDrugs);
                AppLog.info("OverdueDrug GMT Seconds new List " + listString);
            }
            // Sorting comes before both the empty check and the signature, so the signature and
            // the listed names follow the overdue-time comparator order.
            Collections.sort(overdueDrugs, Drug.getByOverdueTimeComparator());
            // An empty set cancels the notification and, through cancelOverdueNotification, clears
            // the signature.
            if (overdueDrugs.size() == 0) {
                cancelOverdueNotification(context);
                return;
            }

            String newMessage = OverdueDoseDialog.getOverdueSignature(overdueDrugs);
            // A signature equal to the last posted one returns early, so an unchanged set does not
            // alert again.
            if (lastNotificationMessage != null && lastNotificationMessage.equals(newMessage)) {
                return;
            } else {
                lastNotificationMessage = newMessage;
            }

            AppLog.info("Creating notification bar message for %d doses", overdueDrugs.size());
            // The count goes into OVERDUE_TITLE_FORMAT with the singular word for 1 and the plural
            // word for 2 or more; for example, 3 overdue doses use DOSES_PLURAL.
            String titleStr = String.format(context.getString(R.string.OVERDUE_TITLE_FORMAT),
                    overdueDrugs.size(), context.getString(overdueDrugs.size() > 1 ? R.string.DOSES_PLURAL : R.string.DOSE_SINGULAR));

            // builder holds the collapsed text of comma-separated names, and spanBuilder holds the
            // expanded text with one line per entry. In privacy mode builder stays empty.
            StringBuilder builder = new StringBuilder(), spanBuilder = new StringBuilder();

            if (currState.getPrivacyMode()) {
                // in privacy mode: do not show drug name or dose size
                TreeMap<PillpopperTime, Integer> drugCounts = new TreeMap<>();

                for (Drug drug : overdueDrugs) {
                    final PillpopperTime overdueTime = drug.getOverdueDate();
                    if (drugCounts.containsKey(overdueTime)) {
                        int currentVal = drugCounts.get(overdueTime);
                        drugCounts.put(overdueTime, currentVal + 1);
                    } else {
                        drugCounts.put(overdueTime, 1);
                    }
                }

                for (Map.Entry<PillpopperTime, Integer> entry : drugCounts.entrySet()) {
                    spanBuilder.append(String.format("%s: %d %s\n", PillpopperTime.getLocalizedAdaptiveString(entry.getKey(),
                            R.string.ADAPTIVE_TIME_FORMAT, context), entry.getValue(),
                            context.getString(entry.getValue() > 1 ? R.string.DOSES_PLURAL : R.string.DOSE_SINGULAR)));
                }

            } else {
                boolean isFirstDrug = true;
                for (Drug drug : overdueDrugs) {
                    if (!isFirstDrug) {
                        builder.append(", ");
                    }
                    builder.append(drug.getName());

                    spanBuilder.append(String.format("%s: %s\n", PillpopperTime.getLocalizedAdaptiveString(drug.getOverdueDate(),
                            R.string.ADAPTIVE_TIME_FORMAT, context),
                            drug.getDoseNameAndDosage()));
                    isFirstDrug = false;
                }

            }
            // preference state strings are built but not logged
            new StringBuilder().append("isGuestMode: ").append(doseCastPreferences.isGuestMode());
            new StringBuilder().append("isLogin: ").append(doseCastPreferences.getUserLoggedIn());
            new StringBuilder().append("isOnboardingStatus: ").append(doseCastPreferences.getOnboardingStatus());
            new StringBuilder().append("actual condition: ").append(doseCastPreferences.getOnboardingStatus() && (doseCastPreferences.isGuestMode() || doseCastPreferences.getUserLoggedIn()));
            Intent intent = null;
            // This tap intent is used only for a logged-in user whose notification has no action
            // buttons; the other branches build their own.
            if (doseCastPreferences.getUserLoggedIn()) {
                intent = new Intent(context, DrugListFragment.class);
            } else {
                intent = new Intent(context, LandingActivity.class);
            }

            intent.removeExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE");
            intent.putExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE", ACTION_OVERDUE_DRUG_TAPPED);
            intent.setAction(ACTION_OVERDUE_DRUG_TAPPED + System.currentTimeMillis()); // timestamp keeps each action distinct
            // For editions other than KP and GNC this only adds FLAG_ACTIVITY_NEW_TASK, since the
            // type is the tapped action; no dose is taken or postponed here.
            intent = handleNotificationBroadcast(context, intent);


            // addParentStack puts the parent chain declared for DashboardActivity beneath the
            // target, so back navigation from the tap goes through it.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(DashboardActivity.class);
            stackBuilder.addNextIntent(intent);
            // The timestamped action keeps this intent from matching earlier ones, so request code
            // 0 with FLAG_UPDATE_CURRENT still yields a fresh PendingIntent.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Math.random() returns a value in [0, 1), so the nonce is non-negative and passes the
            // nonce >= 0 check in handleNotificationBroadcast. Both buttons of one post carry the
            // same value.
            long nonce = (long) (Math.random() * Long.MAX_VALUE); // nonce for this notification

            if (doseCastPreferences.getUserLoggedIn()) {
                Intent takeAllIntent = new Intent(context, NotificationBarInternalBroadcastHandler.class);
                takeAllIntent.removeExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_NONCE");
                takeAllIntent.putExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_NONCE", nonce);
                takeAllIntent.removeExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE");
                takeAllIntent.putExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE", ACTION_OVERDUE_DRUG_TAKE_ALL);
                // Both buttons carry the guid list left after the join-time filter, matching the
                // doses shown.
                takeAllIntent.putExtra(EXTRA_OVERDUE_DRUG_LIST, drugList.toArray(new String[drugList.size()]));
                takeAllIntent.setAction(ACTION_OVERDUE_DRUG_TAKE_ALL + System.currentTimeMillis()); // timestamp keeps each action distinct
                // Both buttons use request code 0; their different action strings keep the two
                // PendingIntents apart.
                PendingIntent takeAllPendingIntent = PendingIntent.getBroadcast(context, 0, takeAllIntent,
                        PendingIntent.FLAG_IMMUTABLE);
                Intent postponeAllIntent = new Intent(context, NotificationBarInternalBroadcastHandler.class);
                postponeAllIntent.removeExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_NONCE");
                postponeAllIntent.putExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_NONCE", nonce);
                postponeAllIntent.removeExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE");
                postponeAllIntent.putExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE", ACTION_OVERDUE_DRUG_POSTPONE_ALL);
                postponeAllIntent.putExtra(EXTRA_OVERDUE_DRUG_LIST, drugList.toArray(new String[drugList.size()]));
                postponeAllIntent.setAction(ACTION_OVERDUE_DRUG_POSTPONE_ALL + System.currentTimeMillis()); // timestamp keeps each action distinct
                PendingIntent postponeAllPendingIntent = PendingIntent.getBroadcast(context, 0, postponeAllIntent,
                        PendingIntent.FLAG_IMMUTABLE);

                Intent drugListIntent = new Intent(context, DrugListFragment.class);
                drugListIntent.removeExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE");
                drugListIntent.putExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE", ACTION_OVERDUE_DRUG_TAPPED);
                drugListIntent.setAction(ACTION_OVERDUE_DRUG_TAPPED + System.currentTimeMillis()); // timestamp keeps each action distinct
                // The returned intent is reassigned to intent, but pendingIntent built above still
                // wraps the earlier one.
                intent = handleNotificationBroadcast(context, drugListIntent);

                TaskStackBuilder drugListStackBuilder = TaskStackBuilder.create(context);
                drugListStackBuilder.addParentStack(DrugListFragment.class);
                drugListStackBuilder.addNextIntent(intent);
                PendingIntent drugListPendingIntent = drugListStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // Action buttons appear only when the state asks for them; that branch also taps
                // through drugListPendingIntent instead of pendingIntent.
                if (currState.getShowActionInNotification()) {
                    // Auto-cancel is off in every variant, so a tap does not dismiss the
                    // notification; it stays until it is cancelled or replaced.
                    notificationBuilderNew = new NotificationCompat.Builder(context, CHANNEL_ID_REMINDER)
                            .setContentTitle(titleStr)
                            .setContentText(builder.toString())
                            .setSmallIcon(R.drawable.NOTIFICATION_ICON)
                            .setContentIntent(drugListPendingIntent)
                            .setAutoCancel(false)
                            .setColor(ContextCompat.getColor(context, R.color.ACCENT_COLOR))
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(spanBuilder.toString()))
                            .addAction(R.drawable.TAKE_ALL_ACTION_ICON, context.getString(R.string.TAKE_ALL_ACTION_LABEL), takeAllPendingIntent)
                            .addAction(R.drawable.POSTPONE_ALL_ACTION_ICON, context.getString(R.string.POSTPONE_ALL_ACTION_LABEL), postponeAllPendingIntent);
                } else {
                    notificationBuilderNew = new NotificationCompat.Builder(context, CHANNEL_ID_REMINDER)
                            .setContentTitle(titleStr)
                            .setContentText(builder.toString())
                            .setSmallIcon(R.drawable.NOTIFICATION_ICON)
                            .setContentIntent(pendingIntent)
                            .setColor(ContextCompat.getColor(context, R.color.ACCENT_COLOR))
                            .setAutoCancel(false)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(spanBuilder.toString()));

                }
            } else {
                // Logged-out users get no action buttons, and a tap opens LandingActivity on top
                // of DrugListFragment's declared parent chain.
                Intent landingIntent = new Intent(context, LandingActivity.class);
                landingIntent.removeExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE");
                landingIntent.putExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE", ACTION_OVERDUE_DRUG_TAPPED);
                landingIntent.setAction(ACTION_OVERDUE_DRUG_TAPPED + System.currentTimeMillis()); // timestamp keeps each action distinct
                landingIntent = handleNotificationBroadcast(context, landingIntent);


                TaskStackBuilder landingStackBuilder = TaskStackBuilder.create(context);
                landingStackBuilder.addParentStack(DrugListFragment.class);
                landingStackBuilder.addNextIntent(landingIntent);
                PendingIntent landingPendingIntent = landingStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                notificationBuilderNew = new NotificationCompat.Builder(context, CHANNEL_ID_REMINDER)
                        .setContentTitle(titleStr)
                        .setContentText(builder.toString())
                        .setSmallIcon(R.drawable.NOTIFICATION_ICON)
                        .setContentIntent(landingPendingIntent)
                        .setColor(ContextCompat.getColor(context, R.color.ACCENT_COLOR))
                        .setAutoCancel(false)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(spanBuilder.toString()));


            }

            // The sound setting is read as default, silence, or otherwise a URI string. Default is
            // set on the builder, and a custom URI is set on the channel.
            String audioName = currState.getReminderSound();
            if (currState.getReminderVibration()) {
                // The pattern alternates off and on durations in milliseconds, starting with a 100
                // ms delay.
                notificationBuilderNew.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            }
            // The builder's green light blinks 300 ms on and 1000 ms off. The channel below uses
            // blue, and where channels apply, the channel's light setting is the one used.
            notificationBuilderNew.setLights(Color.GREEN, 300, 1000);
            notificationBuilderNew.setPriority(NotificationCompat.PRIORITY_HIGH);
            try {
                if (DEFAULT.equals(audioName)) {
                    notificationBuilderNew.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                } else if (SILENCE.equals(audioName)) {
                    // silence: no sound is set
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            NotificationManager mNotificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = null;
            // Re-creating an existing channel does not change its sound, vibration or lights, so a
            // sound or vibration chosen after the channel was first created does not reach it.
            notificationChannel = new NotificationChannel(CHANNEL_ID_REMINDER, CHANNEL_NAME_MEDICATION_REMINDER, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            if (currState.getReminderVibration()) {
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationChannel.enableVibration(true);
            }
            notificationChannel.setShowBadge(true);
            if (DEFAULT.equals(audioName)) {
                // do nothing
            } else if (SILENCE.equals(audioName)) {
                // do nothing
            } else {
                // custom sound from the stored uri
                try {
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                            .build();


                    // Uri.parse accepts any string. If building the attributes fails, the error is
                    // printed and the channel gets no custom sound.
                    notificationChannel.setSound(Uri.parse(audioName), audioAttributes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            mNotificationManager.createNotificationChannel(notificationChannel);

            Notification noti = notificationBuilderNew.build();
            // FLAG_INSISTENT repeats the alert sound until the notification is cancelled or the
            // notification shade is opened.
            if (currState.getContinuousAlarm()) {
                noti.flags |= Notification.FLAG_INSISTENT;
            }
            // Posting under the fixed id replaces any earlier overdue notification.
            mNotificationManager.notify(NOTIFICATION_ID_OVERDUE, noti);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
