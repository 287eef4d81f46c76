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

/**
 * Looks up the scanned employee on the Main dispatcher.
 */
internal suspend fun saveCheckin(scanner: ScannerActy) {
    ReceiveDetectionsUiUpdate(scanner, scanner.employeeNumber.toString())()
}

/**
 * Looks up the scanned visitor on the Main dispatcher.
 */
internal suspend fun saveVisitor(scanner: ScannerActy, idVisitor: String) {
    ReceiveDetectionsUiUpdate(scanner, idVisitor)()
}
