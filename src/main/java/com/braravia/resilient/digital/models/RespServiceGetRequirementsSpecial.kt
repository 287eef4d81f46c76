/*
 * Gson response carrying a status code, message and one DataRequirementsSpecial object. As a plain
 * class, instances compare by identity, not contents.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceGetRequirementsSpecial(@SerializedName("status") val status: Int?,
                                        @SerializedName("data") val data: DataRequirementsSpecial?,
                                        @SerializedName("message") val message: String?)
