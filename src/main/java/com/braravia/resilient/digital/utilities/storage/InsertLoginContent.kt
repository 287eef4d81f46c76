/*
 * Saves login content on the IO dispatcher, suspending the caller until done.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.LoginContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun insertLoginContent(database: AppDatabase?, content: LoginContent) {
    // Exceptions from the save are rethrown to the caller.
    withContext(Dispatchers.IO) { saveLoginContent(database, content) }
}
