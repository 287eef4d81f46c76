package com.braravia.resilient.digital.modules.scanner

import android.widget.AdapterView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.navigation.NavigationView
import com.braravia.resilient.digital.adapters.Row
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.models.RespGetCheckin
import com.braravia.resilient.digital.models.RespServiceEmployeeQrAccess
import com.braravia.resilient.digital.models.RespServiceFacilities
import com.braravia.resilient.digital.models.RespServiceFacilitiesAccessHistory
import com.braravia.resilient.digital.models.RespServiceGetVisitorDetails
import com.braravia.resilient.digital.models.RespServiceSavedCheckin
import com.braravia.resilient.digital.models.RespServiceSavedCheckout
import com.braravia.resilient.digital.modules.base.BaseActivity
import com.braravia.resilient.digital.modules.scanner.base.ServiceErrorHandler
import com.braravia.resilient.digital.modules.scanner.repository.Status
import com.braravia.resilient.digital.utilities.PermissionUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import kotlinx.coroutines.launch

/**
 * Hosts the scanner screen and reacts to the results of the view model's facility, access, visitor
 * and checkin requests.
 */
class ScannerActy : BaseActivity(), PermissionUtils.PermissionCheckCallback,
    AdapterView.OnItemSelectedListener, CognitoCallback, NavigationView.OnNavigationItemSelectedListener,
    ClickListener {

    /**
     * Assigned before any checkout result arrives, since reading a lateinit property before
     * assignment throws.
     */
    private lateinit var checkoutCompletedSuccessfullyLabel: String
    private lateinit var errorUserDoesNotHaveAnActiveCheckinLabel: String

    /**
     * Must be initialized before it is first read; reading a lateinit property before assignment
     * throws.
     */
    private lateinit var facilities: MutableList<Row>

    // Responses and errors are only handled while the matching status flag is still false;
    // the flag is set to true afterwards so each result is handled once.
    private fun onObserver() {
        // Every request type has its own status stream driving the same progress indicator; if two
        // requests overlap, the first to finish hides it while the other may still be loading.
        scannerViewModel.getStatusRequestGetFacilities().observe(this@ScannerActy) { status: Status? ->
            when (status) {
                Status.LOADING -> showProgress()
                Status.ERROR, Status.SUCCESS -> hideProgress()
                else -> {}
            }
        }
        scannerViewModel.getResponseGetFacilities().observe(this@ScannerActy) { response: RespServiceFacilities? ->
            if (scannerViewModel.getStatusGetFacilities().value == false) {
                onFinishedGetFacilities(response)
            }
            // Set even when the response was skipped, so a value that LiveData replays to a new
            // observer (for example after recreation) is not handled a second time.
            scannerViewModel.statusGetFacilities(true)
        }
        scannerViewModel.getErrorGetFacilities().observe(this@ScannerActy) { error: ServiceErrorHandler? ->
            if (scannerViewModel.getStatusGetFacilities().value == false && (error?.code != null || error?.message != null)) {
                authOrMessage(error?.code, error?.message)
            }
            // Response and error share one status flag, so whichever arrives first is handled and
            // the other is ignored until the flag is reset to false.
            scannerViewModel.statusGetFacilities(true)
        }

        scannerViewModel.getStatusRequestGetFacilitiesAccessHistory().observe(this@ScannerActy)
        { status: Status? ->
                when (status) {
                    Status.LOADING -> showProgress()
                    Status.ERROR, Status.SUCCESS -> hideProgress()
                    else -> {}
                }
        }
        scannerViewModel.getResponseGetFacilitiesAccessHistory().observe(this)
        { response: RespServiceFacilitiesAccessHistory? ->
            if (scannerViewModel.getStatusGetFacilitiesAccessHistory().value == false) {
                // Runs in a lifecycle coroutine, unlike the other response handlers, so the status
                // flag below is set to true before this handler has run or finished.
                lifecycleScope.launch {
                    onFinishedFacilitiesAccessHistory(response)
                }
            }
            scannerViewModel.statusGetFacilitiesAccessHistory(true)
        }
        scannerViewModel.getErrorGetFacilitiesAccessHistory().observe(this@ScannerActy) { error: ServiceErrorHandler? ->
            if (scannerViewModel.getStatusGetFacilitiesAccessHistory().value == false && (error?.code != null || error?.message != null)) {
                authOrMessage(error?.code, error?.message)
            }
            scannerViewModel.statusGetFacilitiesAccessHistory(true)
        }


        scannerViewModel.getStatusRequestGetQrAccess().observe(this@ScannerActy) { status: Status? ->
            when (status) {
                Status.LOADING -> showProgress()
                Status.ERROR, Status.SUCCESS -> hideProgress()
                else -> {}
            }
        }
        // Handles only while the QR access flag is false, then marks the result as handled.
        scannerViewModel.getResponseGetQrAccess().observe(this@ScannerActy) { response: RespServiceEmployeeQrAccess? ->
            if (scannerViewModel.getStatusGetQrAccess().value == false) {
                onFinishedGetQrAccess(response)
            }
            scannerViewModel.statusGetQrAccess(true)
        }
        scannerViewModel.getErrorGetQrAccess().observe(this@ScannerActy) { error: ServiceErrorHandler? ->
            if (scannerViewModel.getStatusGetQrAccess().value == false && (error?.code != null || error?.message != null)) {
                authOrMessage(error?.code, error?.message)
            }
            scannerViewModel.statusGetQrAccess(true)
        }


        scannerViewModel.getStatusRequestGetVisitorDetails().observe(this@ScannerActy) { status: Status? ->
            when (status) {
                Status.LOADING -> showProgress()
                Status.ERROR, Status.SUCCESS -> hideProgress()
                else -> {}
            }
        }
        // Handles only while the visitor details flag is false, then marks the result as handled.
        scannerViewModel.getResponseGetVisitorDetails().observe(this@ScannerActy) { response: RespServiceGetVisitorDetails? ->
            if (scannerViewModel.getStatusGetVisitorDetails().value == false) {
                onFinishedGetVisitorDetails(response)
            }
            scannerViewModel.statusGetVisitorDetails(true)
        }
        scannerViewModel.getErrorGetVisitorDetails().observe(this@ScannerActy) { error: ServiceErrorHandler? ->
            if (scannerViewModel.getStatusGetVisitorDetails().value == false && (error?.code != null || error?.message != null)) {
                authOrMessage(error?.code, error?.message)
            }
            scannerViewModel.statusGetVisitorDetails(true)
        }


        scannerViewModel.getStatusRequestGetCheckin().observe(this@ScannerActy) { status: Status? ->
            when (status) {
                Status.LOADING -> showProgress()
                Status.ERROR, Status.SUCCESS -> hideProgress()
                else -> {}
            }
        }
        // Handles only while the get checkin flag is false, then marks the result as handled.
        scannerViewModel.getResponseGetCheckin().observe(this@ScannerActy) { response: RespGetCheckin? ->
            if (scannerViewModel.getStatusGetCheckin().value == false) {
                onFinishedGetCheckin(response)
            }
            scannerViewModel.statusGetCheckin(true)
        }
        scannerViewModel.getErrorGetCheckin().observe(this@ScannerActy) { error: ServiceErrorHandler? ->
            if (scannerViewModel.getStatusGetCheckin().value == false && (error?.code != null || error?.message != null)) {
                authOrMessage(error?.code, error?.message)
            }
            scannerViewModel.statusGetCheckin(true)
        }


        scannerViewModel.getStatusRequestSaveCheckin().observe(this@ScannerActy) { status: Status? ->
            when (status) {
                Status.LOADING -> showProgress()
                Status.ERROR, Status.SUCCESS -> hideProgress()
                else -> {}
            }
        }
        // Handles only while the save checkin flag is false, then marks the result as handled.
        scannerViewModel.getResponseSaveCheckin().observe(this@ScannerActy) { response: RespServiceSavedCheckin? ->
            if (scannerViewModel.getStatusSaveCheckin().value == false) {
                onFinishedSavedCheckin(response)
            }
            scannerViewModel.statusSaveCheckin(true)
        }
        scannerViewModel.getErrorSaveCheckin().observe(this@ScannerActy) { error: ServiceErrorHandler? ->
            if (scannerViewModel.getStatusSaveCheckin().value == false && (error?.code != null || error?.message != null)) {
                authOrMessage(error?.code, error?.message)
            }
            scannerViewModel.statusSaveCheckin(true)
        }


        scannerViewModel.getStatusRequestSaveCheckout().observe(this@ScannerActy) { status: Status? ->
            when (status) {
                Status.LOADING -> showProgress()
                Status.ERROR, Status.SUCCESS -> hideProgress()
                else -> {}
            }
        }
        // Handles only while the save checkout flag is false, then marks the result as handled.
        scannerViewModel.getResponseSaveCheckout().observe(this@ScannerActy) { response: RespServiceSavedCheckout? ->
            if (scannerViewModel.getStatusSaveCheckout().value == false) {
                onFinishedSavedCheckout(response)
            }
            scannerViewModel.statusSaveCheckout(true)
        }
        scannerViewModel.getErrorSaveCheckout().observe(this@ScannerActy) { error: ServiceErrorHandler? ->
            if (scannerViewModel.getStatusSaveCheckout().value == false && (error?.code != null || error?.message != null)) {
                authOrMessage(error?.code, error?.message)
            }
            scannerViewModel.statusSaveCheckout(true)
        }
    }

    /**
     * Shows a green confirmation or a red error for a checkout result, then refreshes the access
     * history.
     */
    private fun onFinishedSavedCheckout(response: RespServiceSavedCheckout?) {
        // A checkout counts as successful only when data is present and success is exactly true; a
        // null response, null data, or a null or false success all show the no-active-checkin
        // message.
        if (response?.data != null && response.data?.success == true) {
            PopUpMessage.showMessage(this, checkoutCompletedSuccessfullyLabel, "green")
        } else {
            PopUpMessage.showMessage(this, errorUserDoesNotHaveAnActiveCheckinLabel, "red")
        }
        // Runs after either message, so the access history is reloaded whether the checkout
        // succeeded or not.
        refreshFacilitiesAccessHistory()
    }

}
