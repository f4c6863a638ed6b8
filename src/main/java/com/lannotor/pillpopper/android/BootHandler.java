/*
 * On a boot broadcast, once the device user is unlocked, reads the shared app state, logs the drug
 * count and sets the dose alarm from that state; while the user is locked it only logs.
 */
package com.lannotor.pillpopper.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.os.UserManagerCompat;

import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppLog;

// Logs boot notifications and the number of stored drugs, and sets the dose alarm again
public class BootHandler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.log("Received got boot notification: scheduling alarms");
        intent.getAction();
		// App state is read only after unlock, because credential-protected storage is not
		// available before then.
		if (UserManagerCompat.isUserUnlocked(context)) {
			AppContext ctx = AppContext.getInstance(context);
			int count = ctx.getState().getDrugList().size();
			AppLog.log(String.format("boot complete; %d drugs read", count));
			ctx.getState().setAlarm(context);
		}
    }   
}
