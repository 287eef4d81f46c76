/*
 * Wraps each express-visit server operation in an asynchronous Retrofit call and reports the
 * outcome to the caller's ExpressVisitContract.Model.OnFinishedListener. Every request except the
 * token refresh reads "tenantId" from the stored profile data at call time and goes through the
 * AUTHENTICATOR client. The token refresh goes through the BASE_TOKEN client instead. Each method
 * returns as soon as the call is enqueued, so its result arrives later through one of the listener
 * methods. A network or conversion failure goes to onFailure, and HTTP failures go either to
 * onFailureMessage with the status code or to a result carrying a short error key read from the
 * error body.
 */
package com.braravia.resilient.digital.modules.expressvisit

import com.braravia.resilient.digital.models.RequestAddExpressVisit
import com.braravia.resilient.digital.models.RequestGetAllHeadquarterDescAvailable
import com.braravia.resilient.digital.models.RequestSaveExpressVisit
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceAddExpressVisit
import com.braravia.resilient.digital.models.RespServiceGetExpressVisitDetails
import com.braravia.resilient.digital.models.RespServiceGetReasons
import com.braravia.resilient.digital.models.RespServiceGetSchedule
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import kotlin.io.readLines
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no fields, so any number of calls can run at once, and each call reports only to the
 * listener passed with it. The appDatabase and idHeadquarter arguments that some methods take are
 * not read by the code shown.
 */
class ExpressVisitModel : ExpressVisitContract.Model{

    /**
     * Sends a refresh_token grant using the saved refresh token. Only an HTTP 200 delivers the new
     * token body, through onFinishedRefreshToken; any other 2xx code and any non-2xx code go to
     * onFailureMessage.
     */
    override fun refreshToken(onFinishedListener: ExpressVisitContract.Model.OnFinishedListener) {
        val grantType = "refresh_token"
        // The subject of this when is the literal "PROD", so clientId always resolves to
        // "PROD_CLIENT_ID" and the other branches are never taken.
        val clientId = when ("PROD") {
            "PROD" -> "PROD_CLIENT_ID"
            "STAGE" -> "STAGE_CLIENT_ID"
            "QA" -> "QA_CLIENT_ID"
            else -> "DEV_CLIENT_ID"
        }
        // The refresh token is read from CryptoUtils storage under "tokenRefresh" on each call, so
        // the value sent is whatever is stored at that moment.
        val refreshToken = CryptoUtils.getData("tokenRefresh").toString()
        val api = RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN).api
        val apiService = api.refreshTokens(grantType, clientId, refreshToken)
        apiService.enqueue(object : Callback<RespServiceGetTokens>{
            override fun onResponse(call: Call<RespServiceGetTokens>, response: Response<RespServiceGetTokens>) {
                // Retrofit's isSuccessful covers codes 200 to 299, so the inner when only
                // separates 200 from the other 2xx codes, such as 204.
                if(response.isSuccessful){
                    when(response.code()){
                        200 ->{
                            onFinishedListener.onFinishedRefreshToken(response.body())
                        }
                        else ->{
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }
                }else{
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            // Reached when no HTTP response was obtained, for example on a lost connection or a
            // body that could not be parsed; the Throwable goes to the listener unchanged.
            override fun onFailure(call: Call<RespServiceGetTokens>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }

    /**
     * Unlike the other methods, every HTTP outcome ends in onFinishedGetReasons, so the listener
     * must handle a null body instead of expecting onFailureMessage.
     */
    override fun getExpressVisitReasons(appDatabase: AppDatabase?, idHeadquarter: String?,
                                        onFinishedListener: ExpressVisitContract.Model.OnFinishedListener) {
        val api = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
        // The tenant id is fetched from profile preferences on every request, so a change to the
        // stored profile applies to the next call.
        val apiService = api.getExpressVisitReason(SharedPreferencesUtils.getProfileData("tenantId"), idHeadquarter)
        apiService.enqueue(object : Callback<RespServiceGetReasons>{
            override fun onResponse(call: Call<RespServiceGetReasons>, response: Response<RespServiceGetReasons>) {
                if(response.isSuccessful) {
                    when(response.code()){
                        200 ->{
                            onFinishedListener.onFinishedGetReasons(response.body())
                        }
                        else ->{
                            onFinishedListener.onFinishedGetReasons(response.body())
                        }
                    }
                }else{
                    // For a non-2xx response Retrofit leaves body() null, so the listener receives
                    // null here rather than an error code.
                    onFinishedListener.onFinishedGetReasons(response.body())
                }
            }

            override fun onFailure(call: Call<RespServiceGetReasons>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }


    /**
     * Requests the schedule for a visit reason on a date string, which is passed through
     * unformatted. A 200 reply is also checked against the status field inside the body before it
     * counts as a success.
     */
    override fun getSchedule(appDatabase: AppDatabase?,
                             idCatExpressVisitReason: Int, date: String,
                             onFinishedListener: ExpressVisitContract.Model.OnFinishedListener) {
        val api = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
        val apiService = api.getSchedule(SharedPreferencesUtils.getProfileData("tenantId"), idCatExpressVisitReason, date)
        apiService.enqueue(object : Callback<RespServiceGetSchedule>{
            override fun onResponse(call: Call<RespServiceGetSchedule>, response: Response<RespServiceGetSchedule>) {
                if(response.isSuccessful){
                    when(response.code()){
                        200 ->{
                            // A missing body or a missing status becomes 0 and passes this check.
                            // A body status of 250 is delivered as a schedule, while a status of
                            // 400 fails the check.
                            if((response.body()?.status?:0) < 300) {
                                onFinishedListener.onFinishedGetSchedule(response.body())
                            }else{
                                // The code reported here is the HTTP code, which is 200 in this
                                // branch, not the failing status from the body.
                                onFinishedListener.onFailureMessage(response.code())
                            }
                        }
                        else ->{
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }
                }else{
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceGetSchedule>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }



    /**
     * Posts the new visit request. The result is accepted only on HTTP 200 with a body status
     * under 300, using the same rule as getSchedule.
     */
    override fun addExpressVisit(
        appDatabase: AppDatabase?,
        body: RequestAddExpressVisit,
        onFinishedListener: ExpressVisitContract.Model.OnFinishedListener
    ) {
        val api = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
        val apiService = api.addExpressVisit(SharedPreferencesUtils.getProfileData("tenantId"), body)
        apiService.enqueue(object : Callback<RespServiceAddExpressVisit>{
            override fun onResponse(call: Call<RespServiceAddExpressVisit>, response: Response<RespServiceAddExpressVisit>) {
                if(response.isSuccessful){
                    when(response.code()){
                        200 ->{
                            if((response.body()?.status?:0) < 300) {
                                // The body passed here may be null when the server sent an empty
                                // 200 reply, because a null status counts as 0.
                                onFinishedListener.onFinishedAddExpressVisit(response.body())
                            }else{
                                onFinishedListener.onFailureMessage(response.code())
                            }
                        }
                        else ->{
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }
                }else{
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceAddExpressVisit>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }

    /**
     * Loads the express visit details for one employee id. Any 200 reply is passed on as is, with
     * no check of the body status.
     */
    override fun getExpressVisitDetails(
        appDatabase: AppDatabase?,
        idEmployee: Long,
        onFinishedListener: ExpressVisitContract.Model.OnFinishedListener
    ) {
        val api = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
        val apiService = api.getExpressVisitDetails(SharedPreferencesUtils.getProfileData("tenantId"), idEmployee)
        apiService.enqueue(object : Callback<RespServiceGetExpressVisitDetails>{
            override fun onResponse(call: Call<RespServiceGetExpressVisitDetails>, response: Response<RespServiceGetExpressVisitDetails>) {
                if(response.isSuccessful){
                    when(response.code()){
                        200 ->{
                            onFinishedListener.onFinishedGetExpressVisitDetails(response.body())
                        }
                        else ->{
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }
                }else{
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceGetExpressVisitDetails>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    /**
     * Cancels by visit id given as a String. A successful cancel gives the listener no payload,
     * only the onFinishedCancelVisit signal.
     */
    override fun cancelVisit(appDatabase: AppDatabase?, idEmployeeExpressVisit: String,
                             onFinishedListener: ExpressVisitContract.Model.OnFinishedListener) {
        val api = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
        val apiService = api.cancelVisit(SharedPreferencesUtils.getProfileData("tenantId"), idEmployeeExpressVisit )
        apiService.enqueue(object : Callback<RespAdd>{
            override fun onResponse(call: Call<RespAdd>,
                                    response: Response<RespAdd>) {
                if(response.isSuccessful){
                    when(response.code()){
                        200 ->{
                            // Same body-status rule as addExpressVisit: a null body or status
                            // counts as 0 and is treated as a successful cancel.
                            if((response.body()?.status?:0) < 300) {
                                onFinishedListener.onFinishedCancelVisit()
                            }
                            else{
                                onFinishedListener.onFailureMessage(response.code())
                            }
                        }
                        else ->{
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }
                }else{
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }

    /**
     * Fetches the headquarters available to an employee. The response type is
     * RequestGetAllHeadquarterDescAvailable, and only HTTP 200 delivers it.
     */
    override fun getAllHeadquarterDescAvailable(idEmployee:Long, onFinishedListener: ExpressVisitContract.Model.OnFinishedListener) {
        val api = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
        val apiService = api.getAllHeadquarterDescAvailable(SharedPreferencesUtils.getProfileData("tenantId"),idEmployee)
        apiService.enqueue(object : Callback<RequestGetAllHeadquarterDescAvailable>{
            override fun onResponse(call: Call<RequestGetAllHeadquarterDescAvailable>,
                                    response: Response<RequestGetAllHeadquarterDescAvailable>) {
                if(response.isSuccessful) {
                    when(response.code()){
                        200 ->{
                            onFinishedListener.onFinishedGetAllHeadquarterDescAvailable(response.body())
                        }
                        else ->{
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }
                }else{
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RequestGetAllHeadquarterDescAvailable>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }

    /**
     * Asks the server whether a temporary pass fits the given date range, headquarter and reason.
     * Both success and known server errors end in onFinishedCheckTemporaryPass, so callers tell
     * them apart by the message inside the RespAdd they receive.
     */
    override fun checkTemporaryPass(fromDate: String, toDate: String, idHeadquarter:Long, idCatExpressVisitReason:Long,
                                    onFinishedListener:ExpressVisitContract.Model.OnFinishedListener){
        val api = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
        val apiService = api.checkTemporaryPassDates(SharedPreferencesUtils.getProfileData("tenantId"), fromDate, toDate, idHeadquarter, idCatExpressVisitReason)
        apiService.enqueue(object : Callback<RespAdd>{
            override fun onResponse(call: Call<RespAdd>,
                                    response: Response<RespAdd>) {
                if(response.isSuccessful) {
                    // Any 2xx code delivers the body as is. There is neither the 200-only split
                    // nor the body-status check used by the other methods.
                    onFinishedListener.onFinishedCheckTemporaryPass(response.body())
                }else{
                    val error = response.errorBody()
                    // Only the first line of the error body is searched, so a key that appears on
                    // a later line is not recognised. An empty or missing error body makes
                    // errorMessage null, and every check below then fails.
                    val errorMessage = error?.charStream()?.readLines()?.firstOrNull()
                    // Stays null when no key below matches, so the listener must accept a null
                    // result for an unrecognised error.
                    var erroResponse: RespAdd? = null

                    // The checks are independent ifs, not else-ifs, so when the line contains
                    // several keys the last matching check wins. For example, a line with both
                    // "scheduleNotConfigured" and "scheduleCapacityFull" yields
                    // "scheduleCapacityFull".
                    if (errorMessage?.contains("scheduleNotConfigured") == true) {
                        // The key is copied as the third constructor argument, and the first two
                        // are fixed at 0 and null, so the key is the only detail that reaches the
                        // listener.
                        erroResponse = RespAdd(0, null, "scheduleNotConfigured")
                    }

                    if (errorMessage?.contains("startingDateIsOver") == true) {
                        erroResponse = RespAdd(0, null, "startingDateIsOver")
                    }

                    if (errorMessage?.contains("employeeHasCurrentExpressVisit") == true) {
                        erroResponse = RespAdd(0, null, "employeeHasCurrentExpressVisit")
                    }

                    if (errorMessage?.contains("employeeHasVisitWithSameReason") == true) {
                        erroResponse = RespAdd(0, null, "employeeHasVisitWithSameReason")
                    }

                    if (errorMessage?.contains("employeeHasSeatInHeadquarter") == true) {
                        erroResponse = RespAdd(0, null, "employeeHasSeatInHeadquarter")
                    }

                    if (errorMessage?.contains("scheduleCapacityFull") == true) {
                        erroResponse = RespAdd(0, null, "scheduleCapacityFull")
                    }

                    if (errorMessage?.contains("visitAlreadyScheduleForThisRangeOfDates") == true) {
                        erroResponse = RespAdd(0, null, "visitAlreadyScheduleForThisRangeOfDates")
                    }

                    // Keys are matched by substring, so this key is turned into a result like the
                    // error keys whenever it appears in the first error line.
                    if (errorMessage?.contains("employeeExpressVisitSavedCorrectly") == true) {
                        erroResponse = RespAdd(0, null, "employeeExpressVisitSavedCorrectly")
                    }

                    if (errorMessage?.contains("temporaryPassSavedCorrectly") == true) {
                        erroResponse = RespAdd(0, null, "temporaryPassSavedCorrectly")
                    }

                    if (errorMessage?.contains("noHeadquartersAvailable") == true) {
                        erroResponse = RespAdd(0, null, "noHeadquartersAvailable")
                    }
                    // Receives either one of the fixed keys or null, and is never sent the HTTP
                    // code.
                    onFinishedListener.onFinishedCheckTemporaryPass(erroResponse)
                }
            }

            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }

    /**
     * Saves an express visit. HTTP 200 delivers the server body, and every other outcome that has
     * a response is turned into a RespAdd holding an error key, or null, through
     * onFinishedSaveExpressVisit.
     */
    override fun saveExpressVisit(expressVisitToSave: RequestSaveExpressVisit,
                                  onFinishedListener:ExpressVisitContract.Model.OnFinishedListener){
        val api = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
        val apiService = api.saveExpressVisit(SharedPreferencesUtils.getProfileData("tenantId"), expressVisitToSave)
        apiService.enqueue(object : Callback<RespAdd>{
            override fun onResponse(call: Call<RespAdd>,
                                    response: Response<RespAdd>) {
                if(response.isSuccessful) {
                    when(response.code()){
                        200 ->{
                            onFinishedListener.onFinishedSaveExpressVisit(response.body())
                        }
                        else ->{
                            // This branch covers 2xx codes other than 200. For a successful
                            // response Retrofit returns a null errorBody, so errorMessage is null
                            // and the listener receives null.
                            val error = response.errorBody()
                            val errorMessage = error?.charStream()?.readLines()?.firstOrNull()
                            var erroResponse: RespAdd? = null

                            // The keys and their order match checkTemporaryPass, so the last key
                            // found in the first line decides the result.
                            if (errorMessage?.contains("scheduleNotConfigured") == true) {
                                erroResponse = RespAdd(0, null, "scheduleNotConfigured")
                            }

                            if (errorMessage?.contains("startingDateIsOver") == true) {
                                erroResponse = RespAdd(0, null, "startingDateIsOver")
                            }

                            if (errorMessage?.contains("employeeHasCurrentExpressVisit") == true) {
                                erroResponse = RespAdd(0, null, "employeeHasCurrentExpressVisit")
                            }

                            if (errorMessage?.contains("employeeHasVisitWithSameReason") == true) {
                                erroResponse = RespAdd(0, null, "employeeHasVisitWithSameReason")
                            }

                            if (errorMessage?.contains("employeeHasSeatInHeadquarter") == true) {
                                erroResponse = RespAdd(0, null, "employeeHasSeatInHeadquarter")
                            }

                            if (errorMessage?.contains("scheduleCapacityFull") == true) {
                                erroResponse = RespAdd(0, null, "scheduleCapacityFull")
                            }

                            if (errorMessage?.contains("visitAlreadyScheduleForThisRangeOfDates") == true) {
                                erroResponse = RespAdd(0, null, "visitAlreadyScheduleForThisRangeOfDates")
                            }

                            if (errorMessage?.contains("employeeExpressVisitSavedCorrectly") == true) {
                                erroResponse = RespAdd(0, null, "employeeExpressVisitSavedCorrectly")
                            }

                            if (errorMessage?.contains("temporaryPassSavedCorrectly") == true) {
                                erroResponse = RespAdd(0, null, "temporaryPassSavedCorrectly")
                            }

                            if (errorMessage?.contains("noHeadquartersAvailable") == true) {
                                erroResponse = RespAdd(0, null, "noHeadquartersAvailable")
                            }
                            onFinishedListener.onFinishedSaveExpressVisit(erroResponse)
                        }
                    }
                }else{
                    // Non-2xx responses are mapped with the same keys as the branch above, plus
                    // the token-expiry phrase checked last.
                    val error = response.errorBody()
                    val errorMessage = error?.charStream()?.readLines()?.firstOrNull()
                    var erroResponse: RespAdd? = null

                    if (errorMessage?.contains("scheduleNotConfigured") == true) {
                        erroResponse = RespAdd(0, null, "scheduleNotConfigured")
                    }

                    if (errorMessage?.contains("startingDateIsOver") == true) {
                        erroResponse = RespAdd(0, null, "startingDateIsOver")
                    }

                    if (errorMessage?.contains("employeeHasCurrentExpressVisit") == true) {
                        erroResponse = RespAdd(0, null, "employeeHasCurrentExpressVisit")
                    }

                    if (errorMessage?.contains("employeeHasVisitWithSameReason") == true) {
                        erroResponse = RespAdd(0, null, "employeeHasVisitWithSameReason")
                    }

                    if (errorMessage?.contains("employeeHasSeatInHeadquarter") == true) {
                        erroResponse = RespAdd(0, null, "employeeHasSeatInHeadquarter")
                    }

                    if (errorMessage?.contains("scheduleCapacityFull") == true) {
                        erroResponse = RespAdd(0, null, "scheduleCapacityFull")
                    }

                    if (errorMessage?.contains("visitAlreadyScheduleForThisRangeOfDates") == true) {
                        erroResponse = RespAdd(0, null, "visitAlreadyScheduleForThisRangeOfDates")
                    }

                    if (errorMessage?.contains("employeeExpressVisitSavedCorrectly") == true) {
                        erroResponse = RespAdd(0, null, "employeeExpressVisitSavedCorrectly")
                    }

                    if (errorMessage?.contains("temporaryPassSavedCorrectly") == true) {
                        erroResponse = RespAdd(0, null, "temporaryPassSavedCorrectly")
                    }

                    if (errorMessage?.contains("noHeadquartersAvailable") == true) {
                        erroResponse = RespAdd(0, null, "noHeadquartersAvailable")
                    }

                    // Matched as a lowercase phrase with spaces, but reported as the camelCase key
                    // "incomingTokenHasExpired". Because this check runs last, it overrides any
                    // other key found on the same line.
                    if (errorMessage?.contains("incoming token has expired") == true) {
                        erroResponse = RespAdd(0, null, "incomingTokenHasExpired")
                    }

                    // Null here means the error line held none of the known keys.
                    onFinishedListener.onFinishedSaveExpressVisit(erroResponse)
                }
            }

            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }

    /**
     * Chooses between two cancel endpoints from the reason string, then handles both replies with
     * the same callback, so both calls must return Call<RespAdd>.
     */
    override fun cancelExpressVisit(idEmployeeExpressVisit: Int, reason: String,
                                    onFinishedListener: ExpressVisitContract.Model.OnFinishedListener){
        // The comparison is exact and case-sensitive: only "TEMPORARY_PASS" selects the
        // temporary-pass endpoint, and any other text, including "temporary_pass" or an empty
        // string, goes to cancelExpressVisitAnyReason.
        val apiService = if(reason == "TEMPORARY_PASS"){
            val api = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
            api.cancelExpressVisitTemporaryPass(SharedPreferencesUtils.getProfileData("tenantId"), idEmployeeExpressVisit )
        }else {
            val api = RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api
            api.cancelExpressVisitAnyReason(SharedPreferencesUtils.getProfileData("tenantId"), idEmployeeExpressVisit )
        }
        apiService.enqueue(object : Callback<RespAdd>{
            override fun onResponse(call: Call<RespAdd>, response: Response<RespAdd>) {
                if(response.isSuccessful){
                    when(response.code()){
                        200 ->{
                            // A 200 reply with a body status of 300 or more is reported through
                            // onFailureMessage with the code 200. A null body counts as status 0
                            // and is delivered as a successful cancel with a null value.
                            if((response.body()?.status?:0) < 300) {
                                onFinishedListener.onFinishedCancelExpressVisit(response.body())
                            }else{
                                onFinishedListener.onFailureMessage(response.code())
                            }
                        }
                        else ->{
                            onFinishedListener.onFailureMessage(response.code())
                        }
                    }
                }else{
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            // Both endpoint choices share this handler, so the listener cannot tell from the
            // Throwable which cancel route failed.
            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }

        })
    }
}
