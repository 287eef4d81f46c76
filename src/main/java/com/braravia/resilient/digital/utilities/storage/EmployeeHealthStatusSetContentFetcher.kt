package com.braravia.resilient.digital.utilities.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the employee health status set content on the IO dispatcher and caches it in DatabaseUtils.
suspend fun fetchEmployeeHealthStatusSetContent(database: AppDatabase?, specificLanguage: String) {
    // The cache field is assigned only after the IO block returns, so a failing query leaves the
    // previous value in place.
    DatabaseUtils.employeeHealthStatusSetContent = withContext(Dispatchers.IO) {
        // A null database throws here inside the IO block, failing the coroutine rather than
        // returning null.
        database!!.contentLanguageDao().getContentEmployeehealthstatusset(specificLanguage)
    }
}
