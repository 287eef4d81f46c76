package com.braravia.resilient.digital.utilities.storage

import android.util.Log

// Completion handler: tells the listener the insert job has finished
internal class InsertContentExpressvisitHandler (private val languageListener: DatabaseUtils.LanguageListener):
    Function1<Throwable?, Unit> {
    /**
     * Invoked once when the job ends, whether normally, cancelled or failed; the listener always
     * receives true regardless.
     */
    override fun invoke(e: Throwable?) {
        Log.d("EXPRESS VISIT", "INSERT")
        languageListener.onFinishedinsertContent(true)
    }
}
