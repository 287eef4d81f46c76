/*
 * Nullable questionnaire, employee, place and answer-id fields plus a haveChanges flag, all
 * starting null.
 */
package com.braravia.resilient.digital.models

class RequestSavePeopleWork {
    var idQuestionnaire: Int? = null
    var idEmployee: Long? = null
    var workInOffice: String? = null
    var place: String? = null
    var answersIds: List<Long>? = null
    var haveChanges: Boolean? = null
}
