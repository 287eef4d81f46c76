/*
 * Queries the passport content for one language on the IO dispatcher and caches the result in
 * DatabaseUtils.passportContent.
 */
package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DatabaseUtils.Companion.loadPassportContent(
    database: AppDatabase?,
    specificLanguage: String
) {
    DatabaseUtils.passportContent = withContext(Dispatchers.IO) {
        // A null database throws a NullPointerException here.
        return@withContext database!!.contentLanguageDao().getContentPassport(specificLanguage)
    }
}
