/*
 * Gson response with a non-null status. The nullable VisitorDetails is read from the JSON key
 * "data", not "visitorDetails".
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceGetVisitorDetails(@SerializedName("status") val status: Int,
                                   @SerializedName("data") val visitorDetails: VisitorDetails?,
                                   @SerializedName("message") val message: String?)
