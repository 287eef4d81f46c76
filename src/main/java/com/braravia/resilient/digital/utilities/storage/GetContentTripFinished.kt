/*
 * Builds a completion callback that closes the database, ignores its Throwable, and hands any
 * non-null tripContent to the listener as "trip".
 */
package com.braravia.resilient.digital.utilities.storage

internal fun getContentTripFinished(
    database: AppDatabase?,
    languageListener: DatabaseUtils.LanguageListener
): (Throwable?) -> Unit {
    return {
        database?.close()
        if (DatabaseUtils.tripContent != null) {
            languageListener.onFinishedGetContent(DatabaseUtils.tripContent, "trip")
        }
    }
}
