/*
 * Maps a JSON object of health status labels into named properties through Gson, with one display
 * string for each status key.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName must match its JSON key exactly, spaces and case included, so "MEDICAL
 * CHECKOUT" and "MedicalReview" are separate keys. The keys mix spaced upper case with camel case.
 */
data class Employeehealthstatusset(

    @SerializedName("QUARANTINE")
    val quarantineLabel:String,

    @SerializedName("INFECTED")
    val infectedLabel:String,

    @SerializedName("RECOVERED")
    val recoveredLabel:String,

    @SerializedName("MEDICAL CHECKOUT")
    val medicalCheckoutLabel:String,

    @SerializedName("QUARANTINE TEST")
    val quarantineTestLabel:String,

    @SerializedName("MEDICAL REVISION")
    val medicalRevisionLabel:String,

    @SerializedName("UNKNOWN")
    val unkownLabel:String,

    @SerializedName("UNDEFINED")
    val undefinedLabel: String,

    @SerializedName("Suspect")
    val suspectLabel:String,

    @SerializedName("MedicalReview")
    val medicalReviewLabel:String,

    @SerializedName("QuarantineIncomplete")
    val quarantineIncompleteLabel:String,

    @SerializedName("QuarantineComplete")
    val quarantineCompleteLabel:String,

    @SerializedName("PCRTest")
    val PCRTestLabel:String,

    @SerializedName("None")
    val noneLabel:String,

    @SerializedName("Symptoms")
    val symptomsLabel:String,
)
