package com.braravia.resilient.digital.utilities.storage

import android.util.Log

// Completion handler: tells the listener the insert job has finished
internal class InsertContentErrorHandler(private val languageListener: DatabaseUtils.LanguageListener): Function1<Throwable?, Unit>{
    /**
     * Runs on job completion; the callback always reports true, even when e carries the failure
     * that ended the job.
     */
    override fun invoke(e: Throwable?) {
        Log.d("ERROR", "INSERT")
        languageListener.onFinishedinsertContent(true)
    }
}
