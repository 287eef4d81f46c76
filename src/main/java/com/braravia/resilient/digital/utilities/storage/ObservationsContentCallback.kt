/*
 * Closes the given database, then passes DatabaseUtils.observationsContent to the listener under
 * the "observations" tag.
 */
package com.braravia.resilient.digital.utilities.storage

class ObservationsContentCallback(private val database: AppDatabase?, private val languageListener: DatabaseUtils.LanguageListener) : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        if (database != null) {
            database.close()
        }

        // The listener is skipped when the field is null, and the Throwable argument never changes
        // this outcome.
        if (DatabaseUtils.observationsContent != null) {
            languageListener.onFinishedGetContent(
                DatabaseUtils.observationsContent,
                "observations"
            )
        }
    }
}
