package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Holds the configuration labels.
 *
 * @property enableNotificationsLabel The label for enabling notifications.
 * @property enableNotificationsCaptionLabel The caption for enabling notifications.
 * @property configSaveSuccessLabel The label for successfully saving the configuration.
 * @property areaLabel The label for the area.
 */
data class Config(
    @SerializedName("enableNotifications")
    val enableNotificationsLabel: String,
    @SerializedName("enableNotificationsCaption")
    val enableNotificationsCaptionLabel: String,
    @SerializedName("configSaveSuccess")
    val configSaveSuccessLabel: String,
    @SerializedName("areaLabel")
    val areaLabel: String
)
