package com.braravia.resilient.digital.modules.scanner

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles a received detection on the Main dispatcher.
 */
private class ReceiveDetectionsUiUpdate(
    private val scanner: ScannerActy,
    private val detection: String
) {
    /**
     * Suspends the caller until the detection has been shown, since the update runs on the Main
     * dispatcher.
     */
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            scanner.showDetectionOnMain(detection)
        }
    }
}
