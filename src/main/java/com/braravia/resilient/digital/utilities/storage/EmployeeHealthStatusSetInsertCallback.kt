package com.braravia.resilient.digital.utilities.storage

import android.util.Log

/**
 * Function object that, once invoked with a possible throwable, logs a debug line and reports a
 * finished content insert to the listener with true.
 */
class EmployeeHealthStatusSetInsertCallback(
    private val languageListener: DatabaseUtils.LanguageListener) : (Throwable?) -> Unit {
        override
        fun invoke(throwable:Throwable?){
        Log.d("EMPLOYE HEALTHSTATUS","INSERT")
        languageListener.onFinishedinsertContent(true)
    }
}
