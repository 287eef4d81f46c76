/*
 * Completion handler that closes the database and forwards cached scanner content to the listener
 * as "scanner".
 */
package com.braravia.resilient.digital.utilities.storage

class ScannerContentCompletion(
    private val database: AppDatabase?,
    private val languageListener: DatabaseUtils.LanguageListener
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        database?.close()
        // A null field means no callback, even when the load succeeded.
        DatabaseUtils.scannerContent?.let { scannerContent ->
            languageListener.onFinishedGetContent(
                scannerContent,
                "scanner"
            )
        }
    }
}
