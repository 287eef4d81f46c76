/*
 * Loads IncidentsReport content for one language into DatabaseUtils, where
 * IncidentsReportContentCallback reads it.
 */
package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadIncidentsReportContent(database: AppDatabase?, specificLanguage: String) {
    // A null database throws here, leaving the previous value unchanged.
    DatabaseUtils.incidentsReportContent =
        withContext(Dispatchers.IO) { database!!.contentLanguageDao().getContentIncidentsReport(specificLanguage) }
}
