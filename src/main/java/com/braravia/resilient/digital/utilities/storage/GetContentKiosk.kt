/*
 * Fetches kiosk content for one language on the IO dispatcher and returns it.
 */
package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getContentKiosk(database: AppDatabase?, specificLanguage: String) =
    withContext(Dispatchers.IO) { database!!.contentLanguageDao().getContentKiosk(specificLanguage) }
