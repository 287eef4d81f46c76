/*
 * Runs the trip-content insert on the IO dispatcher, so the caller suspends until it completes and
 * receives any exception it throws.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.TripContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Inserts an instance of [TripContent] on database
 */
suspend fun insertContentTrip(database: AppDatabase?, tripContent: TripContent) {
    withContext(Dispatchers.IO) {
        insertContentTripWork(database, tripContent)
    }
}
