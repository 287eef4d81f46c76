/*
 * Stores one CrowdsourcingContent via the content language DAO of the given database; passing a
 * null database throws NullPointerException.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.CrowdsourcingContent

fun insertCrowdsourcingContent(database: AppDatabase?, crowdsourcingContent: CrowdsourcingContent) {
    database!!.contentLanguageDao().insertContentCrowdsourcing(crowdsourcingContent)
}
