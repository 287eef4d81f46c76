/*
 * Pairs an optional Visitor with an Int chatbotResponse, and both default to null, so Kotlin also
 * emits a no-argument constructor.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class DataSaveExternalVisit(@SerializedName("visitor")
                                 val visitor: Visitor? = null,
                                 @SerializedName("chatbotResponse")
                                 val chatbotResponse: Int? = null
)
