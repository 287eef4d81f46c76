/*
 * Closes the given database, then logs a debug line and reports the shared login content to the
 * listener under the "login" tag.
 */
package com.braravia.resilient.digital.utilities.storage

import android.util.Log

class LoginContentCallback(private val database: AppDatabase?, private val languageListener: DatabaseUtils.LanguageListener) : (Throwable?) -> Unit {
    /**
     * The Throwable argument is never read, so a null DatabaseUtils.loginContent leads to no log
     * line and no listener call.
     */
    override fun invoke(it: Throwable?) {
        if (database != null) {
            database.close()
        }
        if (DatabaseUtils.loginContent != null) {
            Log.d("Info Success!", " Done")
            languageListener.onFinishedGetContent(
                DatabaseUtils.loginContent,
                "login"
            )
        }
    }
}
