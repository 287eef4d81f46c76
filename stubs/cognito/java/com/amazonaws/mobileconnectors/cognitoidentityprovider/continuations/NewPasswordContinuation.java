// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.StandInUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

/** The NEW_PASSWORD_REQUIRED challenge of a user with a temporary password. */
public class NewPasswordContinuation extends ChallengeContinuation {
    private final String username;
    private final AuthenticationHandler handler;
    private String password;

    public NewPasswordContinuation(String username, AuthenticationHandler handler) {
        super("NEW_PASSWORD_REQUIRED");
        this.username = username;
        this.handler = handler;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Stores the new password and signs in; the outcome goes to the handler on the main looper. */
    @Override
    public void continueTask() {
        String newPassword = password;
        StandInUserPool.post(() -> StandInUserPool.completeNewPassword(username, newPassword, handler));
    }
}
