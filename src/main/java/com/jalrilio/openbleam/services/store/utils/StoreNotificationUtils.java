/*
 * On Android 8.0 (API 26) and later, registers one notification channel group and one update
 * channel inside that group with the system notification manager. On older versions it does
 * nothing. createNotificationChannels is the entry point: it fetches the manager, creates the
 * group first and then the channel list from getNotificationChannels. That channel refers to the
 * group by the same id. Both ids are the app's package name followed by a fixed suffix, so each
 * app using this code registers its own.
 */
package com.jalrilio.openbleam.services.store.utils;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.jalrilio.openbleam.services.common.utils.NotificationUtils;
import com.jalrilio.openbleam.services.store.R;

import java.util.ArrayList;
import java.util.List;

public class StoreNotificationUtils extends NotificationUtils {

    public static final String CHANNEL_STORE_UPDATES_ID = ".notification.channel.updates";
    private static final String CHANNEL_STORE_GROUP_ID = ".notification.channel.group";

    public static void createNotificationChannels(final Context context) {

        // Channel groups and channels exist only from API 26, which is why the private helpers
        // carry @TargetApi; below that level the call returns with no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // getSystemService may return null; then nothing is registered and no error is raised.
            if (notificationManager != null) {
                createNotificationChannelGroup(context, notificationManager);
                notificationManager.createNotificationChannels(getNotificationChannels(context));
            }
        }
    }

    /**
     * Both the group and the channel get their group id here, so the channel's group reference
     * always matches the group that was created; a package name P gives P followed by
     * ".notification.channel.group".
     */
    private static String groupId(final Context context) {
        return context.getPackageName() + ".notification.channel.group";
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannelGroup(final Context context, final NotificationManager notificationManager) {

        String groupName = context.getString(R.string.document_notification_channel_group_name);
        NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(groupId(context), groupName);
        notificationManager.createNotificationChannelGroup(notificationChannelGroup);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static List<NotificationChannel> getNotificationChannels(final Context context) {

        List<NotificationChannel> notificationChannels = new ArrayList<>();

        String updatesName = context.getString(R.string.document_download_notification_channel_update_name);
        // Built the same way as the group id: package name plus the suffix also held in
        // CHANNEL_STORE_UPDATES_ID.
        String updateId = context.getPackageName() + ".notification.channel.updates";
        // IMPORTANCE_DEFAULT lets update notifications show and make sound without popping up over
        // the screen.
        NotificationChannel updateNotificationChannel = new NotificationChannel(updateId, updatesName, NotificationManager.IMPORTANCE_DEFAULT);
        updateNotificationChannel.setGroup(groupId(context));
        notificationChannels.add(updateNotificationChannel);

        return notificationChannels;
    }
}
