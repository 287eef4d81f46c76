/*
 * Wraps scanner calls on the injected ApplicationApi. Each suspend method reads the stored
 * tenantId profile value, passes it as the first argument of the matching API call, awaits that
 * call's result and returns it through safeApiCall as a ResourceNew. One shared instance is
 * created lazily through getInstance.
 */
package com.braravia.resilient.digital.modules.scanner.repository

import com.braravia.resilient.digital.models.RequestSaveCheckin
import com.braravia.resilient.digital.models.RequestSaveCheckout
import com.braravia.resilient.digital.models.RespGetCheckin
import com.braravia.resilient.digital.models.RespServiceEmployeeQrAccess
import com.braravia.resilient.digital.models.RespServiceFacilities
import com.braravia.resilient.digital.models.RespServiceFacilitiesAccessHistory
import com.braravia.resilient.digital.models.RespServiceGetVisitorDetails
import com.braravia.resilient.digital.models.RespServiceSavedCheckin
import com.braravia.resilient.digital.models.RespServiceSavedCheckout
import com.braravia.resilient.digital.modules.scanner.base.BaseRepositoryNew
import com.braravia.resilient.digital.modules.scanner.base.ResourceNew
import com.braravia.resilient.digital.services.ApplicationApi
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils

class ScannerRepository(private val mainService: ApplicationApi): BaseRepositoryNew() {

    companion object {
        @Volatile private var instance: ScannerRepository? = null

        /**
         * Double-checked locking: the outer check skips the lock once built, and the inner one
         * stops two threads that both saw null from each building one. After that, later
         * mainService arguments are ignored.
         */
        fun getInstance(mainService: ApplicationApi) =
            instance ?: synchronized(this) {
                instance ?: ScannerRepository(mainService).also { instance = it }
            }
    }

    /**
     * tenantId is read on every call, so a changed profile value applies to the next request
     * without recreating the repository.
     */
    suspend fun getFacilities(): ResourceNew<RespServiceFacilities> = safeApiCall {
        mainService.getFacilitiesScanner(SharedPreferencesUtils.getProfileData("tenantId")).await()
    }

    /**
     * fetch may be null and is passed on as is; checkInDate is not checked here.
     */
    suspend fun getFacilitiesAccessHistory(checkInDate: String, idHeadquarter: Long, fetch: String?): ResourceNew<RespServiceFacilitiesAccessHistory> = safeApiCall {
        mainService.getFacilitiesAccessHistoryScanner(SharedPreferencesUtils.getProfileData("tenantId"), checkInDate, idHeadquarter, fetch).await()
    }

    suspend fun getQrAccess(employeeNumber: String?): ResourceNew<RespServiceEmployeeQrAccess> = safeApiCall {
        mainService.getQrAccessScanner(SharedPreferencesUtils.getProfileData("tenantId"), employeeNumber).await()
    }

    suspend fun getVisitorDetails(id: String): ResourceNew<RespServiceGetVisitorDetails> = safeApiCall {
        mainService.getVisitorDetailsScanner(SharedPreferencesUtils.getProfileData("tenantId"), id).await()
    }

    suspend fun getCheckin(idEmployee: String): ResourceNew<RespGetCheckin> = safeApiCall {
        mainService.getCheckinScanner(SharedPreferencesUtils.getProfileData("tenantId"), idEmployee).await()
    }

    /**
     * The caller's body is sent unchanged, with only the tenant value added.
     */
    suspend fun saveCheckin(body: RequestSaveCheckin): ResourceNew<RespServiceSavedCheckin> = safeApiCall {
        mainService.saveCheckinScanner(SharedPreferencesUtils.getProfileData("tenantId"), body).await()
    }

    suspend fun saveCheckout(body: RequestSaveCheckout): ResourceNew<RespServiceSavedCheckout> = safeApiCall {
        mainService.saveCheckoutScanner(SharedPreferencesUtils.getProfileData("tenantId"), body).await()
    }

}
