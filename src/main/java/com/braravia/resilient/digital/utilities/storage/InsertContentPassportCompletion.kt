/*
 * Logs an insert, then reports true to the language listener, without reading the Throwable
 * argument.
 */
package com.braravia.resilient.digital.utilities.storage

import android.util.Log

private class InsertContentPassportCompletion(private val languageListener: DatabaseUtils.LanguageListener) : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        Log.d("PASSPORT", "INSERT")
        languageListener.onFinishedinsertContent(true)
    }
}
