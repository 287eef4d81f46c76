/*
 * Builds a completion callback that logs and always reports true to the listener, without
 * inspecting its Throwable.
 */
package com.braravia.resilient.digital.utilities.storage

import android.util.Log

internal fun insertContentAppFinished(
    languageListener: DatabaseUtils.LanguageListener
): (Throwable?) -> Unit {
    return {
        Log.d("APP", "INSERT")
        languageListener.onFinishedinsertContent(true)
    }
}
