package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.CrowdsourcingContent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspends while insertCrowdsourcingContent runs on the IO dispatcher, moving the DAO write off
 * the caller's thread and returning only after it completes or throws.
 */
suspend fun insertCrowdsourcingContentOnIo(database: AppDatabase?, crowdsourcingContent: CrowdsourcingContent): Unit {
    withContext(Dispatchers.IO) {
        insertCrowdsourcingContent(database, crowdsourcingContent)
    }
}
