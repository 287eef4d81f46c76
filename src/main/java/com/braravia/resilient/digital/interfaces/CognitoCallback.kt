/*
 * Callback for sign-in outcomes; the success and password-changed results each also have a Guard
 * variant.
 */
package com.braravia.resilient.digital.interfaces

interface CognitoCallback {
    fun onOkGuard(response: Any, token: String, tenantId: String)
    fun onCancel(response: Any?)
    fun onNewPasswordRequired(response: Any?)
    fun onOk(response: Any, token: String, tenantId: String)
    /**
     * Unlike the Guard variant, the token and tenant id here may be null.
     */
    fun onPasswordChanged(response: Boolean?, token: String?, tenantId: String?)
    fun onPasswordChangedGuard(response: Boolean?, token: String, tenantId: String)
}
