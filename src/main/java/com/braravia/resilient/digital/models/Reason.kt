/*
 * Holds a visit reason's id, description and priority as read by Gson; any field is null when its
 * key is absent.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Reason(
        @SerializedName("idCatExpressVisitReason") val idCatExpressVisitReason: Int?,
        @SerializedName("descExpressVisitReason") val descExpressVisitReason: String?,
        @SerializedName("priority") val priority: Int?
)
