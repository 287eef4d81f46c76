/*
 * Keeps the running application in a static slot so other code can reach its context and database,
 * and tracks the activity in front. onCreate sets that slot first, deletes the ssafety-db
 * database, registers the CheckOutReminder notification channel and installs lifecycle callbacks
 * that point currentActivity at the resumed activity. findFragment and push act on that activity
 * and do nothing when none is resumed.
 */
package com.braravia.resilient.digital.modules.base

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.findNavController
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.utilities.storage.AppDatabase

class BaseApplication : Application() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var instance: BaseApplication? = null

        fun getInstance(): BaseApplication? = instance

        /**
         * Throws NullPointerException if read before onCreate sets instance.
         */
        val INSTANCE: BaseApplication
            get() = instance!!

        val context: Context?
            get() {
                return instance?.applicationContext
            }

        val room: AppDatabase?
            get() {
                return context?.let { AppDatabase.getInstance(it) }
            }

        // Read by VaccinationScheduleFmnt.onStart: when true, the host's action bar is flattened.
        var validateAndroid = false
    }

    override fun onCreate() {
        super.onCreate()
        // Must come before the deletion, which goes through context and is skipped while instance
        // is still null.
        instance = this
        context?.applicationContext?.deleteDatabase("ssafety-db")
        createNotificationChannel()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { currentActivity = activity }
            // Clears the slot only if the pausing activity is the recorded one, so another
            // activity's pause cannot drop it.
            override fun onActivityPaused(activity: Activity) { if (currentActivity == activity) currentActivity = null }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    // The resumed activity, for findFragment and push
    private var currentActivity: Activity? = null

    fun findFragment(id: Int): Fragment? =
        (currentActivity as? FragmentActivity)?.supportFragmentManager?.findFragmentById(id)

    fun push(id: Int) {
        // The resumed activity must host a navigation controller in R.id.fragmentContainer.
        currentActivity?.findNavController(R.id.fragmentContainer)?.navigate(id)
    }

    private fun createNotificationChannel() {
        // Channels exist only from API 26; CheckOutReminder is the channel id that both reminder
        // notifications post to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                "CheckOutReminder",
                "Check out reminder", NotificationManager.IMPORTANCE_DEFAULT
            )
            val manager = getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(serviceChannel)
        }
    }

}
