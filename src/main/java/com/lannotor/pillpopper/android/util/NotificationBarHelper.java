/*
 * Posts or clears one fixed-ID notification telling the user that managed drugs changed, driven by
 * the drug list's latest managed change time. Before posting, the tap intent goes through
 * handleNotificationBarBroadcast. For editions other than KP and GNC, that method stores any
 * notification nonce. Then, depending on a type extra, it flags the intent for a new task or takes
 * or postpones the listed overdue doses while state updates are deferred. The returned intent is
 * wrapped by a TaskStackBuilder into a pending intent and attached to a notification on a
 * high-importance channel that is created on every show.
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

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lannotor.pillpopper.android.DrugListFragment;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.model.State;

import java.util.Arrays;

public class NotificationBarHelper
{
    private static final String CHANNEL_ID ="com.lannotor.pillpopper.ONE";
    private static final String CHANNEL_NAME ="Manage Drug";
    /**
     * Fixed ID, so each notify replaces the previous managed-drug notification and the cancel
     * branch removes it.
     */
    private static final int NOTIFICATION_ID = 598176333;
    /**
     * Used as the type extra and, with a timestamp suffix, as the intent action.
     */
    public static final String ACTION_MANAGED_DRUG_TAPPED = "com.lannotor.pillpopper.MANAGED_DRUG_TAPPED";

    /**
     * Applies the notification-bar action named in the intent's extras and returns the intent.
     */
    private static Intent handleNotificationBarBroadcast(Context context, Intent broadcastIntent)
    {
        AppLog.log("Got internal broadcast from notification bar; sending ordered broadcast");
        AppContext appContext = AppContext.getInstance(context);
        // KP and GNC editions get the intent back untouched, with no nonce update, no dose action
        // and no deferUpdates/resumeUpdates pair.
        switch (appContext.getEdition())
        {
            case KP:
            case GNC:
                return broadcastIntent;
            default:
                break;
        }

        final String notificationBarType = broadcastIntent.getStringExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE");

        AppContext ctx = AppContext.getInstance(context);
        State state = ctx.getState();
        // Paired with resumeUpdates at the end; every branch below falls through to it, so a
        // normal return always releases the deferral.
        state.getStateNotifier().deferUpdates();

        // Update the nonce on the property if present in the intent
        long notificationNonce = broadcastIntent.getLongExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_NONCE", -1L);
        // -1 is the default when the extra is absent, so only a present, non-negative nonce that
        // differs from the stored one is written; for example, no extra gives -1 and the state is
        // left alone.
        if (notificationNonce >= 0 && state.getNotificationNonce() != notificationNonce){
            state.setNotificationNonce(notificationNonce);
        }

        if ("com.lannotor.pillpopper.OVERDUE_DRUG_TAPPED".equals(notificationBarType))
        {
            AppLog.log("Got ordered broadcast from notification bar - launching drug list");
            // A tap changes no state; only the returned intent gets the flag.
            broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else if ("com.lannotor.pillpopper.OVERDUE_DRUG_TAKE_ALL".equals(notificationBarType))
        {
            AppLog.log("Got ordered broadcast from notification bar - taking all");
            String[] overdueDoseStrings = broadcastIntent.getStringArrayExtra("com.lannotor.pillpopper.OVERDUE_DRUG_LIST");
            // Every dose string in the extra is taken in one call, with the remaining arguments
            // null or empty.
            state.getDrugList().takeDoses(Arrays.asList(overdueDoseStrings), null, ctx, null, "", null);
        }
        else if ("com.lannotor.pillpopper.OVERDUE_DRUG_POSTPONE_ALL".equals(notificationBarType))
        {
            AppLog.log("Got ordered broadcast from notification bar - postponing all");
            String[] overdueDoseStrings = broadcastIntent.getStringArrayExtra("com.lannotor.pillpopper.OVERDUE_DRUG_LIST");
            // The same extra list as take-all, postponed by PillActionMenu.DEFAULT_INTERVAL.
            state.getDrugList().postponeDoses(Arrays.asList(overdueDoseStrings), PillActionMenu.DEFAULT_INTERVAL, "", null);
        }
        else
        {
            // Unknown type: we handle it gracefully rather than throwing an error.
            AppLog.log("Got ordered broadcast from notification bar -- unknown content '%s'!", notificationBarType);
        }

        state.getStateNotifier().resumeUpdates();
        return broadcastIntent;
    }

    // Shows the managed-drug-changed notification, or cancels it when there is no managed change
    public static void showManagedDrugNotification(Context context, State state)
    {
        // A null time means no managed change, which selects the cancel branch.
        PillpopperTime latestManagedChangeTime = state.getDrugList().getLatestManagedChangeTime();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (latestManagedChangeTime != null)
        {
            AppLog.log("Popping up managed drug changed notification");

            Intent intent = new Intent(context, DrugListFragment.class);
            intent.removeExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE");
            // The handler below matches none of its three types against this value, so for
            // editions other than KP and GNC it only logs it as unknown; no nonce extra is set
            // here, so its nonce step is skipped too.
            intent.putExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE", ACTION_MANAGED_DRUG_TAPPED);
            // Appending the current millis makes each action distinct, so intents from different
            // calls do not compare equal and each gets its own pending intent even though the
            // request code is always 0.
            intent.setAction(ACTION_MANAGED_DRUG_TAPPED+System.currentTimeMillis());

            // Perform any activity-specific setup on the intent before handing it to the notification bar
            Intent broadcastIntent = handleNotificationBarBroadcast(context, intent);

            // Assemble a back stack for the notification's intent
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
            // This single intent is the whole back stack behind the pending intent.
            taskStackBuilder.addNextIntent(broadcastIntent);

            // Set the FLAG_UPDATE_CURRENT flag to ensure that extras are updated in existing pending intents
            PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            String message = context.getString(R.string.drugManagedChangedText);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            mBuilder.setSmallIcon(R.drawable.notificationIcon);
            mBuilder.setContentTitle(context.getString(R.string.drugManagedTitle))
                    .setContentText(message)
                    .setColor(ContextCompat.getColor(context, R.color.accentColor))
                    .setContentIntent(pendingIntent);

            // The channel must exist before notify posts to CHANNEL_ID; creating it again for an
            // existing ID keeps the user's changes to it, so this runs on every show.
            NotificationChannel mNotificationChannel =
                    new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mNotificationChannel.enableLights(true);
            mNotificationChannel.setLightColor(Color.BLUE);
            mNotificationChannel.setShowBadge(true);
            mNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(mNotificationChannel);
            notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
        else
        {
            // Removes any notification posted under NOTIFICATION_ID; nothing happens if none is
            // showing.
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

}
