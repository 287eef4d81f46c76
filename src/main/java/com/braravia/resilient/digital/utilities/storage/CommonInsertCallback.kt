/*
 * Function object that logs a debug line when invoked and then tells the listener the content
 * insert finished, passing true.
 */
package com.braravia.resilient.digital.utilities.storage

import android.util.Log

class CommonInsertCallback(
    private val languageListener: DatabaseUtils.LanguageListener) : (Throwable?) -> Unit {
        override
        fun invoke(throwable:Throwable?){
        Log.d("COMMON","INSERT")
        languageListener.onFinishedinsertContent(true)
    }
}
