/*
 * Maps a single required JSON boolean, success, onto one immutable property.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class DataRespServiceSavedCheckout(@SerializedName("success")
                                        val success: Boolean)
