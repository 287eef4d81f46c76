/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications: the channel is set
 * up on Android O and later, then a notification built by NotificationsBuilder is posted.
 */
package com.braravia.resilient.digital.services.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class CloudMessaging : FirebaseMessagingService() {

    private val TEMP_ID = 1

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Data-only messages carry no notification payload and are dropped here without showing
        // anything.
        if (remoteMessage.notification != null) {
            sendNotification(remoteMessage)
        }
    }

    private fun sendNotification(remoteMessage: RemoteMessage) {

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationsBuilder.setupChannel(this));
        }

        val notification = NotificationsBuilder.getNotificationCompat(remoteMessage, this).build()
        notification.flags = Notification.FLAG_AUTO_CANCEL
        // Reusing the fixed id 1 means each new notification replaces the previous one if it is
        // still shown.
        notificationManager.notify(TEMP_ID, notification)
    }
}
