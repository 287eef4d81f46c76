/*
 * Gson model of a check-in or check-out reply. The snake_case JSON keys map to these fields, and
 * any of the four may be null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("successful_checkin")
    val successCheckin: Boolean?,
    @SerializedName("successful_checkout")
    val successCheckout: Boolean?,
    @SerializedName("error")
    val error: Boolean?,
    @SerializedName("reason")
    val reason: String?
)
