/*
 * Runs the common-content query on the IO dispatcher and keeps its result in shared state.
 */
package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadContentCommon(database: AppDatabase?, specificLanguage: String) {
    // onContentCommonComplete reads this field afterwards.
    DatabaseUtils.commonContent = withContext(Dispatchers.IO) {
        queryContentCommon(
                database,
                specificLanguage
        )
    }
}
