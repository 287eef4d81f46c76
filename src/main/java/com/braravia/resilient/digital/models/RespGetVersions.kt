/*
 * App version numbers per platform; every parameter has a default, so the class gets a no-argument
 * constructor and Gson keeps empty strings for missing keys.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespGetVersions(
    @field:SerializedName("androidVersion") var androidVersion: String? = "",
    @field:SerializedName("iosVersion") var iosVersion: String? = "",
    @field:SerializedName("iosGuardVersion") var iosGuardVersion: String? = ""
)
