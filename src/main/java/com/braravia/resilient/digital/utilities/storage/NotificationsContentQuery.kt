/*
 * Fetches one language's notifications content through the content DAO, and the !! throws
 * NullPointerException if the database is null.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.NotificationsContent

suspend fun notificationsContentQuery(database: AppDatabase?, specificLanguage: String): NotificationsContent? {
    return database!!.contentLanguageDao().getContentNotifications(specificLanguage)
}
