package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the express visit content on the IO dispatcher and caches it in DatabaseUtils.
suspend fun fetchExpressvisitContent(database: AppDatabase?, specificLanguage: String) {
    // The cache keeps its old value if the query throws, because assignment follows the IO block.
    DatabaseUtils.expressvisitContent = withContext(Dispatchers.IO) {
        // Throws on a null database instead of producing empty content.
        database!!.contentLanguageDao().getContentExpressvisit(specificLanguage)
    }
}
