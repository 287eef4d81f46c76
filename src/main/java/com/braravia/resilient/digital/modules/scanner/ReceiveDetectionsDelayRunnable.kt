/*
 * Runnable that calls ActivityUtils.getDelaySecondsToMilliseconds(10) while holding its own
 * monitor, then resets scanner.tokenanterior to an empty string.
 */
package com.braravia.resilient.digital.modules.scanner

import android.util.Log
import com.braravia.resilient.digital.utilities.ActivityUtils

/**
 * Runnable that clears the previously scanned token.
 */
private class ReceiveDetectionsDelayRunnable(
    private val scanner: ScannerActy
) : Runnable {
    override fun run() {
        try {
            synchronized(this) {
                ActivityUtils.getDelaySecondsToMilliseconds(10)
                scanner.tokenanterior = ""
            }
        } catch (e: InterruptedException) {
            // Reached only if the delay call throws, and then tokenanterior keeps its previous
            // value.
            Log.e("Error", "Waiting didnt work!!")
            e.printStackTrace()
        }
    }
}
