/*
 * Hours and minutes of a time extension, both held as nullable strings rather than numbers.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class TimeExtend(
    @SerializedName("hours")
    val hours: String?,
    @SerializedName("minutes")
    val minutes: String?,
)
