/*
 * Callback that delivers an untyped response together with a position index.
 */
package com.braravia.resilient.digital.interfaces

interface CalendarCallback {
    fun onAccept(response: Any?, position: Int)
}
