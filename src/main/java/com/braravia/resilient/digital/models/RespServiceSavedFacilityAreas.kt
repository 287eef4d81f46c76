/*
 * Gson maps this facility-areas reply, and all its fields can be null; as a plain class, it
 * compares by identity.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceSavedFacilityAreas (
    @SerializedName ("status") val status: Int?,
    @SerializedName ("data") val data: List<SavedFacilityAreas>?,
    @SerializedName ("message") val message: String?
)
