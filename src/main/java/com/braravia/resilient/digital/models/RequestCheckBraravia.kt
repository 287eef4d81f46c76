/*
 * Holds session, IP, browser, OS and date strings plus a mobile flag, all defaulting to empty or
 * false.
 */
package com.braravia.resilient.digital.models

class RequestCheckBraravia {
    var isMobile:Boolean = false
    var sessionCode:String = ""
    var ipAddress:String = ""
    var browser:String = ""
    var browserVer:String = ""
    var os:String = ""
    var osVer:String = ""
    var dateReg:String = ""
}
