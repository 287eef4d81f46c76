package com.braravia.resilient.digital.utilities.storage

import android.util.Log

// Completion handler: tells the listener the insert job has finished
internal class InsertContentExternalVisitsHandler(private val languageListener: DatabaseUtils.LanguageListener):
    Function1<Throwable?, Unit> {
    /**
     * The throwable is ignored, so the listener cannot tell a failed insert from a successful one.
     */
    override fun invoke(e: Throwable?) {
        Log.d("EXTERNAL VISITS", "INSERT")
        languageListener.onFinishedinsertContent(true)
    }
}
