/*
 * Gson response pairing a status code with a RiskSuspect payload, both declared non-null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceRiskSuspect(
    @SerializedName("status") val status: Int,
    @SerializedName("data") val data: RiskSuspect)
