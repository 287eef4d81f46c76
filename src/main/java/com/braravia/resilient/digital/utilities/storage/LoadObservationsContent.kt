/*
 * Runs observationsContentQuery on the IO dispatcher and stores its result in
 * DatabaseUtils.observationsContent, which ObservationsContentCallback reads afterwards.
 */
package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadObservationsContent(database: AppDatabase?, specificLanguage: String) {
    DatabaseUtils.observationsContent =
        withContext(Dispatchers.IO) { observationsContentQuery(database, specificLanguage) }
}
