/*
 * A condition entry is built empty or copied from a service response.
 */
package com.braravia.resilient.digital.models

data class EmployeeConditions(
    var idConditions:Long?,
    var descConditions:String?){
    constructor(): this(0,"")
    /**
     * A null response yields both fields null.
     */
    constructor(data: RespServiceEmployeeConditions?):this(
        idConditions=data?.idConditions,
        descConditions=data?.descConditions
    )

}
