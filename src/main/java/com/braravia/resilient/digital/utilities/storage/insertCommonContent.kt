/*
 * Writes one CommonContent through the database's content language DAO; a null database throws
 * NullPointerException.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.CommonContent

fun insertCommonContent(database: AppDatabase?, commonContent: CommonContent) {
    database!!.contentLanguageDao().insertContentCommon(commonContent)
}
