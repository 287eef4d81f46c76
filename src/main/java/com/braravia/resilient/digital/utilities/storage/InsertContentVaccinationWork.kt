/*
 * Inserts vaccine content via the DAO in the caller's context; a null database throws
 * NullPointerException.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.VaccineContent

suspend fun insertContentVaccinationWork(database: AppDatabase?, vaccineContent: VaccineContent) {
    database!!.contentLanguageDao().insertContentVaccination(vaccineContent)
}
