/*
 * Writes one incidents report through the content language DAO on the calling thread.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.IncidentsReportContent

internal fun saveIncidentsReportContent(database: AppDatabase?, content: IncidentsReportContent) {
    // A null database throws NullPointerException.
    database!!.contentLanguageDao().insertContentIncidentsReport(content)
}
