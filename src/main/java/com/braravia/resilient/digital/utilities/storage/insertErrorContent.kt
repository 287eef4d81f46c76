/*
 * Writes one ErrorContent through the database's content language DAO; a null database throws
 * NullPointerException.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.ErrorContent

fun insertErrorContent(database: AppDatabase?, errorContent: ErrorContent) {
    database!!.contentLanguageDao().insertContentError(errorContent)
}
