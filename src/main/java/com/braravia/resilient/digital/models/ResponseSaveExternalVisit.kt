/*
 * Gson maps a save-external-visit reply into this class. Each field stays null when its JSON key
 * is missing.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class ResponseSaveExternalVisit (
    @SerializedName("data") val data: DataSaveExternalVisit?=null,
    @SerializedName("status") val status: Int?=null,
    @SerializedName("message") val message: String?=null

)
