/*
 * Calls the DAO insert directly in the caller's context; a null database throws
 * NullPointerException.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.ScannerContent

suspend fun insertContentScannerWork(database: AppDatabase?, scannerContent: ScannerContent) {
    database!!.contentLanguageDao().insertContentScanner(scannerContent)
}
