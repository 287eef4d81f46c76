package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.ErrorContent

/**
 * Writes one error row through the content-language DAO; any failure from the DAO reaches the
 * caller unchanged.
 */
suspend fun insertContentErrorWork(database: AppDatabase?, errorContent: ErrorContent) {
    // Runs on the caller's dispatcher; a null database throws NullPointerException here.
    database!!.contentLanguageDao().insertContentError(errorContent)
}
