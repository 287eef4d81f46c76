// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;

/** Sign-in steps and outcome, called on the main looper. */
public interface AuthenticationHandler {
    /** Signed in; newDevice is always null here. */
    void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice);

    /** Asks for the credentials: set them on the continuation, then continueTask(). */
    void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId);

    /** Never called by the stand-in (no MFA). */
    void getMFACode(MultiFactorAuthenticationContinuation continuation);

    /** A challenge; the stand-in raises only NEW_PASSWORD_REQUIRED, with a NewPasswordContinuation. */
    void authenticationChallenge(ChallengeContinuation continuation);

    void onFailure(Exception exception);
}
