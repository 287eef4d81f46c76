/*
 * Runs notificationsContentQuery on the IO dispatcher and stores its result in
 * DatabaseUtils.notificationsContent, which NotificationsContentCallback reads afterwards.
 */
package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadNotificationsContent(database: AppDatabase?, specificLanguage: String) {
    DatabaseUtils.notificationsContent =
        withContext(Dispatchers.IO) { notificationsContentQuery(database, specificLanguage) }
}
