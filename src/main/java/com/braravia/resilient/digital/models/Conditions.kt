/*
 * Mutable form of Condition, built either with defaults or by copying one.
 */
package com.braravia.resilient.digital.models

data class   Conditions(
    var idConditions: Long?,
    var descConditions: String?,
    var statusConditions: Int?)
{
    /**
     * The defaults are 0, an empty string and 0, not null.
     */
    constructor(): this(0,"",0)
    /**
     * A null Condition leaves all three fields null.
     */
    constructor(data: Condition?) : this(
        data?.idConditions,
        data?.descConditions,
        data?.statusConditions
    )
}
