/*
 * Handles each dose alarm broadcast by recomputing the schedule in the shared app state, resetting
 * and redrawing the notification bar, and asking any open drug list to refresh.
 */
package com.lannotor.pillpopper.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.NotificationBarManager;
import com.lannotor.pillpopper.model.State;

public class DoseAlarmHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.info("Dose alarm running");

        State state = AppContext.getInstance(context).getState();

        // Regenerate the schedule and update the notification bar.
        state.recomputeSchedule();
        
        NotificationBarManager.resetNotificationState();
        NotificationBarManager.updateNotificationBar(context, state);
        
        // Update any active drug list.
        DrugListActivityBase.sendRefreshBroadcast(context);

        // Runs last, so the alarm is set from the freshly recomputed schedule.
        state.setAlarm(context);
    }

}
