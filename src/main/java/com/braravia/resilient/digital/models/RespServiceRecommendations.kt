/*
 * Gson reads a risk result for one language into this class: a numeric risk with its icon and
 * title, indication text, recommendation text with its styles, and a video with its type. Every
 * field is nullable.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceRecommendations(
        @SerializedName("lang") val lang: String?,
        @SerializedName("risk") val risk: Int?,
        @SerializedName("riskIcon") val riskIcon: String?,
        @SerializedName("riskTitle") val riskTitle: String?,
        @SerializedName("specialIndications") val specialIndications: String?,
        @SerializedName("recommendations") val recommendations: String?,
        @SerializedName("recommendationStyles") val recommendationStyles: String?,
        @SerializedName("riskVideoType") val riskVideoType: String?,
        @SerializedName("riskVideo") val riskVideo: String?
)
