/*
 * Carries the fields read from a decoded barcode, each nullable and bound to its JSON key.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class BarcodeDecode (

    @SerializedName("employeeNumber")
    val employeeNumber: String?,

    @SerializedName("expiredDate")
    val expiredDate: String?,

    @SerializedName("idVisitor")
    val idVisitor: Long?
)
