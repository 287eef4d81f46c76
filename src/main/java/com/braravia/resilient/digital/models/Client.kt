/*
 * Gson model for a configuration object that nests client info, OAuth client and API key lists,
 * and services.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Property names repeat the snake_case JSON keys exactly; the two lists may be empty, and missing
 * keys bypass Kotlin null checks.
 */
data class Client(
    @SerializedName("client_info")
    val client_info: Client_info,
    @SerializedName("oauth_client")
    val oauth_client: List<Oauth_client>,
    @SerializedName("api_key")
    val api_key: List<Api_key>,
    @SerializedName("services")
    val services: Services
)
