package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.EmployeeHealthStatusSetContent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspends the calling coroutine while insertEmployeeHealthStatusSetContent runs on the IO
 * dispatcher, so the DAO write happens off the caller's thread; it returns after the write
 * completes, and any exception thrown by it reaches the caller.
 */
suspend fun insertEmployeeHealthStatusSetContentOnIo(database: AppDatabase?, employeeHealthStatusSetContent: EmployeeHealthStatusSetContent): Unit {
    withContext(Dispatchers.IO) {
        insertEmployeeHealthStatusSetContent(database, employeeHealthStatusSetContent)
    }
}
