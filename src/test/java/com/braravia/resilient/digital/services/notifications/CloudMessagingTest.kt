/*
 * Robolectric tests of CloudMessaging. receive creates the service and passes it a RemoteMessage
 * built from a Bundle. The tests then check whether NotificationManager holds a notification under
 * id 1, and what it shows and opens.
 */
package com.braravia.resilient.digital.services.notifications

import android.app.NotificationManager
import android.os.Bundle
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.modules.main.MainActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CloudMessagingTest {

    /**
     * Getters, so each use reads the current application and its notification service.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = app.getSystemService(NotificationManager::class.java)

    private fun receive(data: Bundle) =
        Robolectric.buildService(CloudMessaging::class.java).create().get().onMessageReceived(RemoteMessage(data))


    @Test
    fun aPushNotificationIsPostedAndOpensMain() {
        // These gcm.n keys give the RemoteMessage a notification payload with a title and a body,
        // which the data-only case lacks.
        receive(Bundle().apply { putString("gcm.n.e", "1"); putString("gcm.n.title", "Reminder"); putString("gcm.n.body", "Answer your questionnaire") })
        val posted = shadowOf(notifications).getNotification(1)!!
        assertEquals(app.getString(R.string.notification_channel_id), posted.channelId)
        assertEquals("Answer your questionnaire", shadowOf(posted).contentText)
        // Tapping the notification must open MainActivity, read from the saved intent behind its
        // PendingIntent.
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun aDataOnlyMessageShowsNothing() {
        receive(Bundle().apply { putString("questionnaire", "due") })
        // A message with only custom data posts nothing under id 1.
        assertNull(shadowOf(notifications).getNotification(1))
    }
}
