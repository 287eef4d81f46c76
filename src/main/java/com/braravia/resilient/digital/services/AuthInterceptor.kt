package com.braravia.resilient.digital.services

import com.braravia.resilient.digital.models.TokenManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the signed-in user's token (TokenManager.tokenAuth) as the Authorization header of every
 * request; requests go out unchanged while no token is held.
 */
class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = TokenManager.tokenAuth
        // A null or empty token sends the request as it is, never with a blank Authorization
        // header.
        if (token.isNullOrEmpty()) return chain.proceed(chain.request())
        // header() replaces any Authorization value the request already carried.
        return chain.proceed(chain.request().newBuilder().header(TokenAuthenticator.AUTH_TAG, token).build())
    }
}
