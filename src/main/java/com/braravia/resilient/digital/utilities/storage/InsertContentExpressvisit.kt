/*
 * Writes one express visit record through the content language DAO on the IO dispatcher,
 * suspending the caller until the write returns.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.ExpressvisitContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertContentExpressvisit(database: AppDatabase?, expressvisitContent: ExpressvisitContent){
    withContext(Dispatchers.IO){
        // A null database throws NullPointerException here, which propagates out of withContext to
        // the caller.
        database!!.contentLanguageDao().insertContentExpressvisit(expressvisitContent)
    }
}
