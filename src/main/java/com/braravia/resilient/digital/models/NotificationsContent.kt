/*
 * Room entity that stores the three notification labels for each language.
 */
package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "content_notifications")
data class NotificationsContent(
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage:String,
    val notificationsNotFoundLabel:String,
    val justNowLabel:String,
    val timeAgoLabel:String
)
