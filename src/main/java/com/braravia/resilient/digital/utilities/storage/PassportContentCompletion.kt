/*
 * Closes the database when a load ends, then hands cached passport content to the listener under
 * the key "passport".
 */
package com.braravia.resilient.digital.utilities.storage

class PassportContentCompletion(
    private val database: AppDatabase?,
    private val languageListener: DatabaseUtils.LanguageListener
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        database?.close()
        // The cause is ignored, so a failed load still reports content left from an earlier one.
        DatabaseUtils.passportContent?.let { passportContent ->
            languageListener.onFinishedGetContent(
                passportContent,
                "passport"
            )
        }
    }
}
