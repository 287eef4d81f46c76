/*
 * Supplies what CloudMessaging needs to post a notification: a notification channel and a
 * NotificationCompat builder. Both read the channel id from the notification_channel_id string
 * resource, so the built notifications land in the channel that setupChannel describes. Tapping a
 * notification brings MainActivity to the front instead of stacking a new copy.
 */
package com.braravia.resilient.digital.services.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.RemoteMessage
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.modules.main.MainActivity

class NotificationsBuilder {

    companion object {

        private const val CHANNEL_NAME = "Resilient Channel"
        private const val CHANNEL_DESCRIPTION = "Resilient Notifications"
        val defaultSoundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        /**
         * Public and mutable: changing it alters the accent color of every notification built
         * afterwards.
         */
        var RESILIENT_COLOR = Color.rgb(0, 33, 105)

        fun getNotificationCompat(remoteMessage: RemoteMessage, context: Context): NotificationCompat.Builder {

            val intent = Intent(context, MainActivity::class.java).apply {
                addFlags(
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
            }

            // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent
            // that is updated in place; FLAG_IMMUTABLE is required when targeting Android 12 and
            // later.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            // Title and body are passed through as null when the message has none, and auto-cancel
            // removes the notification once tapped.
            return NotificationCompat.Builder(context, context.getString(R.string.notification_channel_id))
                    .setSmallIcon(R.drawable.notifications_icon_resilient)
                    .setColor(RESILIENT_COLOR)
                    .setContentTitle(remoteMessage.notification?.title)
                    .setContentText(remoteMessage.notification?.body)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setStyle(NotificationCompat.BigTextStyle())
                    .setSound(defaultSoundUri)
        }

        /**
         * The enableVibration flag only picks the pattern; vibration itself is switched on in both
         * cases.
         */
        fun setupChannel(context: Context, enableVibration: Boolean = true): NotificationChannel {

            val channel = NotificationChannel(context.getString(R.string.notification_channel_id), CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)

            channel.description = CHANNEL_DESCRIPTION
            channel.enableLights(true)
            channel.lightColor = ContextCompat.getColor(context, R.color.burple)
            channel.enableVibration(true)

            if (enableVibration)
                // Pattern reads as: wait 0 ms, vibrate 1000 ms, pause 500 ms, vibrate 1000 ms.
                channel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
            else
                channel.vibrationPattern = longArrayOf(0)

            return channel
        }
    }
}
