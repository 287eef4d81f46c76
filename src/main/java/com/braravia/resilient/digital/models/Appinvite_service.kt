/*
 * Gson model that reads the "other_platform_oauth_client" JSON array into a list of client
 * entries.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Appinvite_service (
    @SerializedName("other_platform_oauth_client")
    val other_platform_oauth_client:List<Other_platform_oauth_client>
)
