/*
 * Reads one language's app content through the DAO; a null database throws.
 */
package com.braravia.resilient.digital.utilities.storage

suspend fun queryContentApp(
    database: AppDatabase?,
    specificLanguage: String
) = database!!.contentLanguageDao().getContentApp(specificLanguage)
