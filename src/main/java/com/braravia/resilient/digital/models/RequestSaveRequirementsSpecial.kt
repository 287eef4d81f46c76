/*
 * Groups employee, project and comment with requirements, which start as an empty list and cannot
 * be null.
 */
package com.braravia.resilient.digital.models

class RequestSaveRequirementsSpecial {
    var idEmployee: Long? = null
    var idProject: Int? = null
    var comment: String? = null
    var requirements: List<RequirementToSave> = arrayListOf()
}
