/*
 * Writes one health history record through the content language DAO on the IO dispatcher,
 * suspending the caller until the write returns.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.HealthhistoryContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertContentHealthhistory(database: AppDatabase?, healthhistoryContent: HealthhistoryContent){
    withContext(Dispatchers.IO){
        // A null database throws NullPointerException here, which propagates out of withContext to
        // the caller.
        database!!.contentLanguageDao().insertContentHealthhistory(healthhistoryContent)
    }
}
