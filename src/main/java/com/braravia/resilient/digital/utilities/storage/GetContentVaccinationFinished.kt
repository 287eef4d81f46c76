/*
 * Builds a completion callback that closes the database, ignores its Throwable, and hands any
 * non-null vaccineContent to the listener as "vaccination".
 */
package com.braravia.resilient.digital.utilities.storage

internal fun getContentVaccinationFinished(
    database: AppDatabase?,
    languageListener: DatabaseUtils.LanguageListener
): (Throwable?) -> Unit {
    return {
        database?.close()
        if (DatabaseUtils.vaccineContent != null) {
            languageListener.onFinishedGetContent(DatabaseUtils.vaccineContent, "vaccination")
        }
    }
}
