/*
 * Reads one language's crowdsourcing content through the DAO; a null database throws.
 */
package com.braravia.resilient.digital.utilities.storage

suspend fun queryContentCrowdsourcing(
    database: AppDatabase?,
    specificLanguage: String
) = database!!.contentLanguageDao().getContentCrowdsourcing(specificLanguage)
