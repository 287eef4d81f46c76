/*
 * Groups a policy's internal id and headquarter with its nested CatPolicy and CatRotation objects,
 * all decoded from one JSON object.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class IdPolicy(
    @SerializedName("idPolicyInternal") val idPolicyInternal: String,
    @SerializedName("headquarter") val headquarter: String,
    @SerializedName("catPolicy") val catPolicy: CatPolicy,
    @SerializedName("catRotation") val catRotation: CatRotation
)
