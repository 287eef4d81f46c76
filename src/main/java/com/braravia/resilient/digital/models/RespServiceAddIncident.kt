/*
 * Incident creation reply holding nullable status, added-incident data and message, filled by
 * Gson.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceAddIncident (
	@field:SerializedName("status") val status: Int?,
	@field:SerializedName("data") val data: IncidentAdded?,
	@field:SerializedName("message") val message: String?
)
