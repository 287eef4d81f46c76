/*
 * Holds questionnaire answers for an email and quiz key; each details entry maps Long keys to
 * values of any type, and travel starts empty.
 */
package com.braravia.resilient.digital.models

class RequestAddQuestionnaireAnswers {

    var email: String? = null
    var cmsQuizKey: Int? = null
    var covidContact: String? = null
    var travel: MutableList<Travel>? = ArrayList()
    var details: MutableList<MutableMap<Long, Any>>? = ArrayList()
    var questionnaireSource: String? = null
}
