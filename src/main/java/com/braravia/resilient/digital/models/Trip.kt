/*
 * Holds the text strings of a trip questionnaire, mapped from JSON by Gson: question labels, field
 * labels and transport choices.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Trip(
    @SerializedName("titleLabel")
    val titleLabel: String,
    @SerializedName("whereWentQuestion")
    val whereWentQuestionLabel : String,
    @SerializedName("whenTookQuestion")
    val whenTookQuestionLabel : String,
    @SerializedName("destinationLabel")
    val destinationLabel : String,
    @SerializedName("departureLabel")
    val departureLabel : String,
    @SerializedName("returnedLabel")
    val returnedLabel : String,
    @SerializedName("bodyTemperatureLabel")
    val bodyTemperatureLabel : String,
    @SerializedName("bloodOxygenLevelLabel")
    val bloodOxygenLevelLabel : String,
    @SerializedName("actualLocation")
    val actualLocationLabel: String,
    @SerializedName("kindOfTransportation")
    val kindOfTransportation: String,
    @SerializedName("car")
    val car: String,
    @SerializedName("airplane")
    val airplane: String,
    @SerializedName("other")
    val other: String
)
