/*
 * Inserts one hotelling record through the content language DAO without switching dispatcher, so
 * it runs on the caller's thread.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.HotellingContent

suspend fun insertContentHotellingWork(database: AppDatabase?, hotellingContent: HotellingContent) {
    // Throws NullPointerException if database is null.
    database!!.contentLanguageDao().insertContentHoteling(hotellingContent)
}
