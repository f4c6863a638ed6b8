/*
 * Performs the same notification-bar button handling for ordered broadcasts, but with no edition
 * check, so every received intent is acted on. It reads the button type and an optional nonce,
 * drops a repeat of the last handled nonce, and then opens the drug list or takes or postpones
 * every listed drug, with State update notifications deferred during the work.
 */
package com.lannotor.pillpopper.android;

import com.lannotor.pillpopper.android.view.PillActionMenu;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.model.State;

import java.util.Arrays;
import java.util.List;

public class NotificationBarOrderedBroadcastHandler extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent tapIntent) {
        String sType = tapIntent.getStringExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE");

        AppContext myAppContext = AppContext.getInstance(ctx);

        State state = myAppContext.getState();
        // Deferred before the nonce check; both the early return and the end of the method resume
        // it.
        state.getStateNotifier().deferUpdates();

        // A missing extra reads as -1 and is never de-duplicated; a nonce equal to the stored one,
        // e.g. a second 7 after 7, stops here, and a new one is saved before any action.
        long nonce = tapIntent.getLongExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_NONCE", -1);
        if (nonce >= 0) {
            if (state.getNotificationNonce() == nonce) {
                // the deferral above ends here too, or later updates would never be heard
                state.getStateNotifier().resumeUpdates();
                return;
            }
            state.setNotificationNonce(nonce);
        }

        if ("com.lannotor.pillpopper.OVERDUE_DRUG_TAPPED".equals(sType)) {
            AppLog.log("Got ordered broadcast from notification bar - launching drug list");
            Intent intent = new Intent(ctx, DrugListFragment.class);
            intent.putExtras(tapIntent);
            // FLAG_ACTIVITY_NEW_TASK is needed because the receiver context is not an activity;
            // the tap's extras travel with the new intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } else if ("com.lannotor.pillpopper.OVERDUE_DRUG_TAKE_ALL".equals(sType)) {
            AppLog.log("Got ordered broadcast from notification bar - taking all");
            // The guid array becomes a fixed-size list backed by the array before it goes to the
            // drug list.
            String[] drugGuids = tapIntent.getStringArrayExtra("com.lannotor.pillpopper.OVERDUE_DRUG_LIST");
            List<String> drugGuidList = Arrays.asList(drugGuids);
            state.getDrugList().takeDoses(drugGuidList, null, myAppContext, null, "", null);
        } else if ("com.lannotor.pillpopper.OVERDUE_DRUG_POSTPONE_ALL".equals(sType)) {
            AppLog.log("Got ordered broadcast from notification bar - postponing all");
            String[] drugGuids = tapIntent.getStringArrayExtra("com.lannotor.pillpopper.OVERDUE_DRUG_LIST");
            List<String> drugGuidList = Arrays.asList(drugGuids);
            // Same DEFAULT_INTERVAL = 600 postpone span as the internal handler.
            state.getDrugList().postponeDoses(drugGuidList, PillActionMenu.DEFAULT_INTERVAL, "", null);
        } else {
            // Unknown types are only logged, though the nonce was already stored above.
            AppLog.log("Got ordered broadcast from notification bar -- unknown content '%s'!", sType);
        }
        state.getStateNotifier().resumeUpdates();
    }
}
