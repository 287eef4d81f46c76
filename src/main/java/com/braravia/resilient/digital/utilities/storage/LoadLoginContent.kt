/*
 * Runs loginContentQuery on the IO dispatcher, suspending the caller, and stores its result in
 * DatabaseUtils.loginContent for LoginContentCallback.
 */
package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadLoginContent(database: AppDatabase?, specificLanguage: String) {
    DatabaseUtils.loginContent =
        withContext(Dispatchers.IO) { loginContentQuery(database, specificLanguage) }
}
