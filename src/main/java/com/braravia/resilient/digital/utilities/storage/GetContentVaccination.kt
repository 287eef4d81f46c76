/*
 * Reads vaccination content for a language on the IO dispatcher into the shared
 * DatabaseUtils.vaccineContent; a null database throws.
 */
package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getContentVaccination(database: AppDatabase?, specificLanguage: String) {
    DatabaseUtils.vaccineContent = withContext(Dispatchers.IO) {
        database!!.contentLanguageDao().getContentVaccination(specificLanguage)
    }
}
