package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the error content on the IO dispatcher and caches it in DatabaseUtils.
suspend fun fetchErrorContent(database: AppDatabase?, specificLanguage: String) {
    // Assignment happens only once the query returns; an exception skips it and keeps the earlier
    // cached value.
    DatabaseUtils.errorContent = withContext(Dispatchers.IO) {
        // The non-null assertion throws when no database was passed in.
        database!!.contentLanguageDao().getContentError(specificLanguage)
    }
}
