/*
 * Reads one language's common content through the DAO; a null database throws.
 */
package com.braravia.resilient.digital.utilities.storage

suspend fun queryContentCommon(
    database: AppDatabase?,
    specificLanguage: String
) = database!!.contentLanguageDao().getContentCommon(specificLanguage)
