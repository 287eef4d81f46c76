/*
 * Lists each deployment target with its service endpoints, Cognito credential arrays, push
 * application identifier and CMS host. EnvironmentLocator picks one entry, and RetrofitClient
 * reads that entry's URL fields to choose the base URL for each client type. The credential arrays
 * come from ApiConstants, not from literals here. Several entries share values, so changing one
 * literal can affect more than one environment.
 */
package com.braravia.resilient.digital.services

/**
 * Every field is required, so a new environment must supply all seven values, including both
 * credential arrays.
 */
enum class EnvironmentEnum(
        val baseURI: String,
        val authenticatorBaseURI: String,
        val tokenBaseURI: String,
        val credentialsCognito: Array<String>,
        val credentialsCognitoFederated: Array<String>,
        val applicationArn: String,
        val baseCMS: String
) {
    /**
     * This is the entry EnvironmentLocator uses when resolving its configured name throws.
     */
    DEV(
            baseURI = "https://gateway-dev.example/dev/",
            authenticatorBaseURI = "https://gateway-dev.example/dev/",
            tokenBaseURI = "https://auth-dev.example/",
            credentialsCognito = ApiConstants.DEV_COGNITO_CREDENTIALS,
            credentialsCognitoFederated = ApiConstants.DEV_COGNITO_FEDERATED_CREDENTIALS,
            applicationArn = "<SNS_APPLICATION_ARN_DEV>",
            baseCMS = "https://dev.cms.example/"
    ),

    /**
     * QA has its own gateway and token host, but its baseCMS is the same URL as DEV.
     */
    QA(
            baseURI = "https://gateway-qa.example/qa/",
            authenticatorBaseURI = "https://gateway-qa.example/qa/",
            tokenBaseURI = "https://auth-qa.example/",
            credentialsCognito = ApiConstants.QA_COGNITO_CREDENTIALS,
            credentialsCognitoFederated = ApiConstants.QA_COGNITO_FEDERATED_CREDENTIALS,
            applicationArn = "<SNS_APPLICATION_ARN_QA>",
            baseCMS = "https://dev.cms.example/"
    ),

    /**
     * STAGE uses one host for both the base and authenticator URLs, with no path segment after it.
     */
    STAGE(
            baseURI = "https://stage.api.example/",
            authenticatorBaseURI = "https://stage.api.example/",
            tokenBaseURI = "https://auth-stage.example/",
            credentialsCognito = ApiConstants.STAGE_COGNITO_CREDENTIALS,
            credentialsCognitoFederated = ApiConstants.STAGE_COGNITO_FEDERATED_CREDENTIALS,
            applicationArn = "<SNS_APPLICATION_ARN_QA>",
            baseCMS = "https://stage.cms.example/"
    ),

    /**
     * PROD takes its Cognito credentials from the PROD constants, but its federated credentials
     * from the DEV constant.
     */
    PROD(
            baseURI = "https://api.example/",
            authenticatorBaseURI = "https://api.example/",
            tokenBaseURI = "https://auth.example",
            credentialsCognito = ApiConstants.PROD_COGNITO_CREDENTIALS,
            credentialsCognitoFederated = ApiConstants.DEV_COGNITO_FEDERATED_CREDENTIALS,
            applicationArn = "<SNS_APPLICATION_ARN_QA>",
            baseCMS = "https://prod.cms.example/"
    ),
    /**
     * SIGMA shares PROD's token host, and its baseCMS is the empty string.
     */
    SIGMA(
            baseURI = "https://gateway-client-a.example/client-a/",
            authenticatorBaseURI = "https://gateway-client-a.example/client-a/",
            tokenBaseURI = "https://auth.example",
            credentialsCognito = ApiConstants.SIGMA_COGNITO_CREDENTIALS,
            credentialsCognitoFederated = ApiConstants.DEV_COGNITO_FEDERATED_CREDENTIALS,
            applicationArn = "<SNS_APPLICATION_ARN_QA>",
            baseCMS = ""
    ),
    /**
     * UDEM has the same layout as SIGMA, with its own gateway host and Cognito credentials.
     */
    UDEM(
            baseURI = "https://gateway-client-b.example/client-b/",
            authenticatorBaseURI = "https://gateway-client-b.example/client-b/",
            tokenBaseURI = "https://auth.example",
            credentialsCognito = ApiConstants.UDEM_COGNITO_CREDENTIALS,
            credentialsCognitoFederated = ApiConstants.DEV_COGNITO_FEDERATED_CREDENTIALS,
            applicationArn = "<SNS_APPLICATION_ARN_QA>",
            baseCMS = ""
    )
}
