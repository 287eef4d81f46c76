/*
 * Chooses the active EnvironmentEnum lazily and exposes its fields through companion getters. The
 * first getter call fills environment with PROD, unless a value was assigned earlier. After that,
 * the stored value is returned unchanged.
 */
package com.braravia.resilient.digital.services

import kotlin.jvm.JvmStatic

class EnvironmentLocator {
    companion object {
        /**
         * Assign this before the first getter call to choose another environment. Once it is
         * non-null, the getter never replaces it.
         */
        var environment: EnvironmentEnum? = null

        // Falls back to DEV when the configured environment name is unknown
        private val currentEnvironment: EnvironmentEnum?
            get() {
                if (environment == null) {
                    environment = try {
                        EnvironmentEnum.valueOf("PROD")
                    } catch (ignored: Throwable) {
                        EnvironmentEnum.DEV
                    }
                }
                return environment
            }

        fun getEnvironmentBaseURI(): String {
            return currentEnvironment!!.baseURI
        }

        /**
         * This returns the same baseURI as getEnvironmentBaseURI, so the BASE and registration
         * clients point at one host.
         */
        fun getEnvironmentRegisterBaseURI(): String {
            return currentEnvironment!!.baseURI
        }

        fun getEnvironmentAuthenticatorBaseURI(): String {
            return currentEnvironment!!.authenticatorBaseURI
        }

        fun getEnvironmentBaseTokenURI(): String {
            return currentEnvironment!!.tokenBaseURI
        }

        fun getEnvironmentBaseCMS(): String {
            return currentEnvironment!!.baseCMS
        }

        @JvmStatic
        fun getEnvironmentCognitoCredentials(): Array<String> {
            return currentEnvironment!!.credentialsCognito
        }

        @JvmStatic
        fun getEnvironmentARN(): String {
            return currentEnvironment!!.applicationArn
        }
    }
}
