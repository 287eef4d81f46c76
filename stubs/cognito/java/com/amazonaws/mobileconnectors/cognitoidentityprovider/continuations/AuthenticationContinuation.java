// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.StandInUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

/** Handed to getAuthenticationDetails: takes the credentials and goes on with the sign-in. */
public class AuthenticationContinuation {
    private final String userId;
    private final AuthenticationHandler handler;
    private AuthenticationDetails details;

    public AuthenticationContinuation(String userId, AuthenticationHandler handler) {
        this.userId = userId;
        this.handler = handler;
    }

    public void setAuthenticationDetails(AuthenticationDetails details) {
        this.details = details;
    }

    /** Checks the credentials against users.json; the outcome goes to the handler on the main looper. */
    public void continueTask() {
        AuthenticationDetails d = details;
        String user = d != null && d.getUserId() != null ? d.getUserId() : userId;
        String password = d != null ? d.getPassword() : null;
        // The plain password is compared here, with no SRP exchange as in the SDK.
        StandInUserPool.post(() -> StandInUserPool.authenticate(user, password, handler));
    }
}
