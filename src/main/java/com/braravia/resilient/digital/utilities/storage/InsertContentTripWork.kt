/*
 * Inserts trip content through the DAO; a null database throws NullPointerException at the !!.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.TripContent

suspend fun insertContentTripWork(database: AppDatabase?, tripContent: TripContent) {
    database!!.contentLanguageDao().insertContentTrip(tripContent)
}
