/*
 * Gson-parsed temporary-password reply. Because data is typed Any?, Gson fills it with plain maps,
 * lists, strings or numbers.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class ResponseTemporalPassword(
        @SerializedName("data") val data: Any?,
        @SerializedName("status") val status : Int?,
        @SerializedName("message") val message : String?
)
