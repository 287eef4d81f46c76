// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

/** A remembered device. The stand-in does no device tracking and passes null where one is due. */
public class CognitoDevice {
}
