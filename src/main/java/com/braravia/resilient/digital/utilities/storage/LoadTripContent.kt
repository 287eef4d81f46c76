/*
 * Returns trip content directly, without caching it or switching dispatcher.
 */
package com.braravia.resilient.digital.utilities.storage

suspend fun loadTripContent(
    database: AppDatabase?,
    specificLanguage: String
) = database!!.contentLanguageDao().getContentTrip(specificLanguage)
