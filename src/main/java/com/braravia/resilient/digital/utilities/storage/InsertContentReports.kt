package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.ReporttestContent

/**
 * Not suspending: the insert runs on the caller's thread; a null database throws.
 */
private fun insertContentReports(database: AppDatabase?, reporttestContent: ReporttestContent){

        database!!.contentLanguageDao().insertContentReporttest(reporttestContent)

}
