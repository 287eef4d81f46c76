package com.braravia.resilient.digital.services

/**
 * Positions of the pool id, client id and client secret in an environment's Cognito credentials.
 */
enum class CognitoCredentialsEnum(val value: Int) {
    /**
     * The values are array indices, so they must stay 0, 1 and 2 in this order.
     */
    POOL_ID(0),
    CLIENT_ID(1),
    CLIENT_SECRET(2)
}
