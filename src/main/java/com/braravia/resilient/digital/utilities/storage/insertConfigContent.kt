/*
 * Writes one ConfigContent through the database's content language DAO; a null database throws
 * NullPointerException.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.ConfigContent

fun insertConfigContent(database: AppDatabase?, configContent: ConfigContent) {
    database!!.contentLanguageDao().insertContentConfig(configContent)
}
