package com.braravia.resilient.digital.modules.scanner

import com.braravia.resilient.digital.models.RespServiceFacilitiesAccessHistory

/**
 * Passes the facilities access history response back to the activity.
 */
private class ObserverResponseAction(
    private val scanner: ScannerActy,
    private val response: RespServiceFacilitiesAccessHistory?
) {
    operator fun invoke() {
        // The response is forwarded unchanged, including null, and the activity handles it.
        scanner.onFinishedGetFacilitiesAccessHistory(response)
    }
}
