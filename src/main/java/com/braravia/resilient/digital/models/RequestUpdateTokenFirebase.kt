/*
 * Wraps one nullable token string, which stays null until the caller assigns it.
 */
package com.braravia.resilient.digital.models

class RequestUpdateTokenFirebase {
    var token: String? = null
}
