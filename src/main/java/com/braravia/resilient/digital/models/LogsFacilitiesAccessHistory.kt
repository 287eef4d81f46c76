/*
 * Holds one facility access log entry mapped from JSON by Gson; every property is nullable, so a
 * missing key leaves that field null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class LogsFacilitiesAccessHistory(
        @SerializedName("firstName")
        val firstName: String?,

        @SerializedName("lastName")
        val lastName: String?,

        @SerializedName("secondLastName")
        val secondLastName: String?,

        @SerializedName("temperature")
        val temperature: Double?,

        @SerializedName("checkInDate")
        val checkInDate: String?,

        @SerializedName("checkOutDate")
        val checkOutDate: String?,

        @SerializedName("fullName")
        val fullName: String?,

        @SerializedName("idVisitor")
        val idVisitor: Int?
)
