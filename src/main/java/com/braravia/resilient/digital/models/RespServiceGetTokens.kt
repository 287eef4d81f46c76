package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Reply of the OAuth2 token endpoint, for both the code exchange and the refresh. The JSON keys
 * are the endpoint's snake_case names. Every field is a nullable val, so a refresh reply without
 * id or refresh token leaves them null, and callers can null-check and then use the value.
 */
data class RespServiceGetTokens(
    @SerializedName("id_token")
    val idToken: String?,
    @SerializedName("access_token")
    val accessToken: String?,
    @SerializedName("refresh_token")
    val refreshToken: String?,
    @SerializedName("expires_in")
    val expiresIn: Int?,
    @SerializedName("token_type")
    val tokenType: String?
)
