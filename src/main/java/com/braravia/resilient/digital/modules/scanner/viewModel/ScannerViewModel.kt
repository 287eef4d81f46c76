/*
 * Backs the scanner screens with seven server calls: facilities, facility access history, QR
 * access, visitor details, check-in lookup, saving a check-in and saving a check-out. Each call
 * has its own status, response and error stream. A caller on the main thread starts a call, which
 * sets LOADING at once. The repository call then runs on the IO dispatcher, and the result is
 * handled back on Main, where the status becomes SUCCESS or ERROR and the payload or error is
 * published. The separate Boolean flags change only through the matching status setters and are
 * never touched by the calls.
 */
package com.braravia.resilient.digital.modules.scanner.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.braravia.resilient.digital.models.RequestSaveCheckin
import com.braravia.resilient.digital.models.RequestSaveCheckout
import com.braravia.resilient.digital.models.RespGetCheckin
import com.braravia.resilient.digital.models.RespServiceEmployeeQrAccess
import com.braravia.resilient.digital.models.RespServiceFacilities
import com.braravia.resilient.digital.models.RespServiceFacilitiesAccessHistory
import com.braravia.resilient.digital.models.RespServiceGetVisitorDetails
import com.braravia.resilient.digital.models.RespServiceSavedCheckin
import com.braravia.resilient.digital.models.RespServiceSavedCheckout
import com.braravia.resilient.digital.modules.scanner.base.ResourceNew
import com.braravia.resilient.digital.modules.scanner.base.ServiceErrorHandler
import com.braravia.resilient.digital.modules.scanner.repository.ScannerRepository
import com.braravia.resilient.digital.modules.scanner.repository.Status
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Request groups share no fields, so calls to different endpoints can run at the same time.
 * Overlapping calls to the same endpoint each launch their own coroutine, and the one that
 * finishes last sets the final status and payload.
 */
class ScannerViewModel(private val scannerRepository: ScannerRepository) : ViewModel() {

    /**
     * Parent of every coroutine launched here, since each launch becomes its child; cancelling
     * this job would stop all pending requests together.
     */
    private val parentJob = Job()
    /**
     * The getter builds a new context on each read, but it is read only once, when the scope below
     * is created.
     */
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.IO
    /**
     * A member property wins over the androidx viewModelScope extension of the same name, so every
     * launch in this class runs in this scope, on IO by default.
     */
    private val viewModelScope = CoroutineScope(coroutineContext)

    //Get facilities scanner
    private val _statusRequestGetFacilities = MutableLiveData<Status>()
    /**
     * Filled with postValue, so it updates one main-loop turn after the SUCCESS status that is set
     * synchronously.
     */
    private val _apiResponseGetFacilities = MutableLiveData<RespServiceFacilities>()
    /**
     * Written only on ResourceNew.ErrorData and never cleared, so a new observer receives the last
     * error even after a later success.
     */
    private val _errorGetFacilities = MutableLiveData<ServiceErrorHandler>()
    /**
     * Starts with no value, so observers get nothing until the first call to
     * statusGetFacilities(Boolean). Nothing in this class reads it.
     */
    var statusGetFacilities: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Exposes the mutable holder as read-only LiveData so only this class can change it; every
     * getter below follows this pattern.
     */
    fun getStatusRequestGetFacilities(): LiveData<Status> {
        return _statusRequestGetFacilities
    }

    fun getResponseGetFacilities(): LiveData<RespServiceFacilities> {
        return _apiResponseGetFacilities
    }

    fun getErrorGetFacilities(): LiveData<ServiceErrorHandler> {
        return _errorGetFacilities
    }

    //Get Facilities History Access scanner
    private val _statusRequestGetFacilitiesAccessHistory = MutableLiveData<Status>()
    /**
     * Uses the same update order as the facilities group: status first, then this payload through
     * postValue.
     */
    private val _apiResponseGetFacilitiesAccessHistory = MutableLiveData<RespServiceFacilitiesAccessHistory>()
    private val _errorFacilitiesAccessHistory = MutableLiveData<ServiceErrorHandler>()
    var statusGetFacilitiesAccessHistory: MutableLiveData<Boolean> = MutableLiveData()

    fun getStatusRequestGetFacilitiesAccessHistory (): LiveData<Status> {
        return _statusRequestGetFacilitiesAccessHistory
    }

    fun getResponseGetFacilitiesAccessHistory (): LiveData<RespServiceFacilitiesAccessHistory> {
        return _apiResponseGetFacilitiesAccessHistory
    }

    fun getErrorGetFacilitiesAccessHistory (): LiveData<ServiceErrorHandler> {
        return _errorFacilitiesAccessHistory
    }

    //Get QR Access scanner
    private val _statusRequestGetQrAccess = MutableLiveData<Status>()
    private val _apiResponseGetQrAccess = MutableLiveData<RespServiceEmployeeQrAccess>()
    private val _errorGetQrAccess = MutableLiveData<ServiceErrorHandler>()
    var statusGetQrAccess: MutableLiveData<Boolean> = MutableLiveData()

    fun getStatusRequestGetQrAccess(): LiveData<Status> {
        return _statusRequestGetQrAccess
    }

    fun getResponseGetQrAccess(): LiveData<RespServiceEmployeeQrAccess> {
        return _apiResponseGetQrAccess
    }

    fun getErrorGetQrAccess(): LiveData<ServiceErrorHandler> {
        return _errorGetQrAccess
    }


    //Get Visitor details scanner
    private val _statusRequestGetVisitorDetails = MutableLiveData<Status>()
    private val _apiResponseGetVisitorDetails = MutableLiveData<RespServiceGetVisitorDetails>()
    private val _errorGetVisitorDetails = MutableLiveData<ServiceErrorHandler>()
    var statusGetVisitorDetails: MutableLiveData<Boolean> = MutableLiveData()

    fun getStatusRequestGetVisitorDetails(): LiveData<Status> {
        return _statusRequestGetVisitorDetails
    }

    fun getResponseGetVisitorDetails(): LiveData<RespServiceGetVisitorDetails> {
        return _apiResponseGetVisitorDetails
    }

    fun getErrorGetVisitorDetails(): LiveData<ServiceErrorHandler> {
        return _errorGetVisitorDetails
    }

    //Get Checkin scanner
    private val _statusRequestGetCheckin = MutableLiveData<Status>()
    private val _apiResponseGetCheckin = MutableLiveData<RespGetCheckin>()
    private val _errorGetCheckin = MutableLiveData<ServiceErrorHandler>()
    var statusGetCheckin: MutableLiveData<Boolean> = MutableLiveData()

    fun getStatusRequestGetCheckin(): LiveData<Status> {
        return _statusRequestGetCheckin
    }

    fun getResponseGetCheckin(): LiveData<RespGetCheckin> {
        return _apiResponseGetCheckin
    }

    fun getErrorGetCheckin(): LiveData<ServiceErrorHandler> {
        return _errorGetCheckin
    }


    //Save Checkin scanner
    private val _statusRequestSaveCheckin = MutableLiveData<Status>()
    private val _apiResponseSaveCheckin = MutableLiveData<RespServiceSavedCheckin>()
    private val _errorSaveCheckin = MutableLiveData<ServiceErrorHandler>()
    var statusSaveCheckin: MutableLiveData<Boolean> = MutableLiveData()

    fun getStatusRequestSaveCheckin(): LiveData<Status> {
        return _statusRequestSaveCheckin
    }

    fun getResponseSaveCheckin(): LiveData<RespServiceSavedCheckin> {
        return _apiResponseSaveCheckin
    }

    fun getErrorSaveCheckin(): LiveData<ServiceErrorHandler> {
        return _errorSaveCheckin
    }

    //Save Checkout scanner
    private val _statusRequestSaveCheckout = MutableLiveData<Status>()
    private val _apiResponseSaveCheckout = MutableLiveData<RespServiceSavedCheckout>()
    private val _errorSaveCheckout = MutableLiveData<ServiceErrorHandler>()
    var statusSaveCheckout: MutableLiveData<Boolean> = MutableLiveData()

    fun getStatusRequestSaveCheckout(): LiveData<Status> {
        return _statusRequestSaveCheckout
    }

    fun getResponseSaveCheckout(): LiveData<RespServiceSavedCheckout> {
        return _apiResponseSaveCheckout
    }

    fun getErrorSaveCheckout(): LiveData<ServiceErrorHandler> {
        return _errorSaveCheckout
    }

    //Get Facilities
    fun getFacilities() {
        // Uses setValue, so getFacilities must be called on the main thread; LiveData throws if it
        // is called from another thread.
        _statusRequestGetFacilities.value = Status.LOADING
        // The scope's context carries Dispatchers.IO, so the repository call below runs off the
        // main thread.
        viewModelScope.launch {
            val serverResp = scannerRepository.getFacilities()
            // Returns to Main because the branches use setValue, which is only allowed there.
            withContext (Dispatchers.Main) {
                // Any ResourceNew case other than Success or ErrorData falls into the empty
                // branch, which leaves the status at LOADING and publishes nothing.
                when (serverResp) {
                    is ResourceNew.Success -> {
                        _statusRequestGetFacilities.value = Status.SUCCESS
                        // postValue queues the update to the main thread even though this code
                        // already runs there. Observers therefore see SUCCESS before this data
                        // arrives, and one that reads the response on SUCCESS may find the
                        // previous payload.
                        _apiResponseGetFacilities.postValue(serverResp.data)
                    }
                    is ResourceNew.ErrorData -> {
                        // setValue notifies observers immediately, so a status observer reacting
                        // to ERROR still sees the previous error. The new error is set on the next
                        // line.
                        _statusRequestGetFacilities.value = Status.ERROR
                        _errorGetFacilities.value = serverResp.err
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Writes the flag with setValue, so it must also run on the main thread. The flag is
     * independent of the request status above.
     */
    fun statusGetFacilities(status:Boolean){
        statusGetFacilities.value = status
    }

    //Get Facilities History Access
    fun getFacilitiesAccessHistory(checkInDate:String, idHeadquarter:Long,fetch:String?) {
        // Arguments are passed to the repository unchanged, and fetch may be null; nothing is
        // checked here. LOADING is set synchronously, so call this from the main thread.
        _statusRequestGetFacilitiesAccessHistory.value = Status.LOADING
        viewModelScope.launch {
            val serverResp = scannerRepository.getFacilitiesAccessHistory(checkInDate,idHeadquarter,fetch)
            withContext (Dispatchers.Main) {
                when (serverResp) {
                    is ResourceNew.Success -> {
                        _statusRequestGetFacilitiesAccessHistory.value = Status.SUCCESS
                        // As with facilities, this postValue lands after the SUCCESS status above
                        // has already been delivered.
                        _apiResponseGetFacilitiesAccessHistory.postValue(serverResp.data)
                    }
                    is ResourceNew.ErrorData -> {
                        _statusRequestGetFacilitiesAccessHistory.value = Status.ERROR
                        _errorFacilitiesAccessHistory.value = serverResp.err
                    }
                    else -> {}
                }
            }
        }
    }

    fun statusGetFacilitiesAccessHistory(status:Boolean){
        statusGetFacilitiesAccessHistory.value = status
    }

    //Get Qr Access
    fun getQrAccess(employeeNumber: String?) {
        // employeeNumber may be null and is forwarded as is. An empty or null number still reaches
        // the repository, and its answer decides between SUCCESS and ERROR.
        _statusRequestGetQrAccess.value = Status.LOADING
        viewModelScope.launch {
            val serverResp = scannerRepository.getQrAccess(employeeNumber)
            withContext (Dispatchers.Main) {
                when (serverResp) {
                    is ResourceNew.Success -> {
                        _statusRequestGetQrAccess.value = Status.SUCCESS
                        _apiResponseGetQrAccess.postValue(serverResp.data)
                    }
                    is ResourceNew.ErrorData -> {
                        _statusRequestGetQrAccess.value = Status.ERROR
                        _errorGetQrAccess.value = serverResp.err
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Only this setter and direct writes to the public field change the QR flag.
     */
    fun statusGetQrAccess(status:Boolean){
        statusGetQrAccess.value = status
    }

    //Get Visitor Details
    fun getVisitorDetails(id : String) {
        // id goes to the repository unchanged. The result follows the same status, payload and
        // error sequence as the other calls.
        _statusRequestGetVisitorDetails.value = Status.LOADING
        viewModelScope.launch {
            val serverResp = scannerRepository.getVisitorDetails(id)
            withContext (Dispatchers.Main) {
                when (serverResp) {
                    is ResourceNew.Success -> {
                        _statusRequestGetVisitorDetails.value = Status.SUCCESS
                        _apiResponseGetVisitorDetails.postValue(serverResp.data)
                    }
                    is ResourceNew.ErrorData -> {
                        _statusRequestGetVisitorDetails.value = Status.ERROR
                        _errorGetVisitorDetails.value = serverResp.err
                    }
                    else -> {}
                }
            }
        }
    }

    fun statusGetVisitorDetails(status:Boolean){
        statusGetVisitorDetails.value = status
    }

    //Get Checkin details
    fun getCheckin(idEmployee: String) {
        // A repeated call for the same or another employee starts a separate request. Whichever
        // returns last overwrites the status and payload.
        _statusRequestGetCheckin.value = Status.LOADING
        viewModelScope.launch {
            val serverResp = scannerRepository.getCheckin(idEmployee)
            withContext (Dispatchers.Main) {
                when (serverResp) {
                    is ResourceNew.Success -> {
                        _statusRequestGetCheckin.value = Status.SUCCESS
                        _apiResponseGetCheckin.postValue(serverResp.data)
                    }
                    is ResourceNew.ErrorData -> {
                        _statusRequestGetCheckin.value = Status.ERROR
                        _errorGetCheckin.value = serverResp.err
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * This flag does not reset when getCheckin runs, so it keeps its last value across requests.
     */
    fun statusGetCheckin(status:Boolean){
        statusGetCheckin.value = status
    }


    //Save Checkin
    fun saveCheckin(body:RequestSaveCheckin) {
        // The body goes to the repository as given. Calling again before the first save finishes
        // sends a second save, and both results update the same LiveData in the order they
        // complete.
        _statusRequestSaveCheckin.value = Status.LOADING
        viewModelScope.launch {
            val serverResp = scannerRepository.saveCheckin(body)
            withContext (Dispatchers.Main) {
                when (serverResp) {
                    is ResourceNew.Success -> {
                        _statusRequestSaveCheckin.value = Status.SUCCESS
                        _apiResponseSaveCheckin.postValue(serverResp.data)
                    }
                    is ResourceNew.ErrorData -> {
                        _statusRequestSaveCheckin.value = Status.ERROR
                        _errorSaveCheckin.value = serverResp.err
                    }
                    else -> {}
                }
            }
        }
    }

    fun statusSaveCheckin(status:Boolean){
        statusSaveCheckin.value = status
    }


    //Save Checkout
    fun saveCheckout(body : RequestSaveCheckout) {
        // Same flow as saveCheckin, but it writes only the checkout holders, so check-in and
        // check-out results never overwrite each other.
        _statusRequestSaveCheckout.value = Status.LOADING
        viewModelScope.launch {
            val serverResp = scannerRepository.saveCheckout(body)
            withContext (Dispatchers.Main) {
                when (serverResp) {
                    is ResourceNew.Success -> {
                        _statusRequestSaveCheckout.value = Status.SUCCESS
                        _apiResponseSaveCheckout.postValue(serverResp.data)
                    }
                    is ResourceNew.ErrorData -> {
                        _statusRequestSaveCheckout.value = Status.ERROR
                        _errorSaveCheckout.value = serverResp.err
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Like the other flag setters, this ignores the save result, and the caller decides when to
     * change it.
     */
    fun statusSaveCheckout(status:Boolean){
        statusSaveCheckout.value = status
    }
}
