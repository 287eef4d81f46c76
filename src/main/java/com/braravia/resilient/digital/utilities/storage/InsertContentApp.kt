/*
 * Inserts an AppContent row through the DAO on the IO dispatcher; a null database throws before
 * any write happens.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.AppContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun insertContentApp(database: AppDatabase?, appContent: AppContent) {
    withContext(Dispatchers.IO) {
        database!!.contentLanguageDao().insertContentApp(appContent)
    }
}
