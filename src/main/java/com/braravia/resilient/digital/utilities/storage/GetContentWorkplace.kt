/*
 * Reads workplace content for a language on the IO dispatcher into the shared
 * DatabaseUtils.workplaceContent; a null database throws.
 */
package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getContentWorkplace(database: AppDatabase?, specificLanguage: String) {
    DatabaseUtils.workplaceContent = withContext(Dispatchers.IO) {
        database!!.contentLanguageDao().getContentWorkplace(specificLanguage)
    }
}
