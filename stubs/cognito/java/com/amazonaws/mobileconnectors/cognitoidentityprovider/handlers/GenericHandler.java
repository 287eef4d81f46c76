// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

/** Outcome of an operation without a result. */
public interface GenericHandler {
    void onSuccess();

    void onFailure(Exception exception);
}
