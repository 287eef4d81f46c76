/*
 * Mutable holder of assessment and quarantine values; every property is nullable, starts as null,
 * and carries no serialization annotation.
 */
package com.braravia.resilient.digital.models

class ParamsRecommendations {

    var assesmentResult: String? = null
    var quarentineDays: Int? = null
    var symptomsDays: Int? = null
    var quarentineEnds: String? = null
    var status: String? = null
    var risk: String? = null
    var questionaryType: String? = null
    var requireCovidTest: String? = null
}
