/*
 * Loads Hotelling content for one language into DatabaseUtils, where HotellingContentCallback
 * reads it.
 */
package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadHotellingContent(database: AppDatabase?, specificLanguage: String) {
    // A null database throws here, leaving the previous value unchanged.
    DatabaseUtils.hotellingContent =
        withContext(Dispatchers.IO) { database!!.contentLanguageDao().getContentHotelling(specificLanguage) }
}
