/*
 * Keeps stateless helpers in a companion object, so screens call them on the class without making
 * an instance. Any helper given a null Activity or Context does nothing or returns false instead
 * of throwing. The only helper that takes neither reads the device's network interfaces directly.
 */
package com.braravia.resilient.digital.utilities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.braravia.resilient.digital.R
import java.net.NetworkInterface

/**
 * Helpers shared by the screens: connectivity, keyboard, navigation and simple validations.
 */
class Utilities {
    companion object {

        /**
         * True when the device's active network is connected; a null context counts as offline.
         */
        fun isOnline(context: Context?): Boolean {
            val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // Comparing with true turns a null context, a missing manager, no active network and a
            // disconnected one all into false.
            return manager?.activeNetworkInfo?.isConnected == true
        }

        fun showMessageNoInternet(activity: Activity?) {
            // Without an activity there is nothing to read the string from or show the pop-up on,
            // so it returns early.
            activity ?: return
            PopUpMessage.showMessage(activity, activity.getString(R.string.no_internet_connection), "red")
        }

        fun hideKeyboard(activity: Activity?, view: View) {
            val manager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            // Flag 0 asks for no special hide behaviour; a null manager skips the call.
            manager?.hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun goToActivity(activity: Activity?, intent: Intent) {
            activity?.startActivity(intent)
            // Finishing after starting takes the current screen off the back stack, so Back does
            // not return to it.
            activity?.finish()
        }

        fun isEmailValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

        fun isURLValid(url: String): Boolean = Patterns.WEB_URL.matcher(url).matches()

        /**
         * Masking with SCREENLAYOUT_SIZE_MASK keeps only the size bits; LARGE and XLARGE pass,
         * while SMALL and NORMAL fail, because the size constants rise in that order.
         */
        fun isATablet(context: Context?): Boolean =
            context != null && (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

        /**
         * The first IPv4 address of a non-loopback interface, or null when there is none.
         */
        fun getLocalIpAddress(): String? =
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                .flatMap { it.inetAddresses.toList() }
                .firstOrNull { !it.isLoopbackAddress && it.address.size == 4 }?.hostAddress
    }
}
