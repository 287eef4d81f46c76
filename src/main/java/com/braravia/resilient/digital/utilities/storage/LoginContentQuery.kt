/*
 * Fetches one language's login content through the content DAO, and the !! throws
 * NullPointerException if the database is null.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.LoginContent

suspend fun loginContentQuery(database: AppDatabase?, specificLanguage: String): LoginContent? {
    return database!!.contentLanguageDao().getContentLogin(specificLanguage)
}
