/*
 * Implements the profile screen's model layer. Each method builds one Retrofit call through
 * RetrofitClient, enqueues it, and reports the outcome to the caller's OnFinishedListener; every
 * method except refreshToken reads the tenant id from SharedPreferencesUtils when it builds its
 * request. Token refresh, employee lookup, area-code catalog and the two profile updates send
 * non-success HTTP codes to onFailureMessage and transport errors to onFailure. The questionnaire
 * and strings loaders instead fall back to tenant content bundled with the app, so they never
 * report an error. Fetched strings are written to the Room database after clearing it, and are
 * also kept as JSON in shared preferences.
 */
package com.braravia.resilient.digital.modules.questionnaire.profile

import android.content.Context
import com.google.gson.Gson
import com.braravia.resilient.digital.models.RequestEmployeeHealthProfile
import com.braravia.resilient.digital.models.RequestEmployeeProfile
import com.braravia.resilient.digital.models.RequestGetCatalogAreaCode
import com.braravia.resilient.digital.models.RespAdd
import com.braravia.resilient.digital.models.RespServiceEmployeeDetails
import com.braravia.resilient.digital.models.RespServiceGetQuestionnaireDynamic
import com.braravia.resilient.digital.models.RespServiceGetStrings
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.services.RetrofitClient
import com.braravia.resilient.digital.utilities.CMSQuestionnaireUtils
import com.braravia.resilient.digital.utilities.CMStringsUtils
import com.braravia.resilient.digital.utilities.CryptoUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.storage.AppDatabase
import com.braravia.resilient.digital.utilities.storage.DatabaseUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no fields, so each call stands alone and reads its inputs from its arguments and from
 * preferences or CryptoUtils at the moment it is made.
 */
class ProfileModel : ProfileContract.Model {

    override fun refreshToken(onFinishedListener: ProfileContract.Model.OnFinishedListener) {

        // The OAuth 2.0 refresh grant, which asks the token endpoint to exchange the stored
        // refresh token for new tokens.
        val grantType = "refresh_token"
        // The match is on the literal "PROD", so the first branch is taken and its client id is
        // sent; the other branches apply only if that literal is changed.
        val clientId = when ("PROD") {
            "PROD" -> "PROD_CLIENT_ID_PLACEHOLDER"
            "STAGE" -> "STAGE_CLIENT_ID_PLACEHOLDER"
            "QA" -> "QA_CLIENT_ID_PLACEHOLDER"
            else -> "DEV_CLIENT_ID_PLACEHOLDER"
        }
        // Reads the refresh token stored through CryptoUtils under "tokenRefresh"; toString() on a
        // null result yields the text "null" and does not throw, so the request is still sent.
        val refreshToken = CryptoUtils.getData("tokenRefresh").toString()

        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE_TOKEN)
                .api.refreshTokens(grantType, clientId, refreshToken)
        // enqueue returns at once; the listener is called later from Retrofit's callback.
        apiService.enqueue(object : Callback<RespServiceGetTokens> {
            override fun onResponse(
                call: Call<RespServiceGetTokens>,
                response: Response<RespServiceGetTokens>
            ) {
                // isSuccessful covers codes 200 to 299, so a 201 or 204 still reaches
                // onFailureMessage with that code; only exactly 200 passes the body on, and that
                // body may be null.
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        onFinishedListener.onFinishedRefreshToken(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            // Network and parsing errors arrive here and are passed to the listener unchanged.
            override fun onFailure(call: Call<RespServiceGetTokens>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })

    }

    override fun getQuestionnaireDynamic(
        context: Context,
        appDatabase: AppDatabase?,
        language: String?,
        id: Int?,
        onFinishedListener: ProfileContract.Model.OnFinishedListener
    ) {

        lateinit var apiService: Call<RespServiceGetQuestionnaireDynamic>

        // Each condition compares the literal "PROD" with another literal. PROD, SIGMA and UDEM
        // all call the production endpoint, STAGE calls the stage one, and anything else calls the
        // dev one; as written, the first branch is chosen.
        apiService = if ("PROD" == "PROD") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                .api.getQuestionnaireProd(
                    SharedPreferencesUtils.getProfileData("tenantId"),
                    language,
                    id
                )
        } else if ("PROD" == "SIGMA") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                .api.getQuestionnaireProd(
                    SharedPreferencesUtils.getProfileData("tenantId"),
                    language,
                    id
                )
        } else if ("PROD" == "UDEM") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                .api.getQuestionnaireProd(
                    SharedPreferencesUtils.getProfileData("tenantId"),
                    language,
                    id
                )
        } else if ("PROD" == "STAGE") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                .api.getQuestionnaireStage(
                    SharedPreferencesUtils.getProfileData("tenantId"),
                    language,
                    id
                )
        } else {
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                .api.getQuestionnaireDev(
                    SharedPreferencesUtils.getProfileData("tenantId"),
                    language,
                    id
                )
        }


        // Bundled questionnaire for the tenant, used when the service can't deliver one
        lateinit var questionnaireLocale: RespServiceGetQuestionnaireDynamic
        // The listener always receives a questionnaire. A 200 passes the server body through,
        // while any other code and any transport error swap in the tenant's bundled questionnaire.
        apiService.enqueue(object : Callback<RespServiceGetQuestionnaireDynamic> {
            override fun onResponse(
                call: Call<RespServiceGetQuestionnaireDynamic>,
                response: Response<RespServiceGetQuestionnaireDynamic>
            ) {
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        // A 200 with an empty body forwards null, not the bundled fallback.
                        onFinishedListener.onFinishedGetQuestionnaireDynamic(response.body())
                    } else {
                        // Reached for 2xx codes other than 200, which get the same fallback as an
                        // error response.
                        questionnaireLocale = CMSQuestionnaireUtils.getQuestionnaireByTenant(
                            context,
                            SharedPreferencesUtils.getProfileData("tenantId")
                        )
                        onFinishedListener.onFinishedGetQuestionnaireDynamic(
                            questionnaireLocale
                        )
                    }
                } else {
                    questionnaireLocale = CMSQuestionnaireUtils.getQuestionnaireByTenant(
                        context,
                        SharedPreferencesUtils.getProfileData("tenantId")
                    )
                    onFinishedListener.onFinishedGetQuestionnaireDynamic(
                        questionnaireLocale
                    )
                }
            }

            override fun onFailure(call: Call<RespServiceGetQuestionnaireDynamic>, t: Throwable) {
                // The Throwable is dropped and onFailure is never called, so callers cannot tell
                // bundled content from served content.
                questionnaireLocale = CMSQuestionnaireUtils.getQuestionnaireByTenant(
                    context,
                    SharedPreferencesUtils.getProfileData("tenantId")
                )
                onFinishedListener.onFinishedGetQuestionnaireDynamic(
                    questionnaireLocale
                )
            }
        })

    }

    override fun getEmployee(
        appDatabase: AppDatabase?,
        username: String,
        onFinishedListener: ProfileContract.Model.OnFinishedListener
    ) {

        // Looks the employee up by tenant and username.
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                .api.getEmployee(
                    SharedPreferencesUtils.getProfileData("tenantId"),
                    username
                )
        apiService.enqueue(object : Callback<RespServiceEmployeeDetails> {
            override fun onResponse(
                call: Call<RespServiceEmployeeDetails>,
                response: Response<RespServiceEmployeeDetails>
            ) {
                if (response.isSuccessful) {
                    // Two checks must both pass: the HTTP code must be exactly 200, and the body's
                    // own status field must be below 300. A null body or null status counts as 0
                    // and passes, so onFinishedGetEmployee can receive null. For example, HTTP 200
                    // with a body status of 404 gives onFailureMessage(200), which reports the
                    // HTTP code and not the body's status.
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedGetEmployee(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespServiceEmployeeDetails>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun getCatalogAreaCode(onFinishedListener: ProfileContract.Model.OnFinishedListener) {

        // Fetches the tenant's area-code catalog, and the only request input is the tenant id.
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR)
                .api.getCatalogAreaCode(SharedPreferencesUtils.getProfileData("tenantId"))
        apiService.enqueue(object : Callback<RequestGetCatalogAreaCode> {
            override fun onResponse(
                call: Call<RequestGetCatalogAreaCode>,
                response: Response<RequestGetCatalogAreaCode>
            ) {
                if (response.isSuccessful) {
                    // Uses the same two checks as getEmployee, so a body status of 300 or more is
                    // reported as onFailureMessage(200).
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedGetCatalogAreaCode(response.body())
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RequestGetCatalogAreaCode>, t: Throwable) {
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun getStrings(
        context: Context,
        appDatabase: AppDatabase?,
        _format: String,
        language: String,
        platform: String?,
        onFinishedListener: ProfileContract.Model.OnFinishedListener
    ) {

        lateinit var apiService: Call<RespServiceGetStrings>
        // Uses the same literal-based selection as the questionnaire request: PROD uses the prod
        // endpoint, STAGE the stage one, and QA and every other label the dev one. A null platform
        // is sent as the text "null".
        apiService = if ("PROD" == "PROD") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE)
                .api.getStringsProd(
                    SharedPreferencesUtils.getProfileData("tenantId"),
                    _format,
                    language,
                    platform.toString()
                )
        } else if ("PROD" == "STAGE") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE)
                .api.getStringsStage(
                    SharedPreferencesUtils.getProfileData("tenantId"),
                    _format,
                    language,
                    platform.toString()
                )
        } else if ("PROD" == "QA") {
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE)
                .api.getStringsDev(
                    SharedPreferencesUtils.getProfileData("tenantId"),
                    _format,
                    language,
                    platform.toString()
                )
        } else {
            RetrofitClient.getInstance(RetrofitClient.ClientType.BASE)
                .api.getStringsDev(
                    SharedPreferencesUtils.getProfileData("tenantId"),
                    _format,
                    language,
                    platform.toString()
                )
        }

        // Counts successful insert callbacks from DatabaseUtils. onFinishedGetStrings(null) fires
        // once, when the twentieth successful callback arrives. A false flag neither counts nor
        // resets the counter, and callbacks after the twentieth do nothing, so if fewer than 20
        // successes arrive the caller is never told.
        val dbUtils = object : DatabaseUtils.LanguageListener {
            // Each getStrings call creates its own listener object, so the count starts at 0 for
            // every request.
            var counter: Int = 0
            override fun onFinishedinsertContent(flag: Boolean) {
                if (flag) {
                    counter++
                }
                if (flag && counter == 20) {
                    onFinishedListener.onFinishedGetStrings(null)
                }
            }

            // Left empty because this flow only inserts content and never reads it back.
            override fun onFinishedGetContent(content: Any?, finished: String?) {
            }
        }

        // Only a 200 response clears the database before inserting. The fallback paths insert the
        // bundled strings on top of what is already stored.
        apiService.enqueue(object : Callback<RespServiceGetStrings> {
            override fun onResponse(
                call: Call<RespServiceGetStrings>,
                response: Response<RespServiceGetStrings>
            ) {
                if (response.isSuccessful) {
                    if (response.code() == 200) {
                        // Clear the local database before storing the new content
                        GlobalScope.launch(Dispatchers.Main) {
                            // Room rejects clearAllTables on the main thread, so the clear runs on
                            // the IO dispatcher while the launch itself starts on Main.
                            withContext(Dispatchers.IO) {
                                val room = BaseApplication.room
                                // If the application's Room instance is null, nothing is cleared,
                                // and the insert below receives the same null database.
                                room?.clearAllTables()
                            }
                        }.invokeOnCompletion {
                            // invokeOnCompletion runs after the clear job ends, whether it
                            // finished normally, failed or was cancelled, so the inserts never
                            // overlap the clear. Only en, es, fr and pt are handled. Any other
                            // language stores nothing, so onFinishedGetStrings is never called.
                            when (language) {
                                "en" -> {
                                    dbUtils.startInsertContent(
                                        response.body()?.languages?.en,
                                        language,
                                        BaseApplication.room
                                    )
                                    // The same language set is saved as JSON under "enContent";
                                    // with a null body or a missing set, Gson writes the text
                                    // "null".
                                    val gson = Gson()
                                    val json = gson.toJson(response.body()?.languages?.en)
                                    SharedPreferencesUtils.setProfileData(
                                        "enContent",
                                        json
                                    )
                                }
                                "es" -> {
                                    dbUtils.startInsertContent(
                                        response.body()?.languages?.es,
                                        language,
                                        BaseApplication.room
                                    )
                                    // The Spanish set from the response is stored under
                                    // "esContent", mirroring the en branch.
                                    val gson = Gson()
                                    val json = gson.toJson(response.body()?.languages?.es)
                                    SharedPreferencesUtils.setProfileData(
                                        "esContent",
                                        json
                                    )
                                }
                                "fr" -> {
                                    dbUtils.startInsertContent(
                                        response.body()?.languages?.fr,
                                        language,
                                        BaseApplication.room
                                    )
                                    // The French set from the response is stored under
                                    // "frContent".
                                    val gson = Gson()
                                    val json = gson.toJson(response.body()?.languages?.fr)
                                    SharedPreferencesUtils.setProfileData(
                                        "frContent",
                                        json
                                    )
                                }
                                "pt" -> {
                                    dbUtils.startInsertContent(
                                        response.body()?.languages?.pt,
                                        language,
                                        BaseApplication.room
                                    )
                                    // The Portuguese set from the response is stored under
                                    // "ptContent".
                                    val gson = Gson()
                                    val json = gson.toJson(response.body()?.languages?.pt)
                                    SharedPreferencesUtils.setProfileData(
                                        "ptContent",
                                        json
                                    )
                                }
                            }

                        }
                    } else {
                        // Fall back to the bundled strings of the tenant
                        val stringsLocale = CMStringsUtils.getStringsByTenant(
                            context,
                            SharedPreferencesUtils.getProfileData("tenantId"),
                            platform
                        )
                        // This fallback always inserts the bundled es set, tagged with the
                        // requested language, and saves it under "esContent" whatever language was
                        // asked for.
                        dbUtils.startInsertContent(
                            stringsLocale.languages.es,
                            language,
                            BaseApplication.room
                        )
                        val gson = Gson()
                        val json = gson.toJson(stringsLocale.languages.es)
                        SharedPreferencesUtils.setProfileData(
                            "esContent",
                            json
                        )
                    }
                } else {
                    // A non-2xx response takes the same bundled fallback as a 2xx response other
                    // than 200.
                    val stringsLocale = CMStringsUtils.getStringsByTenant(
                        context,
                        SharedPreferencesUtils.getProfileData("tenantId"),
                        platform
                    )
                    dbUtils.startInsertContent(
                        stringsLocale.languages.es,
                        language,
                        BaseApplication.room
                    )
                    val gson = Gson()
                    val json = gson.toJson(stringsLocale.languages.es)
                    SharedPreferencesUtils.setProfileData(
                        "esContent",
                        json
                    )
                }
            }

            // Transport errors also load the bundled strings, and the Throwable is dropped without
            // reaching the listener.
            override fun onFailure(call: Call<RespServiceGetStrings>, t: Throwable) {
                val stringsLocale = CMStringsUtils.getStringsByTenant(
                    context,
                    SharedPreferencesUtils.getProfileData("tenantId"),
                    platform
                )
                // Completion is still signalled through the counter, so the caller hears back only
                // if this insert produces twenty successful callbacks.
                dbUtils.startInsertContent(stringsLocale.languages.es, language, BaseApplication.room)
                val gson = Gson()
                val json = gson.toJson(stringsLocale.languages.es)
                SharedPreferencesUtils.setProfileData(
                    "esContent",
                    json
                )
            }
        })
    }

    override fun updateEmployeeHealthProfile(
        appDatabase: AppDatabase?,
        body: RequestEmployeeHealthProfile,
        onFinishedListener: ProfileContract.Model.OnFinishedListener
    ) {

        // Sends the caller's health-profile body for the current tenant.
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.updateEmployeeHealthProfile(
                SharedPreferencesUtils.getProfileData("tenantId"),
                body
            )
        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(call: Call<RespAdd>, response: Response<RespAdd>) {
                if (response.isSuccessful) {
                    // The listener receives no payload on success, only the signal that the update
                    // completed. The same two checks as getEmployee decide success, so a null body
                    // counts as success.
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedUpdateEmployeeHealthProfile()
                    } else {
                        // A 2xx response other than 200, or a rejected body status, is reported
                        // with the HTTP code.
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                // Network and parsing failures are passed on unchanged.
                onFinishedListener.onFailure(t)
            }
        })
    }

    override fun updateEmployeeProfile(
        appDatabase: AppDatabase?,
        body: RequestEmployeeProfile,
        onFinishedListener: ProfileContract.Model.OnFinishedListener
    ) {

        // Sends the caller's general profile body for the current tenant, separate from the
        // health-profile update.
        val apiService =
            RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api.updateEmployeeProfile(
                SharedPreferencesUtils.getProfileData("tenantId"),
                body
            )
        apiService.enqueue(object : Callback<RespAdd> {
            override fun onResponse(call: Call<RespAdd>, response: Response<RespAdd>) {
                if (response.isSuccessful) {
                    // Uses the same two checks: exactly 200 and a body status below 300, where a
                    // missing status counts as 0. For example, HTTP 200 with a status of 500
                    // reports onFailureMessage(200).
                    if (response.code() == 200 && (response.body()?.status ?: 0) < 300) {
                        onFinishedListener.onFinishedUpdateEmployeeProfile()
                    } else {
                        onFinishedListener.onFailureMessage(response.code())
                    }
                } else {
                    onFinishedListener.onFailureMessage(response.code())
                }
            }

            override fun onFailure(call: Call<RespAdd>, t: Throwable) {
                // Transport errors go to onFailure, and no status code is available on this path.
                onFinishedListener.onFailure(t)
            }
        })
    }

}
