/*
 * Callback of type (Throwable?) -> Unit that logs under the SCANNER tag and always reports true,
 * ignoring the cause.
 */
package com.braravia.resilient.digital.utilities.storage

import android.util.Log

class InsertContentScannerCallback(
    private val languageListener: DatabaseUtils.LanguageListener
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        Log.d("SCANNER","INSERT")
        languageListener.onFinishedinsertContent(true)
    }
}
