/*
 * Static helpers shared by screens: launching browser and dialer intents, reading display metrics,
 * converting between dp and pixels with the current screen density, turning minutes or seconds
 * into milliseconds, and wiping the app cache.
 */
package com.braravia.resilient.digital.utilities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.DisplayMetrics
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import java.util.concurrent.TimeUnit

class ActivityUtils {

    companion object {

        val TAG: String = javaClass.name

        fun openBrowser(urls: String, context: Context) {
            val uri = Uri.parse(urls)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK lets this start from a non-Activity context such as an application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        fun callPhone(context: Context, number: String) {
            try {
                // ACTION_DIAL only opens the dialer with the number filled in; failures such as no
                // dialer app are logged, not thrown.
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel: $number")))
            } catch (e: Exception){
                Log.e(TAG, e.toString())
            }

        }

        fun getDisplayMetrics(activity: AppCompatActivity): DisplayMetrics {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics
        }

        fun dpToPx(dp: Int, context: Context): Int {
            val density = context.resources
                    .displayMetrics
                    .density
            // Truncates toward zero: 10 dp at density 2.75 gives 27.5, returned as 27.
            return (dp.toFloat() * density).toInt()
        }

        fun pxToDp(dp: Int, context: Context): Int {
            val density = context.resources
                    .displayMetrics
                    .density
            // Same truncation: 27 px at density 2.75 gives 9.8, returned as 9.
            return (dp.toFloat() / density).toInt()
        }

        fun getDelayMinutesToMilliseconds(minutes: Int): Long {
            return TimeUnit.MINUTES.toMillis(minutes.toLong())
        }

        fun getDelaySecondsToMilliseconds(seconds: Int): Long {
            return TimeUnit.SECONDS.toMillis(seconds.toLong())
        }

        fun clearCache(context: Context){
            // Removes the cache directory itself along with everything inside it.
            context.cacheDir.deleteRecursively()
        }

    }

}
