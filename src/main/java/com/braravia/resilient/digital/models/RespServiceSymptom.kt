/*
 * Gson maps this symptom reply; the data list is mutable, so callers can edit it.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceSymptom(
    @SerializedName ("status") val status: Int,
    @SerializedName ("data") val data: MutableList<DataSymptom>
)
