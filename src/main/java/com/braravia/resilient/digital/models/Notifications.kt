/*
 * Gson model of notification labels. The SerializedName annotations map JSON keys that differ from
 * the property names.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Notifications(
    @SerializedName("notificationsNotFound")
    val notificationsNotFoundLabel:String,
    @SerializedName("justNow")
    val justNowLabel:String,
    @SerializedName("timeAgo")
    val timeAgoLabel:String
)
