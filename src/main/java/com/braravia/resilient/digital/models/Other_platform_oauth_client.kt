/*
 * Gson-mapped client record: only ios_info is nullable, while client_id and client_type are
 * declared non-null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Other_platform_oauth_client(
    @SerializedName("client_id")
    val client_id: String,
    @SerializedName("client_type")
    val client_type: Int,
    @SerializedName("ios_info")
    val ios_info: Ios_info?
)
