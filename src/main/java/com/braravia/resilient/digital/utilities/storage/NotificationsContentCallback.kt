/*
 * Closes the given database, then passes DatabaseUtils.notificationsContent to the listener under
 * the "notifications" tag.
 */
package com.braravia.resilient.digital.utilities.storage

class NotificationsContentCallback(private val database: AppDatabase?, private val languageListener: DatabaseUtils.LanguageListener) : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        if (database != null) {
            database.close()
        }

        // The listener is skipped when the field is null, and the Throwable argument never changes
        // this outcome.
        if (DatabaseUtils.notificationsContent != null) {
            languageListener.onFinishedGetContent(
                DatabaseUtils.notificationsContent,
                "notifications"
            )
        }
    }
}
