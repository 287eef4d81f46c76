package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * A missing name key can leave this non-null String null at runtime.
 */
class City(
	@field:SerializedName("name") val name: String
)
