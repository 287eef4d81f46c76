package com.braravia.resilient.digital.utilities.storage

import android.util.Log

// Completion handler: tells the listener the insert job has finished
internal class InsertContentHealthhistoryHandler(private val languageListener: DatabaseUtils.LanguageListener):
    Function1<Throwable?, Unit> {
    /**
     * Called when the job completes for any reason; reports true to the listener without checking
     * e at all.
     */
    override fun invoke(e: Throwable?) {
        Log.d("HealthhistoryContent", "INSERT ")
        languageListener.onFinishedinsertContent(true)
    }
}
