/*
 * Gson model of an OAuth client, holding its string id and an integer type.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Oauth_client(
    @SerializedName("client_id")
    val client_id:String,
    @SerializedName("client_type")
    val client_type:Int
)
