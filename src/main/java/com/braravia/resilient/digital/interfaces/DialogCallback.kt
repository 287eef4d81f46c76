/*
 * Dialog result callback with two acceptance paths, both taking a non-null response.
 */
package com.braravia.resilient.digital.interfaces

interface DialogCallback {
    fun onAccept(response: Any)
    fun onAcceptReturned(response: Any)
}
