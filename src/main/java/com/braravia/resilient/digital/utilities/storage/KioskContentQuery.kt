/*
 * Fetches the kiosk content stored for one language; a null database throws NullPointerException.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.KioskContent

suspend fun kioskContentQuery(database: AppDatabase?, specificLanguage: String): KioskContent? {
    return database!!.contentLanguageDao().getContentKiosk(specificLanguage)
}
