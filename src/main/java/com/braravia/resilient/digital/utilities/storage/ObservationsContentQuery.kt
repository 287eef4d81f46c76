/*
 * Fetches one language's observations content through the content DAO, and the !! requires a
 * non-null database.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.ObservationsContent

suspend fun observationsContentQuery(database: AppDatabase?, specificLanguage: String): ObservationsContent? {
    return database!!.contentLanguageDao().getContentObservations(specificLanguage)
}
