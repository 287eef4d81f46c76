/*
 * Holds optional strings for a workstation booking's span and its lunch break.
 */
package com.braravia.resilient.digital.models

class RequestToReserveWorkstation {
    var from:String? = null
    var until:String? = null
    var lunchFrom:String? = null
    var lunchUntil:String? = null
}
