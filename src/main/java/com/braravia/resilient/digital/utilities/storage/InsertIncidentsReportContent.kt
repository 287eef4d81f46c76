/*
 * Suspends the caller while an incidents report is saved on the IO dispatcher.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.IncidentsReportContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun insertIncidentsReportContent(
    database: AppDatabase?,
    content: IncidentsReportContent,
) {
    // A null database throws inside the save, and withContext rethrows it to the caller.
    withContext(Dispatchers.IO) { saveIncidentsReportContent(database, content) }
}
