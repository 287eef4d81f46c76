/*
 * Callback of type (Throwable?) -> Unit that logs under the VACCINATION tag and reports true,
 * ignoring any cause passed in.
 */
package com.braravia.resilient.digital.utilities.storage

import android.util.Log

class InsertContentVaccinationCallback(
    private val languageListener: DatabaseUtils.LanguageListener
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        Log.d("VACCINATION","INSERT")
        languageListener.onFinishedinsertContent(true)
    }
}
