/*
 * Pairs an employee id, nullable but starting at zero, with a flag that starts false.
 */
package com.braravia.resilient.digital.models

class RequestSaveQuestionaryFlag {
    var idEmployee: Long? = 0
    var questionaryFlag: Boolean = false
}
