/*
 * Stores one PassportContent record through the content language DAO on the IO dispatcher.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.PassportContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun insertContentPassport(
        database: AppDatabase?,
        passportContent: PassportContent
): Unit =
        withContext(Dispatchers.IO) {
            // A null database makes !! throw NullPointerException, which reaches the caller.
            database!!.contentLanguageDao().insertContentPassport(passportContent)
        }
