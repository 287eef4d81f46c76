/*
 * Stores one EmployeeHealthStatusSetContent through the database's content language DAO; the
 * database must not be null, since the double-bang assertion throws NullPointerException before
 * any write.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.EmployeeHealthStatusSetContent

fun insertEmployeeHealthStatusSetContent(database: AppDatabase?, employeeHealthStatusSetContent: EmployeeHealthStatusSetContent) {
    database!!.contentLanguageDao().insertContentEmployeehealthstatusset(employeeHealthStatusSetContent)
}
