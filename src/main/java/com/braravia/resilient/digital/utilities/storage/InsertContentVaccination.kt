/*
 * Switches to the IO dispatcher to insert vaccine content; the caller suspends until the insert
 * ends, and its exceptions propagate back.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.VaccineContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Inserts an instance of [VaccineContent] on database
 */
suspend fun insertContentVaccination(database: AppDatabase?, vaccineContent: VaccineContent) {
    withContext(Dispatchers.IO) {
        insertContentVaccinationWork(database, vaccineContent)
    }
}
