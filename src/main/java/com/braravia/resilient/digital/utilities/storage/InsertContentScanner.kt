/*
 * Runs the scanner-content insert on the IO dispatcher, so the caller suspends until the DAO call
 * returns.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.ScannerContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Inserts an instance of [ScannerContent] on database
 */
suspend fun insertContentScanner(database: AppDatabase?, scannerContent: ScannerContent) {
    withContext(Dispatchers.IO) {
        // Exceptions from the insert propagate back to the caller.
        insertContentScannerWork(database, scannerContent)
    }
}
