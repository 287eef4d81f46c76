/*
 * Holds the text labels of an observations screen, filled by Gson from JSON whose keys are given
 * in each @SerializedName annotation rather than by the Kotlin property names.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Observations(
    @SerializedName(value = "addNew") val addNewLabel: String,
    @SerializedName(value = "observationsTitle") val observationsTitleLabel: String,
    @SerializedName(value = "summaryTitle") val summaryTitleLabel: String,
    @SerializedName(value = "summaryTotalLabel") val summaryTotalLabelLabel: String,
    @SerializedName(value = "yesHeader") val yesHeaderLabel: String,
    @SerializedName(value = "noHeader") val noHeaderLabel: String,
    @SerializedName(value = "naHeader") val naHeaderLabel: String,
    @SerializedName(value = "commentLabel") val commentLabel: String,
    @SerializedName(value = "saveLabel") val saveLabel: String,
    @SerializedName(value = "editLabel") val editLabel: String,
    @SerializedName(value = "checkLabel") val checkLabel: String,
    @SerializedName(value = "goBack") val goBackLabel: String,
    @SerializedName(value = "successCreate") val successCreateLabel: String,
    @SerializedName(value = "successUpdate") val successUpdateLabel: String,
)
