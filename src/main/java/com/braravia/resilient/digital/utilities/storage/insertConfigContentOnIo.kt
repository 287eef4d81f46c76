package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.ConfigContent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspends while insertConfigContent runs on the IO dispatcher, so the DAO write leaves the
 * caller's thread; any exception from the write reaches the caller.
 */
suspend fun insertConfigContentOnIo(database: AppDatabase?, configContent: ConfigContent): Unit {
    withContext(Dispatchers.IO) {
        insertConfigContent(database, configContent)
    }
}
