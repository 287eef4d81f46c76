/*
 * Ends an app-content load by closing the database, then reporting the result.
 */
package com.braravia.resilient.digital.utilities.storage

fun onContentAppComplete(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener, it: Throwable?) {
    database?.close()
    // No callback fires when nothing was stored.
    if(DatabaseUtils.appContent != null) {
        languageListener.onFinishedGetContent(
                DatabaseUtils.appContent,
                "app"
        )
    }
}
