package com.braravia.resilient.digital.utilities.storage

import android.util.Log

// Completion handler of the insert job; the cause is not inspected.
internal class KioskInsertCallback(
    private val languageListener: DatabaseUtils.LanguageListener,
) : (Throwable?) -> Unit {
    /**
     * Always reports true, so failure and cancellation look the same as a successful insert.
     */
    override fun invoke(it: Throwable?) {
        Log.d("KIOSK", "INSERT")
        languageListener.onFinishedinsertContent(true)
    }
}
