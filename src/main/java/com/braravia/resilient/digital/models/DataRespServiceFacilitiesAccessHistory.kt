/*
 * Holds access-history logs and a total, each null when its JSON key is missing.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class DataRespServiceFacilitiesAccessHistory(
        @SerializedName("logs") val logs: List<LogsFacilitiesAccessHistory>?,
        @SerializedName("accessTotal") val accessTotal: Int?
)
