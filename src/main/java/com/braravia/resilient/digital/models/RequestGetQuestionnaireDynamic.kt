/*
 * Gson keys follow the property names id and language, and both start as null.
 */
package com.braravia.resilient.digital.models

class RequestGetQuestionnaireDynamic {
    var id: Int? = null
    var language: String? = null
}
