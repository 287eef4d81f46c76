package com.braravia.resilient.digital.utilities.storage

// Completion handler: closes the database and hands any loaded content to the listener.
class ExpressvisitContentFinisher(
    private val database: AppDatabase?,
    private val languageListener: DatabaseUtils.LanguageListener
) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        // The database is closed unconditionally, even when throwable reports a failure.
        database?.close()
        // Stale content from a previous load may be delivered, since only the shared cache is
        // read.
        DatabaseUtils.expressvisitContent?.let {
            languageListener.onFinishedGetContent(it, "expressvisit")
        }
    }
}
