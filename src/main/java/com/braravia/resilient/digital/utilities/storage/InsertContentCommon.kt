/*
 * Inserts CommonContent through the DAO directly, without insertContentApp's Dispatchers.IO
 * switch; a null database throws.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.CommonContent

internal suspend fun insertContentCommon(database: AppDatabase?, commonContent: CommonContent) {
    database!!.contentLanguageDao().insertContentCommon(commonContent)
}
