/*
 * Builds a completion callback that closes the database, ignores its Throwable, and hands any
 * non-null workplaceContent to the listener as "workplace".
 */
package com.braravia.resilient.digital.utilities.storage

internal fun getContentWorkplaceFinished(
    database: AppDatabase?,
    languageListener: DatabaseUtils.LanguageListener
): (Throwable?) -> Unit {
    return {
        database?.close()
        if (DatabaseUtils.workplaceContent != null) {
            languageListener.onFinishedGetContent(DatabaseUtils.workplaceContent, "workplace")
        }
    }
}
