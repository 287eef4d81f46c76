/*
 * Holds authenticator base URLs as compile-time constants. Each one matches the
 * authenticatorBaseURI of the EnvironmentEnum entry with the same prefix, so the two must be
 * changed together.
 */
package com.braravia.resilient.digital.services

class OauthConstants {

    companion object {
        const val DEV_BASE_URL_AUTHENTICATOR = "https://gateway-dev.example/dev/"
        const val QA_BASE_URL_AUTHENTICATOR = "https://gateway-qa.example/qa/"
        const val SIGMA_BASE_URL_AUTHENTICATOR = "https://gateway-client-a.example/client-a/"
        const val UDEM_BASE_URL_AUTHENTICATOR = "https://gateway-client-b.example/client-b/"
        const val STAGE_BASE_URL_AUTHENTICATOR = "https://stage.api.example/"
        const val PROD_BASE_URL_AUTHENTICATOR = "https://api.example/"
    }

}
