/*
 * Gson maps an employee's id, email and split name parts (first, last and second last) into this
 * class. Every field defaults to null, so a missing key stays null.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class ResponsiblePerson(
        @SerializedName("idEmployee") val idEmployee : Int? = null,
        @SerializedName("firstName") val firstName : String? = null,
        @SerializedName("lastName") val lastName : String? = null,
        @SerializedName("secondLastName") val secondLastName : String? = null,
        @SerializedName("email") val email : String? = null
)
