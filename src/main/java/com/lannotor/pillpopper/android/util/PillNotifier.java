/*
 * Posts a new-pill notification under a fresh ID on its own high-importance channel, after
 * announcing the same action, title, message and ID in a broadcast limited to this package.
 * Tapping the notification opens DrugListFragment with those values as extras, and
 * cancelNotification removes a notification by an ID such as the one carried there.
 */
package com.lannotor.pillpopper.android.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.DrugListFragment;

public class PillNotifier
{
    public static final String PILL_CHANNEL_ID ="com.lannotor.pillpopper.pill";
    public static final String PILL_CHANNEL_NAME = "NewPill";


    /**
     * ID is the value that was passed to notify, such as the notificationID extra put on both
     * intents below.
     */
    public static void cancelNotification(Context ctx, int ID)
    {
        AppLog.log("cancelling notification bar");
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ID);
    }

    /**
     *
     * @param mContext Context
     * @param action String
     * @param title String
     * @param msg String
     */
    public static void showNewPillNotification(Context mContext, String action, String title, String msg)
    {

        // Matches "NewPillCreated" in any letter case and replaces the caller's title with the
        // resource string; other actions keep the given title.
        if(action.equalsIgnoreCase("NewPillCreated")){
            title= mContext.getString(R.string.newPillCreatedTitle);
        }
        // One ID is shared by the broadcast, the tap intent and notify, which ties all three to
        // this notification.
        final int notificationID = NotificationIdGenerator.nextNotificationId();

        Intent iReceive = new Intent("com.lannotor.pillpopper.PILL_RECEIVE");
        // Limiting the broadcast to this package means other apps' receivers do not get it; it is
        // sent before the notification is posted.
        iReceive.setPackage(mContext.getPackageName());
        iReceive.putExtra("action", action);
        iReceive.putExtra("title", title);
        iReceive.putExtra("msg", msg);
        iReceive.putExtra("notificationID", notificationID);
        mContext.sendBroadcast(iReceive);

        // The cast keeps the low 32 bits of the millis, so the value can be negative; as a request
        // code it still differs between calls at different millis, which keeps each pending intent
        // separate under FLAG_UPDATE_CURRENT.
        int notifyID = (int) System.currentTimeMillis(); // request code for the pending intent
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        AppContext ctx = AppContext.getInstance(mContext);
        /*********************** The following will make the result to be inserted into the tray *****************************/
        Intent resultIntent = new Intent(ctx.getAndroidContext(), DrugListFragment.class);
        resultIntent.putExtra("action", action);
        resultIntent.putExtra("title", title);
        resultIntent.putExtra("msg", msg);
        resultIntent.putExtra("notificationID", notificationID);
        // If the target is already in the task, the activities above it are cleared instead of a
        // new one being stacked.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, notifyID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Unlike the managed-drug notification, this one is removed when tapped because of
        // setAutoCancel.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext,PILL_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.notificationIcon)
                .setContentIntent(resultPendingIntent)
                .setColor(ContextCompat.getColor(mContext, R.color.accentColor))
                .setAutoCancel(true);

        NotificationChannel mNotificationChannel =
                new NotificationChannel(PILL_CHANNEL_ID, PILL_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        mNotificationChannel.enableLights(true);
        mNotificationChannel.setLightColor(Color.BLUE);
        mNotificationChannel.setShowBadge(true);
        mNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // Must run before notify so PILL_CHANNEL_ID exists; repeating it for an existing ID keeps
        // the user's changes to the channel.
        notificationManager.createNotificationChannel(mNotificationChannel);

        notificationManager.notify(notificationID, mBuilder.build());
    }

}
