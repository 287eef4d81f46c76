/*
 * Runs insertContentErrorWork for one error record on the IO dispatcher, keeping the database
 * write off the calling thread.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.ErrorContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertContentError(database: AppDatabase?, errorContent: ErrorContent){
    withContext(Dispatchers.IO){
        insertContentErrorWork(database, errorContent)
    }
}
