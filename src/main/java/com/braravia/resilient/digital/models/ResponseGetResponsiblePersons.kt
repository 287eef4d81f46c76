/*
 * Gson maps this responsible-person list; each field defaults to null, so it can be built with no
 * arguments.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class ResponseGetResponsiblePersons(
    @SerializedName ("data") val data: ArrayList<ResponsiblePerson>?= null,
    @SerializedName("status") val status: Int? = null,
    @SerializedName("message") val message: String? = null
)
