/*
 * Inserts login content synchronously through the content language DAO.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.LoginContent

internal fun saveLoginContent(database: AppDatabase?, content: LoginContent) {
    // The database must be non-null, or this throws.
    database!!.contentLanguageDao().insertContentLogin(content)
}
