// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;

/**
 * One user of the pool. The *InBackground calls return at once and report later on the main
 * looper, as the SDK does; signOut acts at once.
 */
public class CognitoUser {
    private final String userId;

    CognitoUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /** A still valid cached session goes straight to onSuccess; else getAuthenticationDetails asks for the password. */
    public void getSessionInBackground(AuthenticationHandler handler) {
        StandInUserPool.post(() -> {
            CognitoUserSession cached = StandInUserPool.cachedSession(userId);
            if (cached != null) {
                handler.onSuccess(cached, null);
            } else {
                handler.getAuthenticationDetails(new AuthenticationContinuation(userId, handler), userId);
            }
        });
    }

    /** The user's attributes; needs a signed-in session, as the SDK does. */
    public void getDetailsInBackground(GetDetailsHandler handler) {
        StandInUserPool.post(() -> {
            CognitoUserDetails details;
            try {
                details = new CognitoUserDetails(new CognitoUserAttributes(StandInUserPool.details(userId)));
            } catch (StandInUserPool.ServiceException e) {
                handler.onFailure(e);
                return;
            }
            handler.onSuccess(details);
        });
    }

    /** Starts a reset: makes a code (see CognitoUserPool.lastResetCode) and calls getResetCode. */
    public void forgotPasswordInBackground(ForgotPasswordHandler handler) {
        StandInUserPool.post(() -> {
            try {
                StandInUserPool.startReset(userId);
            } catch (StandInUserPool.ServiceException e) {
                handler.onFailure(e);
                return;
            }
            handler.getResetCode(new ForgotPasswordContinuation(userId, handler));
        });
    }

    /** Forgets this user's cached session on this "device". */
    public void signOut() {
        StandInUserPool.clearSession(userId);
    }
}
