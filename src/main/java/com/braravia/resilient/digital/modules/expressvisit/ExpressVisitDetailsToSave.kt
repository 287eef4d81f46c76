/*
 * Holds up to four optional detail strings, all defaulting to null.
 */
package com.braravia.resilient.digital.modules.expressvisit

data class ExpressVisitDetailsToSave (
    var detail1: String? = null,
    var detail2: String? = null,
    var detail3: String? = null,
    var detail4: String? = null)
