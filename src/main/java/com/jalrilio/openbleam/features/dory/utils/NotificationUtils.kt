/*
 * Builds and toggles one ongoing notification that shows the server's host and port and opens
 * DoryActivity when tapped. buildNotification must run first, because it assigns the shared
 * lateinit builder and manager that showNotification and hideNotification use, and it registers
 * the channel on Android O and later. Show and hide use the same notification id, so each show
 * replaces the earlier notification and hide removes it.
 */
package com.jalrilio.openbleam.features.dory.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.jalrilio.openbleam.features.dory.DoryActivity
import com.jalrilio.openbleam.features.dory.R
import com.jalrilio.openbleam.features.dory.server.DoryServer

object NotificationUtils {
    private val notificationId = com.jalrilio.openbleam.services.common.utils.NotificationUtils.getID()
    private lateinit var notificationBuilder: NotificationCompat.Builder
    private lateinit var notificationManager: NotificationManagerCompat

    fun buildNotification(context: Context, server: DoryServer) {
        // For example, a hostname() of host with port 8080 gives host:8080 at the end of the
        // message text.
        val hostname = server.hostname() + ":" + server.port
        val message = context.resources.getString(R.string.notification_message) + " " + hostname
        val channelId = context.packageName + ".notification.channel.server"
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            Intent(context, DoryActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Set as ongoing and not auto-cancelled, so tapping it does not dismiss it and
        // hideNotification removes it.
        notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(context.resources.getString(R.string.notification_title))
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(false)
            .setOngoing(true)
        // Runs after the builder is assigned, because the channel step sets its channel id on that
        // builder.
        createNotificationChannel(context)
        notificationManager = NotificationManagerCompat.from(context)
    }

    private fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = context.packageName + ".notification.channel.server"
            val channel =
                NotificationChannel(
                    channelId,
                    context.resources.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            notificationBuilder.setChannelId(channelId)
        }
    }

    /**
     * Throws if buildNotification has not run yet, since both lateinit fields are still
     * unassigned.
     */
    fun showNotification() {
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    fun hideNotification() {
        notificationManager.cancel(notificationId)
    }
}
