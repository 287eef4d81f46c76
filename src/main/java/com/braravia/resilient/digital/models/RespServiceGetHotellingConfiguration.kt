/*
 * Gson maps a response into this, wrapping one nullable configuration object; Kotlin allows the
 * trailing comma after status.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class RespServiceGetHotellingConfiguration(
    @SerializedName("data") val data: HotellingConfiguration?,
    @SerializedName("message") val message:String?,
    @SerializedName("status") val status: Int?,
)
