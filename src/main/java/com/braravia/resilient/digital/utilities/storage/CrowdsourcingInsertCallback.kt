package com.braravia.resilient.digital.utilities.storage

import android.util.Log

/**
 * Function object used as an insert completion handler: it logs a debug line, then calls the
 * listener's finished-insert method with true.
 */
class CrowdsourcingInsertCallback(
    private val languageListener: DatabaseUtils.LanguageListener) : (Throwable?) -> Unit {
        override
        fun invoke(throwable:Throwable?){
        Log.d("Crowdsourcing","INSERT")
        languageListener.onFinishedinsertContent(true)
    }
}
