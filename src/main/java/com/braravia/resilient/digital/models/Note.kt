/*
 * Note data read by Gson. All three fields are nullable, so absent keys leave nulls.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class Note(
    @SerializedName("idNote")
    val  idNote:String?,
    @SerializedName("idConfirmation")
    val  idConfirmation:String?,
    @SerializedName("text")
    val  text:String?
)
