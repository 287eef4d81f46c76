/*
 * Gson-mapped error payload; code and message stay null when the JSON lacks them.
 */
package com.braravia.resilient.digital.modules.scanner.base

import com.google.gson.annotations.SerializedName

data class ServiceErrorHandler(
    @SerializedName("code")
    var code: Int? = null,
    @SerializedName("message")
    var message: String? = null
)
