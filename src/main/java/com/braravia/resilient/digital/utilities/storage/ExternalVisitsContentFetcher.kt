package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the external visits content on the IO dispatcher and caches it in DatabaseUtils.
suspend fun fetchExternalVisitsContent(database: AppDatabase?, specificLanguage: String) {
    // A thrown query leaves the cached field untouched, since it is assigned only after the IO
    // block completes.
    DatabaseUtils.externalVisitsContent = withContext(Dispatchers.IO) {
        // A null database makes this throw, failing the calling coroutine.
        database!!.contentLanguageDao().getContentExternalVisits(specificLanguage)
    }
}
