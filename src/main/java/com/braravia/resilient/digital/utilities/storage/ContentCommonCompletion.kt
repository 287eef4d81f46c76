/*
 * Ends a common-content load by closing the database, then reporting the result.
 */
package com.braravia.resilient.digital.utilities.storage

fun onContentCommonComplete(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener, it: Throwable?) {
    database?.close()
    // No callback fires when nothing was stored.
    if(DatabaseUtils.commonContent != null) {
        languageListener.onFinishedGetContent(
                DatabaseUtils.commonContent,
                "common"
        )
    }
}
