/*
 * Suspends the caller while hotelling content is saved on the IO dispatcher.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.HotellingContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun insertHotellingContent(database: AppDatabase?, content: HotellingContent) {
    // The caller resumes only after the save block completes.
    withContext(Dispatchers.IO) { saveHotellingContent(database, content) }
}
