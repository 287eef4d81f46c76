package com.braravia.resilient.digital.models

/**
 * Request body for the CMS recommendations call. content_key keeps the API's snake_case name.
 * Every field starts null, so callers set the ones their section needs.
 */
class RequestGetRecommendations {
    var language: String? = null
    var section: String? = null
    /**
     * With no SerializedName, renaming this property changes the JSON key it is sent under.
     */
    var content_key: Int? = null
    var showSpecialIndications: Boolean? = null
    var params: ParamsRecommendations? = null
}
