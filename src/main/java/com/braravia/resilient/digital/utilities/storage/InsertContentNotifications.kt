/*
 * Stores one NotificationsContent record through the content language DAO, running the call on the
 * IO dispatcher.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.NotificationsContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun insertContentNotifications(
        database: AppDatabase?,
        notificationsContent: NotificationsContent
): Unit =
        withContext(Dispatchers.IO) {
            // A null database makes !! throw NullPointerException, which reaches the suspending
            // caller.
            database!!.contentLanguageDao().insertContentNotifications(notificationsContent)
        }
