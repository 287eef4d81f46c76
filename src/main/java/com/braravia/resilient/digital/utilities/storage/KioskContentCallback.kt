/*
 * Closes the given database, then hands the shared kiosk content to the listener under the "kiosk"
 * tag.
 */
package com.braravia.resilient.digital.utilities.storage

class KioskContentCallback(private val database: AppDatabase?, private val languageListener: DatabaseUtils.LanguageListener) : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        if (database != null) {
            database.close()
        }
        // The Throwable is never read, so the listener is called only when the shared field is
        // non-null.
        if (DatabaseUtils.kioskContent != null) {
            languageListener.onFinishedGetContent(DatabaseUtils.kioskContent, "kiosk")
        }
    }
}
