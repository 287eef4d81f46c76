// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amazonaws.mobile.client.results;

/** Only declared as a field type by the app; the stand-in never produces one. */
public class ForgotPasswordResult {
}
