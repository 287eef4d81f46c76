/*
 * Closes the database after a reporttest load and reports DatabaseUtils.reporttestContent to the
 * listener with the key "reporttest".
 */
package com.braravia.resilient.digital.utilities.storage

class ReporttestContentCompletion(
    private val database: AppDatabase?,
    private val languageListener: DatabaseUtils.LanguageListener
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        database?.close()
        // The cause is not inspected; only whether the field is set matters.
        DatabaseUtils.reporttestContent?.let { reporttestContent ->
            languageListener.onFinishedGetContent(
                reporttestContent,
                "reporttest"
            )
        }
    }
}
