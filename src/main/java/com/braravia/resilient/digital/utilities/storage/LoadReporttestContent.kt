/*
 * Fetches reporttest content for the given language on the IO dispatcher and writes it to the
 * shared DatabaseUtils.reporttestContent field.
 */
package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DatabaseUtils.Companion.loadReporttestContent(
    database: AppDatabase?,
    specificLanguage: String
) {
    DatabaseUtils.reporttestContent = withContext(Dispatchers.IO) {
        database!!.contentLanguageDao().getContentReporttest(specificLanguage)
    }
}
