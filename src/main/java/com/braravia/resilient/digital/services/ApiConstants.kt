package com.braravia.resilient.digital.services

/**
 * Cognito user pool credentials per environment, read by index through CognitoCredentialsEnum
 * (pool id, client id, client secret). The values are placeholders: sign-in goes through the
 * Cognito stand-in in stubs/cognito, which does not check them.
 */
class ApiConstants {
    companion object {
        /**
         * Keep each array in the order pool id, client id, client secret, because readers index it
         * with CognitoCredentialsEnum.value.
         */
        val DEV_COGNITO_CREDENTIALS = arrayOf("us-east-2_dev", "dev-client-id", "dev-client-secret")
        val QA_COGNITO_CREDENTIALS = arrayOf("us-east-2_qa", "qa-client-id", "qa-client-secret")
        val STAGE_COGNITO_CREDENTIALS = arrayOf("us-east-2_stage", "stage-client-id", "stage-client-secret")
        val PROD_COGNITO_CREDENTIALS = arrayOf("us-east-2_prod", "prod-client-id", "prod-client-secret")
        val SIGMA_COGNITO_CREDENTIALS = arrayOf("us-east-2_client-a", "client-a-client-id", "client-a-client-secret")
        val UDEM_COGNITO_CREDENTIALS = arrayOf("us-east-2_client-b", "client-b-client-id", "client-b-client-secret")
        /**
         * The federated sets reuse their environment's pool id and have their own client id.
         */
        val DEV_COGNITO_FEDERATED_CREDENTIALS = arrayOf("us-east-2_dev", "dev-federated-client-id", "")
        val QA_COGNITO_FEDERATED_CREDENTIALS = arrayOf("us-east-2_qa", "qa-federated-client-id", "")
        val STAGE_COGNITO_FEDERATED_CREDENTIALS = arrayOf("us-east-2_stage", "stage-federated-client-id", "")
    }
}
