/*
 * Posts two kinds of system notification. The subscription notice always uses one fixed id, so a
 * newer one replaces the older one, and cancelSubscriptionNotification removes it. General
 * notifications each get a fresh id from NotificationIdGenerator, so they stack. Both paths first
 * send an in-app NOTIFICATION_RECEIVE broadcast, then build a PendingIntent aimed at
 * DrugListFragment, register a high-importance channel and post. The subscription path also stores
 * the group id, action and message in DoseCastPreferences and sets the pop-up flag, so later
 * readers of those preferences see the latest values.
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

import com.lannotor.pillpopper.android.DrugListFragment;
import com.lannotor.pillpopper.model.State;

import com.lannotor.pillpopper.R;

public class AppNotifications {
    public static final String ACTION_MANAGED_DRUG_TAPPED = "com.lannotor.pillpopper.MANAGED_DRUG_TAPPED";
    private static final String CHANNEL_NAME_SUBSCRIPTION = "Subscription";
    private static final String CHANNEL_ID_SUBSCRIPTION = "com.lannotor.pillpopper.Three";
    /**
     * Fixed id shared by the show and cancel methods, so at most one subscription notification
     * exists at a time.
     */
    private static final int NOTIFICATION_ID_SUBSCRIPTION = 598176334;

    /**
     * Removes only the notification posted under the fixed subscription id; notifications from
     * showNotification use generated ids and are not affected.
     */
    public static void cancelSubscriptionNotification(Context context) {
        AppLog.info("cancelling notification bar- NotificationBar_SubscriptionTrialExpiration");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID_SUBSCRIPTION);

    }

    /**
     * Stores the group id, action and message in preferences and sets the pop-up flag before
     * anything is posted; currState is not read here.
     */
    public static void showSubscriptionNotification(Context context, State currState, String groupid, String action, String title, String msg) {
        // The broadcast carries no extras, so receivers get only the signal that a notification
        // arrived.
        Intent i = new Intent("com.lannotor.pillpopper.NOTIFICATION_RECEIVE");
        context.sendBroadcast(i);
        DoseCastPreferences doseCastPreferences = new DoseCastPreferences(context);
        doseCastPreferences.setGroupExpiredNeedToShowPopUp(true);
        doseCastPreferences.setActionType(action);
        doseCastPreferences.setNotiMessage(msg);
        doseCastPreferences.setGroupId(groupid);
        // The cast keeps the low 32 bits of the millisecond clock, so the request code can be
        // negative.
        int requestID = (int) System.currentTimeMillis(); //unique requestID to differentiate between various notification with same NotifId
        NotificationCompat.Builder notificationBuilderNew = null;
        int notificationId = NOTIFICATION_ID_SUBSCRIPTION;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AppContext appSession = AppContext.getInstance(context);
        Intent resultIntent = new Intent(appSession.getAndroidContext(), DrugListFragment.class);
        resultIntent.putExtra("groupid", groupid);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, and
        // FLAG_IMMUTABLE stops the receiving side from altering them.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String subscription_message = context.getString(R.string.SUBSCRIPTION_MESSAGE);
        notificationBuilderNew = new NotificationCompat.Builder(context, CHANNEL_ID_SUBSCRIPTION)
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.NOTIFICATION_ICON)
                .setContentIntent(resultPendingIntent)
                .setColor(ContextCompat.getColor(context, R.color.ACCENT_COLOR))
                .setAutoCancel(true);

        NotificationChannel notificationChannel = null;
        // Creating a channel whose id already exists does not change its importance, lights or
        // badge, so these settings apply only when the channel is first created.
        notificationChannel = new NotificationChannel(CHANNEL_ID_SUBSCRIPTION, CHANNEL_NAME_SUBSCRIPTION, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setShowBadge(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        nm.createNotificationChannel(notificationChannel);

        Notification noti = notificationBuilderNew.build();
        // Reusing the fixed id replaces an earlier subscription notification instead of adding a
        // second one.
        nm.notify(notificationId, noti);
    }
    /**
     * Posts a general notification under a newly generated id, so repeated calls stack instead of
     * replacing each other.
     */
    public static void showNotification(Context context, String action, String title, String msg) {

        NotificationCompat.Builder notificationBuilderNew = null;

        // The action must not be null. It is compared case-insensitively, and for NewPillCreated
        // the caller's title is replaced by the localized one; the replaced title is what the
        // broadcast and the tap intent carry.
        if (action.equalsIgnoreCase("NewPillCreated")) {
            title = context.getString(R.string.NEW_PILL_TITLE);
        }
        // The id is taken before the broadcast, so the broadcast, the tap intent and the posted
        // notification all carry the same notificationID.
        int notificationId = NotificationIdGenerator.nextNotificationId();
        Intent i = new Intent("com.lannotor.pillpopper.NOTIFICATION_RECEIVE");
        i.putExtra("action", action);
        i.putExtra("title", title);

        i.putExtra("msg", msg);
        i.putExtra("notificationID", notificationId);
        // Restricting the broadcast to this app's package limits delivery to the app's own
        // receivers.
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);

        int requestID = (int) System.currentTimeMillis(); //unique requestID to differentiate between various notification with same NotifId

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AppContext appSession = AppContext.getInstance(context);

        Intent resultIntent = new Intent(appSession.getAndroidContext(), DrugListFragment.class);
        resultIntent.putExtra("action", action);
        resultIntent.putExtra("title", title);
        resultIntent.putExtra("msg", msg);
        resultIntent.putExtra("notificationID", notificationId);

        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notificationBuilderNew = new NotificationCompat.Builder(context, "com.lannotor.pillpopper.pill")
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.NOTIFICATION_ICON)
                .setContentIntent(resultPendingIntent)
                .setColor(ContextCompat.getColor(context, R.color.ACCENT_COLOR))
                .setAutoCancel(true);

        NotificationChannel notificationChannel = null;

        // Uses a channel id separate from the subscription and reminder channels, so the user can
        // set each category on its own.
        notificationChannel = new NotificationChannel("com.lannotor.pillpopper.pill", "NewPill", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setShowBadge(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        nm.createNotificationChannel(notificationChannel);

        Notification noti = notificationBuilderNew.build();
        nm.notify(notificationId, noti);
    }
}
