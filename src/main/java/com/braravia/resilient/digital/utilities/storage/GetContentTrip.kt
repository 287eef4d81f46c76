/*
 * Reads trip content for a language on the IO dispatcher into the shared
 * DatabaseUtils.tripContent; a null database throws.
 */
package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getContentTrip(database: AppDatabase?, specificLanguage: String) {
    DatabaseUtils.tripContent = withContext(Dispatchers.IO) {
        database!!.contentLanguageDao().getContentTrip(specificLanguage)
    }
}
