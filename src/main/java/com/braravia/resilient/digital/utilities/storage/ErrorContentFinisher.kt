package com.braravia.resilient.digital.utilities.storage

// Completion handler: closes the database and hands any loaded content to the listener.
class ErrorContentFinisher(
    private val database: AppDatabase?,
    private val languageListener: DatabaseUtils.LanguageListener
) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        // Runs on success and on failure alike, since throwable is never checked.
        database?.close()
        // A null cache means nothing is reported, so the listener gets no callback at all.
        DatabaseUtils.errorContent?.let {
            languageListener.onFinishedGetContent(it, "error")
        }
    }
}
