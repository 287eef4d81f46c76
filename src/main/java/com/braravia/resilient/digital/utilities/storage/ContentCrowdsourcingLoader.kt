/*
 * Runs the crowdsourcing-content query on the IO dispatcher and keeps its result in shared state.
 */
package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadContentCrowdsourcing(database: AppDatabase?, specificLanguage: String) {
    // onContentCrowdsourcingComplete reads this field afterwards.
    DatabaseUtils.crowdsourcingContent = withContext(Dispatchers.IO) {
        queryContentCrowdsourcing(
                database,
                specificLanguage
        )
    }
}
