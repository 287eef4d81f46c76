/*
 * Plain condition holder without Gson annotations, defaulting its id to 0 and description to
 * empty.
 */
package com.braravia.resilient.digital.models

class RespServiceEmployeeConditions {

	var idConditions : Long? = 0L
	var descConditions : String? = ""

}
