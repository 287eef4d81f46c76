package com.braravia.resilient.digital.interfaces

/**
 * Result of sending a Cognito code; onError adds a message.
 */
interface SendCognitoCodeCallback {
    fun onOk(response: Any)
    fun onError(response: Any, errorMessage: String)
}
