/*
 * Describes a set of kiosk screen labels read from JSON through Gson, with each JSON key mapped to
 * a Kotlin property of the same stem plus a Label suffix.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName annotations fix the JSON keys, so properties can be renamed without changing
 * the expected input; all fifteen fields are non-null Strings with no defaults.
 */
data class Kiosk (
    @SerializedName("answer")
    val answerLabel : String,
    @SerializedName("exit")
    val exitLabel : String,
    @SerializedName("yourStatus")
    val yourStatusLabel : String,
    @SerializedName("headquarter")
    val headquarterLabel : String,
    @SerializedName("authorized")
    val authorizedLabel : String,
    @SerializedName("unauthorized")
    val unauthorizedLabel : String,
    @SerializedName("yourId")
    val yourIdLabel : String,
    @SerializedName("typeCredentials")
    val typeCredentialsLabel : String,
    @SerializedName("exitConfirm")
    val exitConfirmLabel : String,
    @SerializedName("waiting")
    val waitingLabel : String,
    @SerializedName("waitingText")
    val waitingTextLabel : String,
    @SerializedName("timeLeft")
    val timeLeftLabel : String,
    @SerializedName("resume")
    val resumeLabel : String,
    @SerializedName("finalize")
    val finalizeLabel : String,
    @SerializedName("leave")
    val leaveLabel : String
)
