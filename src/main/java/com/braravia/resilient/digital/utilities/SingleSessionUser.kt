/*
 * Holds in-memory session state for one user: the profile, a registration flag and the current
 * order id, whose setter keeps observerStatusOrder in step.
 */
package com.braravia.resilient.digital.utilities

import com.braravia.resilient.digital.models.InfoProfile
import kotlin.properties.Delegates

class SingleSessionUser {

    var userProfile: InfoProfile? = null
    var flagRegisterComplete: Boolean = false
    var observerStatusOrder: Boolean = false

    /**
     * Assigning "" or whitespace sets observerStatusOrder to false, and any other value sets it to
     * true; for example, "A1" gives true.
     */
    var orderId : String by Delegates.observable("") {
        prop, old, new ->
        observerStatusOrder = !new.isBlank()
    }

}
