package com.braravia.resilient.digital.utilities.storage

// Completion handler: closes the database and hands the loaded content to the listener.
internal class IncidentsReportContentCallback constructor(
    private val database: AppDatabase?,
    private val languageListener: DatabaseUtils.LanguageListener
) : (Throwable?) -> Unit {
    /**
     * Runs for both success and failure; cause is ignored, so a failed load still closes the
     * database.
     */
    override fun invoke(cause: Throwable?) {
        database?.close()
        // Null means nothing was loaded, so the listener is never called for this key.
        if (DatabaseUtils.incidentsReportContent != null) {
            languageListener.onFinishedGetContent(DatabaseUtils.incidentsReportContent, "incidentsReport")
        }
    }
}
