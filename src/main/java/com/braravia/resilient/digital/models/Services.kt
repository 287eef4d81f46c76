/*
 * Wraps the Appinvite_service object read from the appinvite_service JSON key.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class Services(
    @SerializedName("appinvite_service")
    val appinvite_service: Appinvite_service
)
