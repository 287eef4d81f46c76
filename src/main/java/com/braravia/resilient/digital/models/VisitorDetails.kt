/*
 * Gives a shorter visitor view than Visitor: the id is a Long, the headquarter arrives as a nested
 * Headquarter object, and isCheckIn adds check-in state.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class VisitorDetails  (
    @SerializedName("idVisitor")
    val idVisitor: Long?,
    @SerializedName("fullName")
    val fullName: String?,
    @SerializedName("headquarter")
    val headquarter: Headquarter?,
    @SerializedName("organization")
    val organization:String?,
    @SerializedName("visitPurpose")
    val visitPurpose: String?,
    @SerializedName("accessPlace")
    val accessPlace: String?,
    @SerializedName("isCheckIn")
    val isCheckIn: Boolean?,
    )
