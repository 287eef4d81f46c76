/*
 * Inserts kiosk content synchronously through the content language DAO.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.KioskContent

internal fun saveKioskContent(database: AppDatabase?, content: KioskContent) {
    // A null database throws NullPointerException.
    database!!.contentLanguageDao().insertContentKiosk(content)
}
