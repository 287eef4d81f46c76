/*
 * Runs the config-content query on the IO dispatcher and keeps its result in shared state.
 */
package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadContentConfig(database: AppDatabase?, specificLanguage: String) {
    // onContentConfigComplete reads this field afterwards.
    DatabaseUtils.configContent = withContext(Dispatchers.IO) {
        queryContentConfig(
                database,
                specificLanguage
        )
    }
}
