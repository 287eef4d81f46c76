/*
 * Callback of type (Throwable?) -> Unit that logs under the TRIP tag and reports true whatever
 * cause it gets.
 */
package com.braravia.resilient.digital.utilities.storage

import android.util.Log

class InsertContentTripCallback(
    private val languageListener: DatabaseUtils.LanguageListener
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        Log.d("TRIP","INSERT")
        languageListener.onFinishedinsertContent(true)
    }
}
