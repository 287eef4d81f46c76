/*
 * Inserts workplace content via the DAO in the caller's context, with no dispatcher switch; a null
 * database throws NullPointerException.
 */
package com.braravia.resilient.digital.utilities.storage

import com.braravia.resilient.digital.models.WorkplaceContent

suspend fun insertContentWorkplaceWork(database: AppDatabase?, workplaceContent: WorkplaceContent) {
    database!!.contentLanguageDao().insertContentWorkplace(workplaceContent)
}
