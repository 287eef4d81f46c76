/*
 * Ends a crowdsourcing-content load by closing the database, then reporting the result under its
 * tag.
 */
package com.braravia.resilient.digital.utilities.storage

fun onContentCrowdsourcingComplete(database: AppDatabase?, languageListener: DatabaseUtils.LanguageListener, it: Throwable?) {
    database?.close()
    // No callback fires when nothing was stored.
    if(DatabaseUtils.crowdsourcingContent != null) {
        languageListener.onFinishedGetContent(
                DatabaseUtils.crowdsourcingContent,
                "crowsourcing"
        )
    }
}
