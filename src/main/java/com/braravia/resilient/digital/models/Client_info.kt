/*
 * Gson model pairing a mobile SDK app id with nested Android client details.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Both properties are declared non-null, yet Gson can leave either null when its key is absent.
 */
data class Client_info(
    @SerializedName("mobilesdk_app_id")
    val mobilesdk_app_id: String,
    @SerializedName("android_client_info")
    val android_client_info: Android_client_info
)
