/*
 * Posts a local notification that reports a webhook's progress, success or failure, with the URL
 * as its text. The three public entry points differ only in the title resource they pass to the
 * shared builder. Every call uses the same notification ID, so each new state replaces the
 * previous notification instead of stacking. On Android O and later, the channel is registered
 * before each post.
 */
package com.jalrilio.openbleam.features.scanner.ar

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat

import com.jalrilio.openbleam.features.scanner.R

import java.net.URL

object WebhookActionWithLocalNotification {

    /**
     * Shared by all three states, so a success or failure notification replaces the progress one.
     */
    private const val NOTIFICATION_ID = 10001

    fun onProgress(activity: Activity, url: URL) =
        showLocalNotification(activity, R.string.webhook_title_progress, "$url")

    fun onSuccess(activity: Activity, url: URL) =
        showLocalNotification(activity, R.string.webhook_title_success, "$url")

    fun onFail(activity: Activity, url: URL) =
        showLocalNotification(activity, R.string.webhook_title_fail, "$url")

    @SuppressLint("InlinedApi")
    @Suppress("SameParameterValue")
    private fun showLocalNotification(activity: Activity?, @StringRes titleResId: Int, message: String) {
        // With a null activity, nothing is posted.
        activity?.let {
            // The content intent wraps an empty Intent; FLAG_IMMUTABLE is required for
            // PendingIntents when targeting Android 12 or later.
            val pendingIntent = PendingIntent.getActivity(activity, 0, Intent(), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            // The channel ID is derived from the package name; package p gives
            // "p.notification.channel.cover.actions".
            val channelId = "${it.packageName}.notification.channel.cover.actions"
            val fcmNotificationBuilder = NotificationCompat.Builder(it, channelId)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(it.getString(titleResId))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            val mNotificationManager = it.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Channels exist only from API 26; creating one that already exists again is allowed
            // and keeps the user's settings for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    activity.getString(R.string.notification_channel_cover_actions_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )

                mNotificationManager.createNotificationChannel(channel)
                fcmNotificationBuilder.setChannelId(channelId)
            }

            // Because the ID is fixed, posting here updates any notification this object showed
            // earlier.
            mNotificationManager.notify(NOTIFICATION_ID, fcmNotificationBuilder.build())
        }
    }
}
