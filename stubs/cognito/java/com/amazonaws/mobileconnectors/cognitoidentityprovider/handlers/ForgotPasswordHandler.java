// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;

/** Password reset steps and outcome, called on the main looper. */
public interface ForgotPasswordHandler {
    /** The password was reset. */
    void onSuccess();

    /** A code was "sent" (see CognitoUserPool.lastResetCode); set it and the new password, then continueTask(). */
    void getResetCode(ForgotPasswordContinuation continuation);

    void onFailure(Exception exception);
}
