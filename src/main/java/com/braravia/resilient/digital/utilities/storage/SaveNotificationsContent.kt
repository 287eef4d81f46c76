/*
 * Inserts notifications content synchronously through the content language DAO.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.NotificationsContent

internal fun saveNotificationsContent(database: AppDatabase?, content: NotificationsContent) {
    // Passing a null database throws NullPointerException.
    database!!.contentLanguageDao().insertContentNotifications(content)
}
