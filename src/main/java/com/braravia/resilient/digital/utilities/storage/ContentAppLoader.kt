/*
 * Runs the app-content query on the IO dispatcher and keeps its result in shared state.
 */
package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadContentApp(database: AppDatabase?, specificLanguage: String) {
    // onContentAppComplete reads this field afterwards.
    DatabaseUtils.appContent =
        withContext(Dispatchers.IO) {
            queryContentApp(
                    database,
                    specificLanguage
            )
        }
}
