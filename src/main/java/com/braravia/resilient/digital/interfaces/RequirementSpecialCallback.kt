/*
 * Single-method listener that receives a RequestSaveRequirementsSpecial request model, which may
 * be null.
 */
package com.braravia.resilient.digital.interfaces

import com.braravia.resilient.digital.models.RequestSaveRequirementsSpecial

/*
* Callback de datos para requirements
* */
interface RequirementSpecialCallback {
    fun onRequirementSpecialSent(requestSaveRequirementsSpecial: RequestSaveRequirementsSpecial?)
}
