package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.CommonContent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspends while insertCommonContent runs on the IO dispatcher, so the DAO write leaves the
 * caller's thread; any exception from the write reaches the caller.
 */
suspend fun insertCommonContentOnIo(database: AppDatabase?, commonContent: CommonContent): Unit {
    withContext(Dispatchers.IO) {
        insertCommonContent(database, commonContent)
    }
}
