package com.braravia.resilient.digital.interfaces

/**
 * Result of sending a Cognito code; onError adds a message that may be null.
 */
interface SendCognitoCodeCallback {
    fun onOk(response: Any?)
    fun onError(response: Any?, errorMessage: String?)
}
