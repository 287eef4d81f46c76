package com.braravia.resilient.digital.modules.base

import android.annotation.SuppressLint
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.braravia.resilient.digital.utilities.storage.AppDatabase

/**
 * Holds the process-wide instance so companion accessors can reach an application context without
 * one being passed in.
 */
class BaseApplication : Application() {
    companion object {
        /**
         * Only the application object is stored, whose context lives as long as the process, so
         * the static-field lint warning is suppressed.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var instance: BaseApplication? = null

        fun getInstance(): BaseApplication? = instance

        val context: Context?
            get() {
                return instance?.applicationContext
            }

        /**
         * Null until onCreate has set instance; callers must handle that.
         */
        val room: AppDatabase?
            get() {
                return context?.let { AppDatabase.getInstance(it) }
            }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Runs on every launch, so anything stored in that database does not survive a restart.
        context?.applicationContext?.deleteDatabase("ssafety-db")
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26; on older versions notifications are posted
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id must match the channel id used by CheckOutReminder's builders, or those
            // notifications will not show on API 26 and above.
            val serviceChannel = NotificationChannel(
                "CheckOutReminder",
                "Check out reminder", NotificationManager.IMPORTANCE_DEFAULT
            )
            val manager = getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(serviceChannel)
        }
    }

}
