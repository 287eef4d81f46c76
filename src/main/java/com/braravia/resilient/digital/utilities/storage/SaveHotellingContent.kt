/*
 * Writes hotelling content through the content-language DAO as a plain, non-suspending call; a
 * null database throws.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.HotellingContent

internal fun saveHotellingContent(database: AppDatabase?, content: HotellingContent) {
    database!!.contentLanguageDao().insertContentHoteling(content)
}
