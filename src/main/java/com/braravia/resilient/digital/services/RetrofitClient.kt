/*
 * Builds a Retrofit ApplicationApi for one ClientType. It makes an OkHttp client with 60-second
 * connect, read and write timeouts, adds auth handling only for AUTHENTICATOR, and adds body
 * logging in debug builds. It then points Retrofit at the base URL that EnvironmentLocator gives
 * for that type, using Gson conversion and a coroutine call adapter. getInstance builds a new
 * client on every call, so nothing is cached between callers.
 */
package com.braravia.resilient.digital.services

import com.braravia.resilient.digital.BuildConfig
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient(type: ClientType) {

    @JvmField
    val api: ApplicationApi

    fun getApi(): ApplicationApi = api

    init {
        val okHttpClient = OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)

        // Only AUTHENTICATOR clients get AuthInterceptor and TokenAuthenticator. OkHttp consults
        // the authenticator when a response returns 401.
        if (type == ClientType.AUTHENTICATOR) {
            okHttpClient.addInterceptor(AuthInterceptor())
            okHttpClient.authenticator(TokenAuthenticator())
        }

        // Interceptors run in the order they were added, so the logger sees the request after
        // AuthInterceptor has passed it on. Level BODY logs headers and full bodies.
        if (BuildConfig.DEBUG) {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            okHttpClient.addInterceptor(interceptor)
        }

        val retrofit = Retrofit.Builder()
                .baseUrl(getBaseUrl(type))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .client(okHttpClient.build())
                .build()

        api = retrofit.create(ApplicationApi::class.java)

    }

    /**
     * The when covers every ClientType, so adding an enum value will not compile until it gets a
     * branch. PERSONALIZATION and BASE_WITH_AUTH resolve to the same baseURI as BASE.
     */
    private fun getBaseUrl(clientType: ClientType): String {
        return when (clientType) {
            ClientType.BASE -> EnvironmentLocator.getEnvironmentBaseURI()
            ClientType.PERSONALIZATION -> EnvironmentLocator.getEnvironmentRegisterBaseURI()
            ClientType.BASE_WITH_AUTH -> EnvironmentLocator.getEnvironmentRegisterBaseURI()
            ClientType.AUTHENTICATOR -> EnvironmentLocator.getEnvironmentAuthenticatorBaseURI()
            ClientType.BASE_TOKEN -> EnvironmentLocator.getEnvironmentBaseTokenURI()
            ClientType.BASE_CMS -> EnvironmentLocator.getEnvironmentBaseCMS()
        }
    }

    enum class ClientType {
        BASE,
        PERSONALIZATION,
        BASE_WITH_AUTH,
        AUTHENTICATOR,
        BASE_TOKEN,
        BASE_CMS
    }

    companion object {
        /**
         * Each call creates a new OkHttp client and Retrofit instance.
         */
        fun getInstance(type: ClientType): RetrofitClient {
            return RetrofitClient(type)
        }
    }
}
