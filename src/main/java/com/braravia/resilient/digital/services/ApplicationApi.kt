/*
 * Declares the app's HTTP endpoints as a Retrofit interface and builds one shared implementation
 * of it on first use. Each method maps to one of two kinds of URL. A relative path is resolved
 * against the authenticator base URI from EnvironmentLocator. An absolute URL bypasses that base,
 * which is how the CMS and versions endpoints reach fixed hosts. Most methods send a tenantId
 * header, though the CMS calls put the tenant in the path instead. Most return a Retrofit Call
 * that the caller runs itself; the scanner flows get a Deferred from the coroutine adapter.
 * getInstance builds the service once, with an OkHttp client that carries AuthInterceptor and
 * TokenAuthenticator, and every later caller shares that client and its base URL.
 */
package com.braravia.resilient.digital.services

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.braravia.resilient.digital.BuildConfig
import com.braravia.resilient.digital.models.BodyTemporalPassword
import com.braravia.resilient.digital.models.BodyUpdateAccessExternalVisits
import com.braravia.resilient.digital.models.ExternalVisitToSave
import com.braravia.resilient.digital.models.ExternalVisitToUpdate
import com.braravia.resilient.digital.models.RequestAddEmployeeCovidContact
import com.braravia.resilient.digital.models.RequestAddEmployeeCovidTest
import com.braravia.resilient.digital.models.RequestAddEmployeeDisclaimer
import com.braravia.resilient.digital.models.RequestAddEmployeeHealthCondition
import com.braravia.resilient.digital.models.RequestAddEmployeeRecovery
import com.braravia.resilient.digital.models.RequestAddEmployeeSymptom
import com.braravia.resilient.digital.models.RequestAddEmployeeTravel
import com.braravia.resilient.digital.models.RequestAddExpressVisit
import com.braravia.resilient.digital.models.RequestAddIncident
import com.braravia.resilient.digital.models.RequestAddQuestionnaireAnswers
import com.braravia.resilient.digital.models.RequestAddSeatHotelling
import com.braravia.resilient.digital.models.RequestCheckBraravia
import com.braravia.resilient.digital.models.RequestConfirmIncident
import com.braravia.resilient.digital.models.RequestEmployeeHealthProfile
import com.braravia.resilient.digital.models.RequestEmployeeProfile
import com.braravia.resilient.digital.models.RequestGetAllHeadquarterDescAvailable
import com.braravia.resilient.digital.models.RequestGetAllModulesByHeadquarter
import com.braravia.resilient.digital.models.RequestGetAllPeriods
import com.braravia.resilient.digital.models.RequestGetAllPeriodsByDate
import com.braravia.resilient.digital.models.RequestGetAllPeriodsByModule
import com.braravia.resilient.digital.models.RequestGetCatalogAreaCode
import com.braravia.resilient.digital.models.RequestGetHealthHistories
import com.braravia.resilient.digital.models.RequestGetLastScheduleApplicationByUser
import com.braravia.resilient.digital.models.RequestGetLastScheduleReservationByUser
import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RequestGetVaccinationApplications
import com.braravia.resilient.digital.models.RequestGetVaccinationPlaces
import com.braravia.resilient.digital.models.RequestGetVaccinationTypes
import com.braravia.resilient.digital.models.RequestSaveBoosterVaccine
import com.braravia.resilient.digital.models.RequestSaveCheckin
import com.braravia.resilient.digital.models.RequestSaveCheckout
import com.braravia.resilient.digital.models.RequestSaveEvidenceBoosterVaccine
import com.braravia.resilient.digital.models.RequestSaveExpressVisit
import com.braravia.resilient.digital.models.RequestSaveItem
import com.braravia.resilient.digital.models.RequestSavePeopleWork
import com.braravia.resilient.digital.models.RequestSaveQuestionaryFlag
import com.braravia.resilient.digital.models.RequestSaveRequirementsSpecial
import com.braravia.resilient.digital.models.RequestSaveVaccine
import com.braravia.resilient.digital.models.RequestScheduleReservation
import com.braravia.resilient.digital.models.RequestToReserveWorkstation
import com.braravia.resilient.digital.models.RequestUpdateIncident
import com.braravia.resilient.digital.models.RequestUpdateTokenFirebase
import com.braravia.resilient.digital.models.RequestUpdateVaccineEvidence
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespGetCheckin
import com.braravia.resilient.digital.models.RespGetConditions
import com.braravia.resilient.digital.models.RespGetVersions
import com.braravia.resilient.digital.models.RespServiceAddExpressVisit
import com.braravia.resilient.digital.models.RespServiceAddIncident
import com.braravia.resilient.digital.models.RespServiceAddSeatHotelling
import com.braravia.resilient.digital.models.RespServiceCities
import com.braravia.resilient.digital.models.RespServiceDisclaimer
import com.braravia.resilient.digital.models.RespServiceEmployeeCovidTest
import com.braravia.resilient.digital.models.RespServiceEmployeeDetails
import com.braravia.resilient.digital.models.RespServiceEmployeeQrAccess
import com.braravia.resilient.digital.models.RespServiceEmployeeTestScheduled
import com.braravia.resilient.digital.models.RespServiceFacilities
import com.braravia.resilient.digital.models.RespServiceFacilitiesAccessHistory
import com.braravia.resilient.digital.models.RespServiceGetAnswersPeopleWork
import com.braravia.resilient.digital.models.RespServiceGetContentHelpCenter
import com.braravia.resilient.digital.models.RespServiceGetExpressVisitDetails
import com.braravia.resilient.digital.models.RespServiceGetFacilityAreas
import com.braravia.resilient.digital.models.RespServiceGetFavoriteAreas
import com.braravia.resilient.digital.models.RespServiceGetHeadquartersAvailable
import com.braravia.resilient.digital.models.RespServiceGetHotellingConfiguration
import com.braravia.resilient.digital.models.RespServiceGetIncidentTypes
import com.braravia.resilient.digital.models.RespServiceGetIncidents
import com.braravia.resilient.digital.models.RespServiceGetMustAnswerQuestionnaire
import com.braravia.resilient.digital.models.RespServiceGetProviderName
import com.braravia.resilient.digital.models.RespServiceGetQuestionnaireDynamic
import com.braravia.resilient.digital.models.RespServiceGetQuestionnairePeopleWork
import com.braravia.resilient.digital.models.RespServiceGetReasons
import com.braravia.resilient.digital.models.RespServiceGetRequirementsSpecial
import com.braravia.resilient.digital.models.RespServiceGetReservationOrSeatsHotelling
import com.braravia.resilient.digital.models.RespServiceGetSchedule
import com.braravia.resilient.digital.models.RespServiceGetSeats
import com.braravia.resilient.digital.models.RespServiceGetStrings
import com.braravia.resilient.digital.models.RespServiceGetTimeExtend
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceGetVisitorDetails
import com.braravia.resilient.digital.models.RespServiceRecommendations
import com.braravia.resilient.digital.models.RespServiceReserveHotelling
import com.braravia.resilient.digital.models.RespServiceSaveFavoriteAreas
import com.braravia.resilient.digital.models.RespServiceSavedCheckin
import com.braravia.resilient.digital.models.RespServiceSavedCheckout
import com.braravia.resilient.digital.models.RespServiceSymptom
import com.braravia.resilient.digital.models.ResponseCanAskForCode
import com.braravia.resilient.digital.models.ResponseCheckApiBraravia
import com.braravia.resilient.digital.models.ResponseCheckAuthorization
import com.braravia.resilient.digital.models.ResponseGetAvailableExternalVisits
import com.braravia.resilient.digital.models.ResponseGetEmployeeBoosterVaccines
import com.braravia.resilient.digital.models.ResponseGetResponsiblePersons
import com.braravia.resilient.digital.models.ResponseSaveExternalVisit
import com.braravia.resilient.digital.models.ResponseTemporalPassword
import kotlinx.coroutines.Deferred
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

interface ApplicationApi {
    //Login Implementation
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //Call 1
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("oauth2/token")
    fun getTokens(
            @Field("grant_type") grant_type : String,
            @Field("code") code : String,
            @Field("client_id") client_id : String,
            @Field("redirect_uri") redirect_uri : String)
        :Call<RespServiceGetTokens>

    //Refresh Tokens
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("oauth2/token")
    fun refreshTokens(
            @Field("grant_type") grant_type : String,
            @Field("client_id") client_id : String,
            @Field("refresh_token") refresh_token : String)
        :Call<RespServiceGetTokens>

    //Call 3
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("employee/details")
    fun getEmployee(
            @Header("tenantId") tenantId : String,
            @Query("ignoresteps") ignoresteps : String?)
        : Call<RespServiceEmployeeDetails>

    //Call 6
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("organization/provider")
    fun getProviderName(
        @Query("domain") domain: String)
            : Call<RespServiceGetProviderName>

    //Call 7
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("cognito/employee")
    fun getCanAskForCode(
            @Header("tenantId") tenantId : String,
            @Query("cognitoUser") cognitoUser : String?)
        : Call<ResponseCanAskForCode>

    //Call 9
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("workplace/employee/{id}/notification")
    fun getMustAnswerQuestionnaire(
        @Header("tenantId") tenantId : String,
        @Path("id") id: String)
        : Call<RespServiceGetMustAnswerQuestionnaire>

    //Call 10
    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT("employee/questionaryflag")
    fun saveQuestionaryFlag(
            @Header("tenantId") tenantId : String,
            @Body body: RequestSaveQuestionaryFlag)
        : Call<RespAdd>

    //Call 11
    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT("cognito/employee")
    fun updateTemporalPassword(
            @Header("tenantId") tenantId : String,
            @Body body: BodyTemporalPassword?)
    : Call<ResponseTemporalPassword>

    //Home Implementation
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("employee/expressvisit")
    fun getExpressVisitByResponsible(
            @Header("tenantId") tenantId : String,
            @Query("idResponsible") idResponsible : Long,
            @Query("startDate") startDate : String,
            @Query("endDate") endDate : String)
        : Call<RespServiceGetExpressVisitDetails>

    //CallA2
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v2/employee/expressvisit")
    fun getExpressVisitDetails(
            @Header("tenantId") tenantId : String,
            @Query("idEmployee") idEmployee : Long)
        : Call<RespServiceGetExpressVisitDetails>

    //CallB
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("crowdsourcing/incidents")
    fun getIncidents(
            @Header("tenantId") tenantId : String,
            @Query("idHeadquarter") idHeadquarter : Long,
            @Query("status") status: Int?,
            @Query("from") from : String,
            @Query("areas") areas : String)
        : Call<RespServiceGetIncidents>

    //CallC
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("catalog/expressvisitreason")
    fun getExpressVisitReason(
            @Header("tenantId") tenantId : String,
            @Query("idHeadquarter") idHeadquarter : String?)
    : Call<RespServiceGetReasons>

    //CallD
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("catalog/headquarter")
    fun getFacilities(
            @Header("tenantId") tenantId : String)
        : Call<RespServiceFacilities>

    //Welcome Implementation
    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("employee/expressvisit/headquarter")
    fun getAllHeadquarterDescAvailable(
            @Header("tenantId") tenantId : String,
            @Query("idEmployee") idEmployee: Long)
            : Call<RequestGetAllHeadquarterDescAvailable>

    //CallC
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("employee/expressvisit/availability")
    fun checkTemporaryPassDates(
            @Header("tenantId") tenantId : String,
            @Query("fromDate") fromDate: String,
            @Query("toDate") toDate: String,
            @Query("idHeadquarter") idHeadquarter: Long,
            @Query("idCatExpressVisitReason") idCatExpressVisitReason: Long)
            : Call<RespAdd>

    //CallD
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("employee/expressvisit/schedule")
    fun getSchedule(
            @Header("tenantId") tenantId : String,
            @Query("idCatExpressVisitReason") idCatExpressVisitReason: Int,
            @Query("date") date: String)
            : Call<RespServiceGetSchedule>

    //CallE
    @Headers("Accept: application/json", "Content-Type: application/json")
    @DELETE("employee/expressvisit/{idEmployeeExpressVisit}")
    fun cancelVisit(
            @Header("tenantId") tenantId : String,
            @Path("idEmployeeExpressVisit") idEmployeeExpressVisit: String)
            : Call<RespAdd>

    //CallF
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("employee/expressvisit")
    fun addExpressVisit(
            @Header("tenantId") tenantId : String,
                        @Body body: RequestAddExpressVisit)
            : Call<RespServiceAddExpressVisit>

    //CallG
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("v2/employee/expressvisit")
    fun saveExpressVisit(
        @Header("tenantId") tenantId : String,
        @Body expressVisitToSave: RequestSaveExpressVisit)
        : Call<RespAdd>

    //CallH
    @Headers("Accept: application/json", "Content-Type: application/json")
    @DELETE("v2/employee/expressvisit")
    fun cancelExpressVisitAnyReason(
        @Header("tenantId") tenantId : String,
        @Query("idEmployeeExpressVisit") idEmployeeExpressVisit: Int)
        : Call<RespAdd>

    //CallH2
    @Headers("Accept: application/json", "Content-Type: application/json")
    @DELETE("v2/employee/expressvisit")
    fun cancelExpressVisitTemporaryPass(
        @Header("tenantId") tenantId : String,
        @Query("idTemporaryPassVisit") idTemporaryPassVisit: Int)
        : Call<RespAdd>

    //EndWork Implementation
    //---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("employee/safetyattachment")
    fun saveItem(
            @Header("tenantId") tenantId : String,
            @Body body: RequestSaveItem)
            : Call<RespAdd>

    //CallC
    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT("employee/{idEmployee}/mobilekey")
    fun updateTokenNotifications(
            @Header("tenantId") tenantId : String,
            @Path("idEmployee") idEmployee : String,
            @Body body: RequestUpdateTokenFirebase)
            : Call<RespAdd>

    //AboutTraveling CallA Implementation
    //---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("employee/travel")
    fun getCities(
            @Header("tenantId") tenantId : String,
            @Query("search") search: String)
            : Call<RespServiceCities>

    //People at work Implementation
    //---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v2/workplace/questionnaire")
    fun getQuestionnairePeopleWork(
            @Header("tenantId") tenantId : String)
            : Call<RespServiceGetQuestionnairePeopleWork>

    //CallB
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("workplace/employee/questionnaire")
    fun saveAnswersPeopleWork(
            @Header("tenantId") tenantId : String,
            @Body body: RequestSavePeopleWork)
            : Call<RespAdd>

    //CallC
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("workplace/employee/{id}/questionnaire")
    fun getAnswersPeopleWork(
            @Header("tenantId") tenantId : String,
            @Path("id") id: Long)
            : Call<RespServiceGetAnswersPeopleWork>

    //AboutSeats Implementation
    //---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("workstation/hotel")
    fun getSeats(
            @Header("tenantId") tenantId : String,

            @Query("idEmployee") idEmployee: String?)
            : Call<RespServiceGetSeats>


    /**
     * Reserves a workstation. idEmployee and idWorkstation travel as query parameters, while the
     * RequestAddSeatHotelling object is sent as the JSON body of the POST. Both ids are non-null
     * Long, so both always appear in the URL: idEmployee 12 and idWorkstation 7 produce
     * employee/seat/reserve?idEmployee=12&idWorkstation=7. The response is parsed as
     * RespServiceAddSeatHotelling rather than the generic RespAdd returned by removeSeat, which
     * undoes the assignment with a PUT that carries only the employee id.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("employee/seat/reserve")
    fun addSeat(
            @Header("tenantId") tenantId : String,
            @Query("idEmployee") idEmployee: Long,
            @Query("idWorkstation") idWorkstation: Long,
            @Body body: RequestAddSeatHotelling)
            : Call<RespServiceAddSeatHotelling>

    //CallC
    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT("employee/seat/unassign")
    fun removeSeat(
            @Header("tenantId") tenantId : String,
            @Query("idEmployee") idEmployee: Long)
            : Call<RespAdd>


    //AddCovidContact Implementation
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //CallA
    @Headers("Accep: application/json", "Content-Type: application/json")
    @POST("employee/covidcontact")
    fun addEmployeeCovidContact(
        @Header("tenantId") tenantId : String,
        @Body body: RequestAddEmployeeCovidContact)
        : Call<RespAdd>

    //AddCovidTest Implementation
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("employee/covidtest/")
    fun addEmployeeCovidTest(
            @Header("tenantId") tenantId : String,
            @Body body: RequestAddEmployeeCovidTest)
            : Call<RespServiceEmployeeCovidTest>

    //CallDCatalogCovidReason
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("catalog/symptom")
    fun getSymptom(
            @Header("tenantId") tenantId : String,
            @Query("language") language: String
            )
            : Call<RespServiceSymptom>

    ///CallE
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("employee/covidtest/schedule/{idEmployee}")
    fun getTestScheduled(
        @Header("tenantId") tenantId : String,
        @Path("idEmployee") idEmployee: String
    ): Call<RespServiceEmployeeTestScheduled>


    //AddConditions Implementation
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("catalog/healthcondition")
    fun getConditions(
            @Header("tenantId") tenantId : String,
            @Query("language") language: String?
    )
            : Call<RespGetConditions>

    //CallB
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("employee/healthcondition")
    fun addEmployeeHealthConditions(
        @Header("tenantId") tenantId : String,
        @Body body: RequestAddEmployeeHealthCondition)
        : Call<RespAdd>

    //AddDisclaimer Implementation
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT("employee/disclaimer")
    fun addEmployeeDisclaimer(
            @Header("tenantId") tenantId : String,
            @Body body: RequestAddEmployeeDisclaimer)
            : Call<RespAdd>

    //CallB
    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT("employee/healthprofile/flag")
    fun updateEmployeeHealthProfile(
            @Header("tenantId") tenantId : String,
            @Body body: RequestEmployeeHealthProfile)
            : Call<RespAdd>

    //CallC
    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT("employee/details")
    fun updateEmployeeProfile(
            @Header("tenantId") tenantId : String,
            @Body body: RequestEmployeeProfile)
            : Call<RespAdd>

    //AddOrForgetQuestionnaire Implementation
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("https://dev.cms.app.example/{tenantId}/api/v1/recommendations")
    fun getRecommendationsDev(
            @Path("tenantId") tenantId : String,
            @Body body: RequestGetRecommendations)
            : Call<RespServiceRecommendations>

    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("https://stage.cms.app.example/{tenantId}/api/v1/recommendations")
    fun getRecommendationsStage(
            @Path("tenantId") tenantId : String,
            @Body body: RequestGetRecommendations)
            : Call<RespServiceRecommendations>

    /**
     * Production counterpart of the two recommendation calls above, with the same path, body type
     * and response type; only the fixed host differs. Because the three signatures are identical,
     * a caller switches environments by choosing the method alone. A change to one variant's
     * parameters or body therefore has to be repeated in the other two to keep the environments
     * sending the same request.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("https://cms.app.example/{tenantId}/api/v1/recommendations")
    fun getRecommendationsProd(
            @Path("tenantId") tenantId : String,
            @Body body: RequestGetRecommendations)
            : Call<RespServiceRecommendations>

    //CallB
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("employee/risk/suspect")
    fun addQuestionnaireAnswers(
            @Header("tenantId") tenantId : String,
            @Body body: RequestAddQuestionnaireAnswers)
            : Call<RespAdd>

    //AddRecoveryCovid Implementation
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("employee/symptom/recovery/hist")
    fun addEmployeeRecovery(
            @Header("tenantId") tenantId : String,
            @Body body: RequestAddEmployeeRecovery)
            : Call<RespAdd>

    //AddSymptoms Implementation
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("employee/symptom")
    fun addEmployeeSymptom(
            @Header("tenantId") tenantId : String,
            @Body body: RequestAddEmployeeSymptom)
            : Call<RespAdd>

    //AddTravels Implementation
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //CallA
    @Headers("Accep: application/json", "Content-Type: application/json")
    @POST("employee/travel")
    fun addEmployeeTravel(
            @Header("tenantId") tenantId : String,
            @Body body: RequestAddEmployeeTravel)
            : Call<RespAdd>

    //HealthHistory Implementation
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("employee/medical/event/history/{idEmployee}")
    fun getHealthHistories(
        @Header("tenantId") tenantId : String,
        @Path("idEmployee") idEmployee: Long?,
        @Query("date") date: String?
    )
            : Call<RequestGetHealthHistories>



    //CheckingCheckOut Implementation
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v3/facilityaccess/employee")
    fun getCheckin(
            @Header("tenantId") tenantId : String,
            @Query("idEmployee") idEmployee: String)
            : Call<RespGetCheckin>

    //CallA2
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("v3/facilityaccess/employee")
    fun saveCheckin(
            @Header("tenantId") tenantId : String,
            @Body body: RequestSaveCheckin)
            : Call<RespServiceSavedCheckin>

    //CallB
    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT("v2/facilityaccess/employee/")
    fun saveCheckout(
            @Header("tenantId") tenantId : String,
            @Body body: RequestSaveCheckout)
            : Call<RespServiceSavedCheckout>

    //CallBraraviaCheckIndApiCheckIn
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("external/checkin")
    fun getCheckinApiBraravia(
        @Header("tenantId") tenantId : String,
        @Body body: RequestCheckBraravia)
        : Call<ResponseCheckApiBraravia>

    //CallBraraviaCheckIndApiCheckOut
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("external/checkout")
    fun getCheckoutApiSofftek(
        @Header("tenantId") tenantId : String,
        @Body body: RequestCheckBraravia)
        : Call<ResponseCheckApiBraravia>

    //Scanner
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("catalog/headquarter")
    fun getFacilitiesScanner(
            @Header("tenantId") tenantId : String)
    : Deferred<Response<RespServiceFacilities>>

    //CallB
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v2/facilityaccess/employee/log")
    fun getFacilitiesAccessHistoryScanner(
        @Header("tenantId") tenantId : String,
        @Query("checkInDate") checkInDate: String,
        @Query("idHeadquarter") idHeadquarter: Long,
        @Query("fetch") fetch : String?)
    : Deferred<Response<RespServiceFacilitiesAccessHistory>>

    //CallC
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v2/employee/qr/access")
    fun getQrAccess(
            @Header("tenantId") tenantId : String,
            @Query("employeeNumber") employeeNumber: String?)
    : Call<RespServiceEmployeeQrAccess>

    /**
     * Coroutine twin of getQrAccess: same GET path, header and query, but the
     * CoroutineCallAdapterFactory registered in buildService turns the call into a Deferred. That
     * adapter enqueues the request as soon as the method is called, before await, and cancelling
     * the Deferred cancels the HTTP call. Because the body is wrapped in Response, a non-2xx
     * status does not throw; the caller checks isSuccessful and then reads body or errorBody. A
     * null employeeNumber drops the query parameter, leaving a bare v2/employee/qr/access.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v2/employee/qr/access")
    fun getQrAccessScanner(
            @Header("tenantId") tenantId : String,
            @Query("employeeNumber") employeeNumber: String?)
    : Deferred<Response<RespServiceEmployeeQrAccess>>

    //CallD
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v3/facilityaccess/employee")
    fun getCheckinScanner(
            @Header("tenantId") tenantId : String,
            @Query("idEmployee") idEmployee: String)
    : Deferred<Response<RespGetCheckin>>

    //CallE
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("v3/facilityaccess/employee")
    fun saveCheckinScanner(
        @Header("tenantId") tenantId : String,
        @Body body: RequestSaveCheckin)
        : Deferred<Response<RespServiceSavedCheckin>>

    //CallF
    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT("v2/facilityaccess/employee/")
    fun saveCheckoutScanner(
        @Header("tenantId") tenantId : String,
        @Body body: RequestSaveCheckout)
        : Deferred<Response<RespServiceSavedCheckout>>

    //CallF2
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("visitor/{id}")
    fun getVisitorDetails(
        @Header("tenantId") tenantId : String,
        @Path("id") id: String)
        : Call<RespServiceGetVisitorDetails>

    /**
     * Deferred variant of getVisitorDetails for the scanner flow, hitting the same visitor/{id}
     * path. The id is a non-null String inserted into the path with URL encoding, so a visitor id
     * of 42 requests visitor/42. As with the other scanner methods, the request starts at the
     * call. Network and parsing failures complete the Deferred exceptionally, while HTTP error
     * statuses arrive as an unsuccessful Response instead of an exception.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("visitor/{id}")
    fun getVisitorDetailsScanner(
        @Header("tenantId") tenantId : String,
        @Path("id") id: String)
        : Deferred<Response<RespServiceGetVisitorDetails>>

    //CallG
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v2/visitor/facility/responsibleperson")
    fun getResponsiblePersonsByHeadquarter(
        @Header("tenantId") tenantId : String,
        @Query("idHeadquarter") idHeadquarter : Int?
    )
            : Call<ResponseGetResponsiblePersons>

    //CallH
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v2/vaccine/headquarter/{idHeadquarter}/modules/{idModule}/date/{date}")
    fun getAllPeriodsByDate(
        @Header("tenantId") tenantId : String,
        @Path("idHeadquarter") idHeadquarter : Int?,
        @Path("idModule") idModule : Int?,
        @Path("date") date : String?,
        @Query("vaccineType") idVaccineType : Int?,
        @Query("actualSchedule") idReservation : Int?,
    )
            : Call<RequestGetAllPeriodsByDate>

    //CallG
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v2/visitor")
    fun getAvailableExternalVisits(
        @Header("tenantId") tenantId : String,
        @Query("startDate") startDate : String?,
        @Query("endDate") endDate : String?,
        @Query("idHeadquarter") idHeadquarter : Int?
    )
            : Call<ResponseGetAvailableExternalVisits>

    //managementForm
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("{tenantId}/api/v1/menu")
    fun getContentHelpCenter(
            @Path("tenantId") tenantId : String,
            @Query("_format") _format : String,
            @Query("language") language : String,
            @Query("template_key") templateKey : String)
    : Call<RespServiceGetContentHelpCenter>

    //CallB Management
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v3/hotelling/reservation")
    fun getAvailableWorkstationsByHours(
            @Header("tenantId") tenantId : String,
            @Query("idEmployee") idEmployee: Long?,
            @Query("idHeadquarter") idHeadquarter: Long?,
            @Query("type") type: String?,
            @Query("date") date : String?,
            @Query("startTime") startTime : String?,
            @Query("endTime") endTime : String?,
    )
           : Call<RespServiceGetReservationOrSeatsHotelling>

    //CallC Management
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v3/hotelling/reservation")
    fun getAvailableWorkstationsByDays(
        @Header("tenantId") tenantId : String,
        @Query("idEmployee") idEmployee: Long?,
        @Query("idHeadquarter") idHeadquarter: Long?,
        @Query("type") type: String?,
        @Query("startDate") startDate : String?,
        @Query("endDate") endDate : String?)
            : Call<RespServiceGetReservationOrSeatsHotelling>

    //CallD Management
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v3/hotelling/headquarter")
    fun getHeadquartersAvailable(
            @Header("tenantId") tenantId : String,
            @Query("idEmployee") idEmployee: Long)
            : Call<RespServiceGetHeadquartersAvailable>

    //CallE Management
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("v3/hotelling/reservation")
    fun reserveWorkstationByHoursOrDays(
        @Header("tenantId") tenantId : String,
        @Query("idEmployee") idEmployee : Long?,
        @Query("idHeadquarter") idHeadquarter : Long?,
        @Query("type") type : String?,
        @Query("idWorkstation") idWorkstation : Long?,
        @Body body: RequestToReserveWorkstation
    )
            : Call<RespServiceReserveHotelling>

    //CallF Management
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v2/facilityaccess/employee/log")
    fun getFacilitiesAccessHistory(
    @Header("tenantId") tenantId : String,
    @Query ("checkInDate") checkInDate : String,
    @Query ("idHeadquarter") idHeadquarter: Long,
    @Query ("fetch") fetch: String?)
    : Call<RespServiceFacilitiesAccessHistory>

    //CallG Management
    @Headers("Accept: application/json", "Content-Type: application/json")
    @DELETE("v3/hotelling/reservation")
    fun deleteReservation(
    @Header("tenantId") tenantId : String,
    @Query("idHotellingReservation") idHotellingReservation: String)
            : Call<RespAdd>

    //CallH Management 2
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v3/hotelling/reservation")
    fun getReservationHotelling(
        @Header("tenantId") tenantId : String,
        @Query("idEmployee") idEmployee: Long?)
            : Call<RespServiceGetReservationOrSeatsHotelling>

    //CallI Management 2
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("hotelling/reservation/extend")
    fun getTimeExtend(
        @Header("tenantId") tenantId : String,
        @Query("currentReservationId") currentReservationId : Int?
    )
            : Call<RespServiceGetTimeExtend>

    //CallI Management 2
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v2/hotelling/reservation/cleaning")
    fun getTimeCleaning(
        @Header("tenantId") tenantId : String,
        @Query("idDepartment") idDepartment : Int?
    )
            : Call<RespAdd>

    //CallJ Management 2
    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT("hotelling/reservation/extend")
    fun reserveTimeExtend(
    @Header("tenantId") tenantId : String,
    @Query("currentReservationId") currentReservationId : Int?,
    @Query("requestTimeExtend") requestTimeExtend : String?)
    : Call<RespAdd>

    //CallK Management 2
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("headquarter/hotelling/config")
    fun getHotellingConfiguration(
        @Header("tenantId") tenantId : String,
        @Query("idHeadquarter") idHeadquarter : Long?)
            : Call<RespServiceGetHotellingConfiguration>

    //Crowd Implementation
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("crowdsourcing/incident-types")
    fun getIncidentTypes(
            @Header("tenantId") tenantId : String,
            @Query("idHeadquarter") idHeadquarter: Long)
            : Call<RespServiceGetIncidentTypes>

    //CallB
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("crowdsourcing/incidents")
    fun addIncident(
            @Header("tenantId") tenantId : String,
            @Body body: RequestAddIncident)
            : Call<RespServiceAddIncident>

    //CallC
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("crowdsourcing/incidents/{idIncident}/confirmations")
    fun confirmIncident(
        @Header("tenantId") tenantId : String,
        @Path("idIncident") idIncident: String,
        @Body body: RequestConfirmIncident
    ): Call<RespAdd>

    //CallD
    @Headers("Accept: application/json", "Content-Type: application/json")
    @PATCH("crowdsourcing/incidents/{idIncident}")
    fun updateIncident(
        @Header("tenantId") tenantId : String,
        @Path("idIncident") idIncident: String,
        @Body body: RequestUpdateIncident
    ): Call<RespAdd>

    //SaveJSONCheck
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("crowdsourcing/favorite/areas")
    fun getFavoriteAreas(
            @Header("tenantId") tenantId : String,
            @Query("idEmployee") idEmployee: Long)
            : Call<RespServiceGetFavoriteAreas>

    //CallB
    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT("crowdsourcing/favorite/areas")
    fun saveFavoriteAreas(
            @Header("tenantId") tenantId : String,
            @Query("idEmployee") idEmployee: Long,
            @Body body: List<String>?)
            : Call<RespServiceSaveFavoriteAreas>

    //CallC
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("facility/{idFacility}/areas")
    fun getFacilityAreas(
            @Header("tenantId") tenantId : String,
            @Path("idFacility") idFacility : Long)
            : Call<RespServiceGetFacilityAreas>

    //RequirementsSpecial Implementation
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("contractor/{idContractor}/requirements")
    fun getRequirementsSpecial(
            @Header("tenantId") tenantId : String,
            @Path("idContractor") idContractor : Long?,
            @Query("projectKey") projectKey : String)
            : Call<RespServiceGetRequirementsSpecial>

    //CallB
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("contractor/requirements")
    fun saveRequirementsSpecial(
            @Header("tenantId") tenantId : String,
            @Body body: RequestSaveRequirementsSpecial)
            : Call<RespAdd>

    //VaccineSchedule Implementation
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("vaccine/application-places")
    fun getVaccinationPlaces(
        @Header("tenantId") tenantId : String
    )
            : Call<RequestGetVaccinationPlaces>

    //CallB
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("vaccine/place/{place}/types")
    fun getVaccinationTypes(
            @Header("tenantId") tenantId : String,
            @Path("place") places: String?)
            : Call<RequestGetVaccinationTypes>

    //CallC
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("vaccine/types")
    fun getAllVaccinationTypes(
            @Header("tenantId") tenantId : String)
            : Call<RequestGetVaccinationTypes>

    //VaccineScheduleEdit Implementation
    //---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("catalog/areacode")
    fun getCatalogAreaCode(
        @Header("tenantId") tenantId : String
    )
            : Call<RequestGetCatalogAreaCode>

    //CallD
    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT("v2/vaccine/schedule/appointment")
    fun saveEditScheduleReservation(
        @Header("tenantId") tenantId : String,
        @Body reservation: RequestScheduleReservation
        )
            : Call<RespAdd>

    //VaccineListWaiting Implementation
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //CallB
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v2/vaccine/employee/{idEmployee}/applications?fetch=reservation")
    fun getLastScheduleReservationByUser(
            @Header("tenantId") tenantId : String,
            @Path("idEmployee") idEmployee: Int?
    )
            : Call<RequestGetLastScheduleReservationByUser>

    //CallC
    @Headers("Accept: application/json", "Content-Type: application/json")
    @DELETE("v2/vaccine/schedule/appointment/{idReservation}")
    fun deleteScheduleReservation(
            @Header("tenantId") tenantId : String,
            @Path("idReservation") idReservation: Int?
    )
            : Call<RespAdd>

    //VaccineListOfPeople Implementation
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //CallA
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("vaccine/headquarter/{idHeadquarter}/applications?allEmployeeApplications=true")
    fun getAllVaccinationApplications(
            @Header("tenantId") tenantId : String,
            @Path("idHeadquarter") idHeadquarter: String?
    )
            : Call<RequestGetVaccinationApplications>

    //CallB
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v2/vaccine/headquarter/{idHeadquarter}/module")
    fun getAllVaccineModulesByHeadquarter(
            @Header("tenantId") tenantId : String,
            @Path("idHeadquarter") idHeadquarter: Int?
    )
            : Call<RequestGetAllModulesByHeadquarter>

    //CallC
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v2/vaccine/time-periods")
    fun getAllVaccinePeriods(
            @Header("tenantId") tenantId : String)
            : Call<RequestGetAllPeriods>

    //CallD
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v2/vaccine/module/{idModule}/schedule")
    fun getAllVaccinePeriodsByModule(
            @Header("tenantId") tenantId : String,
            @Path("idModule") idModule: Int?
    )
            : Call<RequestGetAllPeriodsByModule>

    //VaccineCheck Implementation
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //Call A
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v2/vaccine/employee/{idEmloyee}/applications?fetch=application")
    fun getVaccinationApplications(
            @Header("tenantId") tenantId : String,
            @Path("idEmloyee") idEmloyee: String?
    )
            : Call<RequestGetVaccinationApplications>

    //Call B
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v2/vaccine/employee/{idEmployee}/applications?fetch=application")
    fun getLastScheduleApplicationByUser(
            @Header("tenantId") tenantId : String,
            @Path("idEmployee") idEmployee: Int?
    )
            : Call<RequestGetLastScheduleApplicationByUser>

    //VaccineRegister Implementation
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //Call A
    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT("v2/vaccine/application/{idApplication}/evidence")
    fun updateVaccineEvidence(
            @Header("tenantId") tenantId : String,
            @Path("idApplication") idApplication: String,
            @Body body: RequestUpdateVaccineEvidence
    )
            : Call<RespAdd>

    //Call B
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("v2/vaccine/employees/{idEmployee}/application")
    fun saveVaccineApplication(
            @Header("tenantId") tenantId : String,
            @Path("idEmployee") idEmployee: String?,
            @Body body: RequestSaveVaccine
    )
            : Call<RespAdd>

    //EditVaccine Implementation
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("v2/vaccine/employees/{idEmployee}/application")
    fun saveBoosterVaccine(
            @Header("tenantId") tenantId : String,
            @Path("idEmployee") idEmployee: String?,
            @Body body: RequestSaveBoosterVaccine
    )
            : Call<RespAdd>

    //EditVaccine Implementation
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v3/vaccine/employees/{idEmployee}/booster")
    fun getEmployeeBoosterVaccines(
            @Header("tenantId") tenantId : String,
            @Path("idEmployee") idEmployee: String?
    )
            : Call<ResponseGetEmployeeBoosterVaccines>

    //CallB
    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT("v3/vaccine/booster/{idBooster}/evidence")
    fun updateBoosterVaccineEvidence(
            @Header("tenantId") tenantId : String,
            @Path("idBooster") idBooster: Int?,
            @Body body: RequestSaveEvidenceBoosterVaccine
    )
            : Call<RespAdd>

    //VisitManager Implementation
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("v2/vaccine/employee/{idEmployee}/authorization")
    fun checkAuthorization(
        @Header("tenantId") tenantId : String,
        @Path("idEmployee") idEmployee: Int?
    )
            : Call<ResponseCheckAuthorization>

    //VisitManager Implementation
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("v3/visitor")
    fun saveExternalVisit(
            @Header("tenantId") tenantId : String,
            @Body body: ExternalVisitToSave?
    )
            : Call<ResponseSaveExternalVisit>

    //VisitManager Implementation
    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT("v3/visitor")
    fun updateExternalVisit(
            @Header("tenantId") tenantId : String,
            @Body body: ExternalVisitToUpdate?
    )
            : Call<ResponseSaveExternalVisit>

    //VisitManager Implementation
    @Headers("Accept: application/json", "Content-Type: application/json")
    @DELETE("v2/visitor")
    fun deleteExternalVisit(
            @Header("tenantId") tenantId : String,
            @Query("idVisitor") idVisitor: Int?
    )
            : Call<RespAdd>

    //VisitManager Implementation
    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT("v2/visitor/chatbot")
    fun updateAccessExternalVisit(
            @Header("tenantId") tenantId : String,
            @Body body: BodyUpdateAccessExternalVisits
    )
            : Call<RespAdd>

    //Cms Implementation
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //Disclaimer
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("https://dev.cms.app.example/{tenantId}/api/v1/legals")
    fun getDisclaimerDev(
            @Path("tenantId") tenantId : String,
            @Query("_format") _format : String,
            @Query("language") language : String)
            : Call<RespServiceDisclaimer>

    /**
     * Stage version of the legal-text request. The absolute URL bypasses the base URI and tenantId
     * becomes the first path segment. _format and language are both non-null, so both always
     * appear in the query, even when empty. For example, tenantId t1, _format json and language es
     * give /t1/api/v1/legals?_format=json&language=es on the stage host. Gson parses the result
     * into RespDisclaimer's type, RespServiceDisclaimer, the same type the dev and prod variants
     * use.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("https://stage.cms.app.example/{tenantId}/api/v1/legals")
    fun getDisclaimerStage(
            @Path("tenantId") tenantId : String,
            @Query("_format") _format : String,
            @Query("language") language : String)
            : Call<RespServiceDisclaimer>

    /**
     * Production variant of the disclaimer request. Its parameters, and so the order of its query
     * parameters, match getDisclaimerDev and getDisclaimerStage, because Retrofit appends query
     * parameters in the order the method declares them. Like the other CMS methods, it sends the
     * tenant only in the path and never as a tenantId header. Any header AuthInterceptor adds
     * still applies, since every method shares the one OkHttp client.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("https://cms.app.example/{tenantId}/api/v1/legals")
    fun getDisclaimerProd(
            @Path("tenantId") tenantId : String,
            @Query("_format") _format : String,
            @Query("language") language : String)
            : Call<RespServiceDisclaimer>

    //Questionnaire
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("https://dev.cms.app.example/{tenantId}/api/v1/questionnaire")
    fun getQuestionnaireDev(
            @Path("tenantId") tenantId : String,
            @Query("language") language : String?,
            @Query("id") id : Int?)
            : Call<RespServiceGetQuestionnaireDynamic>

    /**
     * Stage variant of the dynamic questionnaire fetch. Both query parameters are nullable, and
     * Retrofit omits a null one entirely. Language en with id null requests
     * /{tenantId}/api/v1/questionnaire?language=en. Id 3 with language null requests ?id=3. Two
     * nulls leave no query string at all, so the server receives no parameter rather than an empty
     * value.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("https://stage.cms.app.example/{tenantId}/api/v1/questionnaire")
    fun getQuestionnaireStage(
            @Path("tenantId") tenantId : String,
            @Query("language") language : String?,
            @Query("id") id : Int?)
            : Call<RespServiceGetQuestionnaireDynamic>

    /**
     * Production variant of the questionnaire fetch, with the same handling of nullable language
     * and id as the dev and stage methods. All three share the response type
     * RespServiceGetQuestionnaireDynamic, so Gson maps the body the same way whichever host
     * answers. A change to that model therefore affects every environment at once.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("https://cms.app.example/{tenantId}/api/v1/questionnaire")
    fun getQuestionnaireProd(
            @Path("tenantId") tenantId : String,
            @Query("language") language : String?,
            @Query("id") id : Int?)
            : Call<RespServiceGetQuestionnaireDynamic>

    //Strings
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("https://dev.cms.app.example/{tenantId}/api/v1/locale")
    fun getStringsDev(
            @Path("tenantId") tenantId : String,
            @Query("_format") _format : String,
            @Query("language") lang : String,
            @Query("platform") platform : String)
            : Call<RespServiceGetStrings>

    /**
     * Stage variant of the localized strings download. The Kotlin parameter is named lang, but the
     * query key comes from the annotation, so the URL carries language=. Renaming the parameter
     * changes nothing on the wire, whereas editing the annotation string changes the request. All
     * three query values are non-null Strings and are always sent, in the order _format, language,
     * platform.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("https://stage.cms.app.example/{tenantId}/api/v1/locale")
    fun getStringsStage(
            @Path("tenantId") tenantId : String,
            @Query("_format") _format : String,
            @Query("language") lang : String,
            @Query("platform") platform : String)
            : Call<RespServiceGetStrings>

    /**
     * Production variant of the strings download, matching getStringsDev and getStringsStage in
     * every parameter. The host is fixed in the annotation, so a build whose EnvironmentLocator
     * points elsewhere still reaches this host whenever a caller invokes this method. The choice
     * of environment for the strings rests entirely with the caller.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("https://cms.app.example/{tenantId}/api/v1/locale")
    fun getStringsProd(
            @Path("tenantId") tenantId : String,
            @Query("_format") _format : String,
            @Query("language") lang : String,
            @Query("platform") platform : String)
            : Call<RespServiceGetStrings>

    //Versions Implementation
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("https://dev.mobile.app.example/versions.json")
    fun getDevVersion(): Call<RespGetVersions>

    /**
     * Fetches the versions JSON from the QA host. The version methods take no arguments and send
     * no tenantId, so the request is the same for every user, and the absolute URL again overrides
     * the base URI. Each invocation returns a fresh Call. Calling the method again is the way to
     * repeat the check, because a Call that has already been executed or enqueued throws
     * IllegalStateException if run a second time.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("https://qa.mobile.app.example/versions.json")
    fun getQaVersion(): Call<RespGetVersions>

    /**
     * Stage counterpart of the versions fetch. All the version methods parse into RespGetVersions,
     * so they share one response model and only the host in the annotation tells them apart.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("https://stage.mobile.app.example/versions.json")
    fun getStageVersion(): Call<RespGetVersions>

    /**
     * Production versions fetch, built the same way as the QA and stage ones: a GET with no
     * parameters, a fixed absolute URL, and JSON parsed by Gson into RespGetVersions.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("https://mobile.app.example/versions.json")
    fun getProdVersion(): Call<RespGetVersions>

    /**
     * Versions fetch from a further fixed host, with the same empty parameter list and
     * RespGetVersions response as the environment-named methods above. Like them, it reaches its
     * host through the shared OkHttp client, so AuthInterceptor, TokenAuthenticator and, in debug
     * builds, body logging apply to it as well.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("https://cdn.app.example/versions.json")
    fun getSigmaVersion(): Call<RespGetVersions>

    /**
     * Versions fetch from yet another fixed host, identical in shape to the version method above.
     * A 401 from this host reaches TokenAuthenticator just as one from the main API would, because
     * the authenticator is attached to the client as a whole rather than to particular hosts.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("https://mobile.tenant.app.example/versions.json")
    fun getUdemVersion(): Call<RespGetVersions>

    /**
     * Holds the single ApplicationApi built for the whole process. Callers reach the service only
     * through getInstance, since buildService is private. instance is never reset, so the client,
     * interceptors and base URL chosen on first access stay in force for the life of the process.
     */
    companion object {

        // Cached service, null until the first getInstance call completes. @Volatile makes a write
        // done inside the synchronized block visible to threads that read the field on the
        // unlocked fast path. Once one thread has stored the service, other threads' unlocked
        // reads see it rather than a cached null, and the double-checked read in getInstance
        // depends on this.
        @Volatile private var instance: ApplicationApi? = null

        // Builds the Retrofit service. The OkHttp builder is configured first, then handed to
        // Retrofit together with the converters and base URI, and only then is the proxy created.
        // It is called only from getInstance while the companion's lock is held, so two threads
        // cannot each build a client. The RetrofitClient call runs before any of this, so whatever
        // it sets up for the AUTHENTICATOR type exists before this client is assembled.
        private fun buildService(): ApplicationApi {

            // The result is not used; only the authenticator client is obtained here
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).getApi()

            // httpClient is an OkHttpClient.Builder, not a client. newBuilder on a fresh
            // OkHttpClient copies its defaults, and the later addInterceptor and authenticator
            // calls change this builder before build() runs in the Retrofit chain. Connect, read
            // and write are each capped at 60 seconds. A server that accepts the connection but
            // sends nothing for 60 seconds fails the call with a SocketTimeoutException. That
            // surfaces as onFailure for an enqueued Call or as an exception from await on a
            // Deferred.
            val httpClient = OkHttpClient()
                    .newBuilder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)

            // Application interceptor, added first so it is the outermost one and sees each
            // request before the logging interceptor does. Anything it changes in a request is
            // therefore what the logger prints. Application interceptors run once per call, even
            // when OkHttp follows redirects or retries underneath them.
            httpClient.addInterceptor(AuthInterceptor())
            // OkHttp consults the authenticator when a response comes back 401. It may return a
            // new request to send, or null to deliver the 401 to the caller. That retry happens
            // inside OkHttp's own retry stage, below the application interceptors, so the request
            // TokenAuthenticator returns does not pass through AuthInterceptor again and has to
            // carry its own credentials.
            httpClient.authenticator(TokenAuthenticator())

            // Body logging is attached only when BuildConfig.DEBUG is true, so release builds run
            // with AuthInterceptor alone in the application interceptor chain.
            if (BuildConfig.DEBUG) {
                // Created with the library's default logger, which writes each log line to the
                // platform's log output.
                val loggingInterceptor = HttpLoggingInterceptor()
                // BODY is the most verbose level: it logs request and response lines, all headers
                // and full bodies. To print a response body, the interceptor buffers the whole
                // body in memory before handing it on, so large downloads are fully read into
                // memory at this point in debug builds.
                loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                // Added after AuthInterceptor, so it sits inside it in the chain. It logs each
                // request after AuthInterceptor has acted on it, and each response before
                // AuthInterceptor receives it. As an application interceptor, it logs the original
                // request and the final response once each, not an intermediate 401 or the
                // authenticator's retry.
                httpClient.addInterceptor(loggingInterceptor)
            }

            // Assembles the service. GsonConverterFactory serializes every @Body and parses every
            // response type. CoroutineCallAdapterFactory handles the Deferred<Response<T>>
            // methods, while the Call methods use Retrofit's built-in adapter. The base URI must
            // end in a slash or Retrofit throws IllegalArgumentException here. Relative paths such
            // as employee/details are appended to its path, so a base ending in /api/ yields
            // /api/employee/details. The absolute URLs in the CMS and versions methods replace the
            // base entirely.
            return Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .baseUrl(EnvironmentLocator.getEnvironmentAuthenticatorBaseURI())
                    .client(httpClient.build())
                    .build()
                    .create(ApplicationApi::class.java)
        }

        // Returns the shared service, building it on first use. The first read skips locking once
        // the instance exists. The second read, inside synchronized(this) on the companion object,
        // stops a thread that was waiting for the lock from building a second service after
        // another thread already built one.
        fun getInstance(): ApplicationApi {
            // The value of this elvis expression is discarded; the block only makes sure the field
            // is set, and the method reads instance again when it returns.
            instance ?: synchronized(this) {
                // buildService runs at most once per process, because this check sits under the
                // lock and the field is assigned nowhere else. If buildService throws, for example
                // when the base URI is rejected by Retrofit, nothing is stored and the exception
                // propagates, so the next getInstance call tries again.
                instance ?: buildService().also {
                    // The field receives only the fully built service, because buildService has
                    // returned before this assignment runs. Threads reading the volatile field
                    // therefore get either null or a complete instance.
                    instance = it
                }
            }
            // Cannot be null at this point: either the first check found a value or the
            // synchronized block assigned one, and no code in the companion sets the field back to
            // null.
            return instance!!
        }
    }
}
