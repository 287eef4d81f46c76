// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.StandInUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;

/** Handed to getResetCode: takes the code and the new password and finishes the reset. */
public class ForgotPasswordContinuation {
    private final String username;
    private final ForgotPasswordHandler handler;
    private String password;
    private String verificationCode;

    public ForgotPasswordContinuation(String username, ForgotPasswordHandler handler) {
        this.username = username;
        this.handler = handler;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    /** Checks the code and sets the password; the outcome goes to the handler on the main looper. */
    public void continueTask() {
        String code = verificationCode;
        String newPassword = password;
        StandInUserPool.post(() -> {
            try {
                StandInUserPool.confirmReset(username, code, newPassword);
            } catch (StandInUserPool.ServiceException e) {
                handler.onFailure(e);
                return;
            }
            handler.onSuccess();
        });
    }
}
