/*
 * Moves the scanner query for one language onto Dispatchers.IO; the result replaces
 * DatabaseUtils.scannerContent, which ScannerContentCompletion reports.
 */
package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DatabaseUtils.Companion.loadScannerContent(
    database: AppDatabase?,
    specificLanguage: String
) {
    DatabaseUtils.scannerContent = withContext(Dispatchers.IO) {
        database!!.contentLanguageDao().getContentScanner(specificLanguage)
    }
}
