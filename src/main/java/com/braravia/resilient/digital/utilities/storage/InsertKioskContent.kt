/*
 * Saves kiosk content on the IO dispatcher, suspending the caller.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.KioskContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun insertKioskContent(database: AppDatabase?, content: KioskContent) {
    // A null database throws in the save and surfaces to the caller.
    withContext(Dispatchers.IO) { saveKioskContent(database, content) }
}
