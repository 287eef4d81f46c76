// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

/** Only a parameter type of AuthenticationHandler.getMFACode; the stand-in has no MFA. */
public class MultiFactorAuthenticationContinuation {
}
