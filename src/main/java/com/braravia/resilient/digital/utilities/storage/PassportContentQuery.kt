/*
 * Fetches one language's passport content through the content DAO, and the !! requires a non-null
 * database.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.PassportContent

suspend fun passportContentQuery(database: AppDatabase?, specificLanguage: String): PassportContent? {
    return database!!.contentLanguageDao().getContentPassport(specificLanguage)
}
