/*
 * Gson-parsed per-item counts with a renewal flag. Every field is nullable, and lastGivenDate
 * stays a raw string.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class SafetyAttachments (
        @SerializedName("item") val item: String?,
        @SerializedName("lastGivenDate") val lastGivenDate : String?,
        @SerializedName("lastGiven") val lastGiven: Int?,
        @SerializedName("totalGiven") val totalGiven : Int?,
        @SerializedName("requireRenewal") val requireRenewal : Boolean?
)
