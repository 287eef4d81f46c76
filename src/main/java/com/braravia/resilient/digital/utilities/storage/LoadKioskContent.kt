/*
 * Runs the kiosk query on the IO dispatcher and stores its result in DatabaseUtils.kioskContent,
 * which KioskContentCallback then reads.
 */
package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadKioskContent(database: AppDatabase?, specificLanguage: String) {
    DatabaseUtils.kioskContent =
        withContext(Dispatchers.IO) { kioskContentQuery(database, specificLanguage) }
}
