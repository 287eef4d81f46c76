package com.braravia.resilient.digital.modules.scanner

/**
 * Starts the camera of the scanner.
 */
private class ScannerStartCameraAction(
    private val scanner: ScannerActy
) {
    operator fun invoke() {
        // Delegates directly to the activity, so this must be invoked where the activity allows
        // camera start.
        scanner.startCamera()
    }
}
