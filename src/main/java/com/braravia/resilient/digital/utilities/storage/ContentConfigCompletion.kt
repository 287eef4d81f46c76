/*
 * Ends a config-content load by closing the database, then reporting the result.
 */
package com.braravia.resilient.digital.utilities.storage

fun onContentConfigComplete(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener, it: Throwable?) {
    database?.close()
    // No callback fires when nothing was stored.
    if(DatabaseUtils.configContent != null) {
        languageListener.onFinishedGetContent(
                DatabaseUtils.configContent,
                "config"
        )
    }
}
