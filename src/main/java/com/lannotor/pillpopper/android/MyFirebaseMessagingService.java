/*
 * Receives Firebase Cloud Messaging pushes and new registration tokens. onMessageReceived reads
 * the message's data map, drops messages with no data or no "action" key, logs the rest and passes
 * action, alertTitle and alertMsg to showNotificationForAction. That method picks by action: a
 * sync request runs State.syncNow under a wake lock, trial-expiry actions post a subscription
 * notification with a user ID cut from the action string, new-pill actions post a plain
 * notification, and anything else is only logged. onNewToken stores a refreshed token in
 * DoseCastPreferences.
 */
package com.lannotor.pillpopper.android;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppNotifications;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.model.State;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static DoseCastPreferences prefs;
    private static final String SYNC_REQUIRED_ACTION = "SyncRequired";
    /**
     * The two trial constants are matched with contains, not equals, because the action carries a
     * user ID after an "=", as in "TrialExpired=42".
     */
    private static final String TRIAL_EXPIRED_ACTION = "TrialExpired";
    private static final String TRIAL_GOING_TO_EXPIRE_ACTION = "TrialGoingToExpire";
    public static final String NEW_PILL_CREATED_ACTION = "NewPillCreated";
    private static final String REFILLS_ACTION = "REFILLS";
    private static final String STATUS_CHANGED_ACTION = "StatusChanged";

    // This method will store the refreshed Token in the preferences
    private void saveRefreshedToken (String refreshedToken) {
        DoseCastPreferences prefs = new DoseCastPreferences(getApplicationContext());
        prefs.setFcmToken(refreshedToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        prefs = new DoseCastPreferences(getApplicationContext());
        new StringBuilder().append("RemoteMessage: ").append(remoteMessage.getData().toString());
        if(remoteMessage.getData() == null){
            AppLog.log("NOTIFY: FCM push: got message with null extras!");
        }else if (!remoteMessage.getData().isEmpty()){
            if (remoteMessage.getData().size() > 0) {
                try {
                    // A missing "action" key stops processing here, which also keeps a null action
                    // from reaching showNotificationForAction, where contains would be called on
                    // it.
                    String actionValue = remoteMessage.getData().get("action");
                    if (actionValue == null) {
                        AppLog.log("NOTIFY: FCM push: got message: %s; no action! --aborting", remoteMessage.getData().toString());
                    } else if (remoteMessage.getData().containsKey("groupguid")){
                        AppLog.log("NOTIFY: FCM push: got message: %s; action=%s", remoteMessage.getData().toString(), actionValue);
                        showNotificationForAction(getApplicationContext(), actionValue, remoteMessage.getData().get("alertTitle"), remoteMessage.getData().get("alertMsg"));
                    } else if (actionValue.equalsIgnoreCase(NEW_PILL_CREATED_ACTION)) {
                        AppLog.log("NOTIFY: FCM push: got message: %s; action=%s", remoteMessage.getData().toString(), actionValue);
                        showNotificationForAction(getApplicationContext(), actionValue, remoteMessage.getData().get("alertTitle"), remoteMessage.getData().get("alertMsg"));
                    }
                    else {
                        AppLog.log("NOTIFY: FCM push: got message: %s; action=%s", remoteMessage.getData().toString(), actionValue);
                        showNotificationForAction(getApplicationContext(), actionValue, remoteMessage.getData().get("alertTitle"), remoteMessage.getData().get("alertMsg"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else{
            AppLog.log("NOTIFY: FCM push: got empty extras message");
        }
    }

    // Dispatches a push action: sync, trial-expiry notice or new-pill notice
    public void showNotificationForAction(Context context, String action, String title, String msg){
        AppContext appContext = AppContext.getInstance(context);
        // Tests run in order and the first match wins; a title or message key absent from the data
        // map arrives here as null.
        if (SYNC_REQUIRED_ACTION.equals(action)) {
            // Sync with server
            AppLog.log("NOTIFY: Push asked us to sync");
            // newWakeLock may return null, so each use of the lock is guarded.
            final PowerManager.WakeLock wakeLock = AppUtils.newWakeLock(appContext);
            if (wakeLock != null) {
                // Held at most 20000 ms (20 s); onSyncComplete releases it sooner, and the isHeld
                // check avoids releasing after the timeout already has.
                wakeLock.acquire(20000);
            }
            (appContext.getState()).syncNow(appContext,
                    false,
                    new State.OnSyncComplete() {
                        @Override
                        public void onSyncComplete() {
                            if (wakeLock != null && wakeLock.isHeld()) {
                                wakeLock.release();
                            }
                        }
                    }
            );
        } else if (action.contains(TRIAL_EXPIRED_ACTION) || action.contains(TRIAL_GOING_TO_EXPIRE_ACTION)) {
            AppLog.log("NOTIFY: Push asked us to show account page as trial expired.");
            final PowerManager.WakeLock wakeLock = AppUtils.newWakeLock(appContext);
            if (wakeLock != null) {
                // Nothing in this branch releases the lock, so the 20 s timeout is what ends it.
                wakeLock.acquire(20000);
            }
            // Takes everything after the first "=": "TrialExpired=42" gives "42"; with no "=",
            // indexOf returns -1, so the substring starts at 0 and the whole action is used.
            String userID = action.substring(action.indexOf("=") + 1);
            // display notification in notification bar
            AppNotifications.showSubscriptionNotification(context, appContext.getState(), userID, action, title, msg);
        } else if (NEW_PILL_CREATED_ACTION.equals(action)) {
            AppLog.log("NOTIFY: Push asked us to sync");
            // Posts a plain notification with the pushed title and message; no sync runs in this
            // branch.
            AppNotifications.showNotification(context, action, title, msg);
        }else {
            AppLog.log("NOTIFY: got message with unknown action '%s'!", action);
        }
    }

    // Token will be received here when it is refreshed
    @Override
    public void onNewToken(@NonNull String s) {
        // Called by Firebase when the registration token changes; the value is only stored
        // locally.
        saveRefreshedToken(s);
    }
}
