/*
 * Room row holding the Config labels for one language.
 */
package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "content_config")
data class ConfigContent(
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
    val enableNotificationsLabel: String,
    val enableNotificationsCaptionLabel: String,
    val configSaveSuccessLabel: String,
    val areaLabel: String,
)
