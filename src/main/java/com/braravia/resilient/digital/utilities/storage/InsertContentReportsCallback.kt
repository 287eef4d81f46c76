/*
 * Callback of type (Throwable?) -> Unit that logs the insert, then reports success to the listener
 * whatever cause it receives.
 */
package com.braravia.resilient.digital.utilities.storage

import android.util.Log

class InsertContentReportsCallback(
    private val languageListener: DatabaseUtils.LanguageListener
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        Log.d("Reporttest","INSERT")
        languageListener.onFinishedinsertContent(true)
    }
}
