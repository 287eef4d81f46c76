/*
 * Stores one ReporttestContent record in two parts: a blocking worker, and a suspending wrapper
 * that runs the worker on the IO dispatcher.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.ReporttestContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun insertContentReportsWork(database: AppDatabase?, reporttestContent: ReporttestContent){

        // A null database makes !! throw NullPointerException.
        database!!.contentLanguageDao().insertContentReporttest(reporttestContent)

}

/**
 * Inserts an instance of [ReporttestContent] on database
 */
suspend fun insertContentReports(database: AppDatabase?, reporttestContent: ReporttestContent) {
    withContext(Dispatchers.IO) {
        insertContentReportsWork(database, reporttestContent)
    }
}
