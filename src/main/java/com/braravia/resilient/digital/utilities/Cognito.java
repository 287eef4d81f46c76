/*
 * Wraps a Cognito user pool to sign a user in, answer a forced new-password challenge and run the
 * two-step forgotten-password reset, reporting outcomes through callbacks. userLogin stores the
 * password and starts a session fetch; authenticationHandler supplies the stored credentials,
 * keeps the ID token on success, then loads the user's attributes through getDetailsHandler, which
 * extracts the tenant id and guard flag and calls the login callback. The newPassword field
 * switches the session handlers between the plain login path and the password-change path:
 * changePassword sets it and restarts the session fetch, and the challenge handler answers
 * NEW_PASSWORD_REQUIRED with it. The two-argument resetPass requests a code and keeps the
 * continuation, which the four-argument resetPass needs to submit the code and new password.
 */
package com.braravia.resilient.digital.utilities;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.NewPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.regions.Regions;
import com.braravia.resilient.digital.interfaces.CognitoCallback;
import com.braravia.resilient.digital.interfaces.SendCognitoCodeCallback;
import com.braravia.resilient.digital.services.CognitoCredentialsEnum;
import com.braravia.resilient.digital.services.EnvironmentLocator;

import java.util.Iterator;
import java.util.Map;

public class Cognito extends Exception  {
    private Context appContext;
    private CognitoUserPool userPool;
    private CognitoUser cognitoUser = null;
    private CognitoUserAttributes attributes;
    /**
     * password is read later by getAuthenticationDetails; a non-null newPassword marks the
     * password-change flow; token holds the ID token JWT and tenantId the custom:tenantId
     * attribute, both handed to the callbacks.
     */
    private String password, newPassword, token, tenantId;
    private CognitoCallback loginCallback;
    /**
     * Set by the first reset step when a code is sent, and required by the four-argument
     * resetPass.
     */
    private ForgotPasswordContinuation resultContinuationPass;
    private SendCognitoCodeCallback sendCodeCallback;
    private ForgotPasswordResult forgotPasswordResult;
    /**
     * True only when the custom:userType attribute of the last fetched details equals
     * SERVICE_SECURITY_GUARD.
     */
    private Boolean isGuard=false;
    /**
     * Passed as the authentication type of every AuthenticationDetails built in
     * getAuthenticationDetails.
     */
    private String authenticationFlowType = "USER_PASSWORD";

    public Cognito(Context context) {
        // Sets up the Cognito CognitoUserPool object
        this.appContext = context;
        // The environment's credentials come back as an array indexed by the enum's values; it is
        // fetched once per field.
        String userPoolId = EnvironmentLocator.getEnvironmentCognitoCredentials()[CognitoCredentialsEnum.POOL_ID.getValue()];
        String clientId = EnvironmentLocator.getEnvironmentCognitoCredentials()[CognitoCredentialsEnum.CLIENT_ID.getValue()];
        String clientSecret = EnvironmentLocator.getEnvironmentCognitoCredentials()[CognitoCredentialsEnum.CLIENT_SECRET.getValue()];
        Regions regionId = Regions.US_EAST_2;
        this.userPool = new CognitoUserPool(context, userPoolId, clientId, clientSecret, regionId);
    }

    /**
     * Both the code-sent step and the final success call onOk(true), so the callback cannot tell
     * the steps apart by argument; the caller has to know which resetPass it called.
     */
    private ForgotPasswordHandler handlerResetPass = new ForgotPasswordHandler() {
        @Override
        public void onSuccess() {
            //We changed the password

            sendCodeCallback.onOk(true);
        }

        // A reset code was sent; keep the continuation for the second step
        @Override
        public void getResetCode(ForgotPasswordContinuation continuation) {
            // Keeping this continuation is what lets the second resetPass finish the reset.
            resultContinuationPass = continuation;
            sendCodeCallback.onOk(true);
        }
        @Override
        public void onFailure(Exception exception) {
            // The exception is turned into the callback's error value by
            // CognitoError.Handler.process using the app context.
            sendCodeCallback.onError(false, CognitoError.Handler.process(appContext,exception));
        }
    };

    private GenericHandler handler = new GenericHandler () {
        @Override
        public void onSuccess() {
            loginCallback.onPasswordChanged(true,token,tenantId);
            cognitoUser.signOut();
        }

        @Override
        public void onFailure(Exception exception) {
            loginCallback.onPasswordChanged(false,null,null);
        }
    };

    private GetDetailsHandler getDetailsHandler = new GetDetailsHandler(){
        @Override
        public void onSuccess(CognitoUserDetails cognitoUserDetails) {
            attributes = cognitoUserDetails.getAttributes();

            isGuard=false;
            // If custom:tenantId is absent, tenantId keeps the value from an earlier login on this
            // instance.
            for (Iterator<Map.Entry<String, String>> it = attributes.getAttributes().entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> pair = it.next();

                if (pair.getKey().equals("custom:tenantId"))
                    tenantId = pair.getValue().toString();
                if (pair.getKey().equals("custom:userType"))
                    if(pair.getValue().toString().equals("SERVICE_SECURITY_GUARD"))
                        isGuard=true;
            }
            Log.i("token","ID token obtained");
            // No pending new password means a plain login; otherwise this details fetch follows a
            // completed password change.
            if(newPassword==null){
                // isGuard is cleared before the attributes are read, so it reflects only this
                // login.
                if(isGuard){
                    loginCallback.onOkGuard(cognitoUser,token,tenantId);
                }else{
                    loginCallback.onOk(cognitoUser,token,tenantId);
                }

            }else{
                // Cleared so the next login through this instance takes the plain path again.
                newPassword = null;
                if(isGuard){
                    loginCallback.onPasswordChangedGuard(true,token,tenantId);

                }else{
                    loginCallback.onPasswordChanged(true,token,tenantId);
                }
            }
        }
        @Override
        public void onFailure(Exception exception) {
            // ToDo: Log to Cloudwatch Logs
            Log.i("ExceptionGetDetails",exception.toString());
            // Clearing cognitoUser and password makes the next userLogin start from scratch; in
            // the change flow newPassword is cleared too and the failure is reported as a failed
            // password change.
            if(newPassword==null){
                cognitoUser = null;
                password = null;
                loginCallback.onCancel(exception.getLocalizedMessage());
            }else{
                cognitoUser = null;
                password = null;
                newPassword = null;
                loginCallback.onPasswordChanged(false,null,null);
            }
        }
    };

    private AuthenticationHandler authenticationHandler = new AuthenticationHandler() {
        @Override
        public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
            // Captured before the details fetch because getDetailsHandler passes this token to the
            // login callback.
            token = userSession.getIdToken().getJWTToken();
            cognitoUser.getDetailsInBackground(getDetailsHandler);
        }
        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
            // The API needs user sign-in credentials to continue
            AuthenticationDetails authenticationDetails = new AuthenticationDetails(userId, password, null);
            // Uses the userId given by the SDK together with the password stored by userLogin.
            authenticationDetails.setAuthenticationType(authenticationFlowType);
            // Pass the user sign-in credentials to the continuation
            try{
                // Each step has its own try, so a failure setting the details still attempts
                // continueTask; exceptions here are only logged and no callback is called.
                authenticationContinuation.setAuthenticationDetails(authenticationDetails);
            }catch (Exception e){
                // ToDo: Log to Cloudwatch Logs
                Log.i("Exception",e.getLocalizedMessage());
            }

            // Allow the sign-in to continue
            try{
                authenticationContinuation.continueTask();
            }catch (Exception e){
                // ToDo: Log to Cloudwatch Logs
                Log.i("ExceptionContinueTask",e.getLocalizedMessage());
            }
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
        }
        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
            // Without a new password the UI is asked for one; the continuation is not kept, so
            // changePassword restarts the session fetch and this challenge arrives again, this
            // time taking the second branch.
            if (continuation.getChallengeName().equals("NEW_PASSWORD_REQUIRED") && newPassword== null) {
                // This is the first sign-in attempt for an admin created user
                loginCallback.onNewPasswordRequired(true);
            }else if(continuation.getChallengeName().equals("NEW_PASSWORD_REQUIRED") && newPassword!= null){
                // After continueTask succeeds, onSuccess fetches details and getDetailsHandler
                // reports onPasswordChanged or onPasswordChangedGuard.
                NewPasswordContinuation newPasswordContinuation = (NewPasswordContinuation) continuation;
                newPasswordContinuation.setPassword(newPassword);
                newPasswordContinuation.continueTask();
            }
        }
        @Override
        public void onFailure(Exception exception) {
            // Reset user for new authentication
            if(newPassword==null){
                // Same reset as the details failure, so login and change failures leave the
                // instance in the same state.
                cognitoUser = null;
                password = null;
                loginCallback.onCancel(exception.getLocalizedMessage());
            }else{
                cognitoUser = null;
                password = null;
                newPassword = null;
                loginCallback.onPasswordChanged(false,null,null);
            }
        }
    };

    public void userLogin(String emailId, String password, CognitoCallback loginCallback){
        // The email is the username looked up in the pool.
        this.cognitoUser = this.userPool.getUser(emailId);
        // Stored before the session fetch starts because getAuthenticationDetails reads it from
        // this field.
        this.password = password;
        this.cognitoUser.getSessionInBackground(authenticationHandler);
        this.loginCallback = loginCallback;
        // signOut is called right after starting the fetch; results still reach the callbacks
        // through the token and tenantId fields.
        cognitoUser.signOut();
    }

    /**
     * First reset step: asks Cognito to send a code; handlerResetPass stores the continuation in
     * getResetCode.
     */
    public void resetPass(String emailId,SendCognitoCodeCallback resetCallback){
        this.sendCodeCallback = resetCallback;
        this.cognitoUser=this.userPool.getUser(emailId);
        this.cognitoUser.forgotPasswordInBackground(handlerResetPass);
    }

    /**
     * Precondition: the two-argument resetPass has already reached getResetCode, otherwise
     * resultContinuationPass is null; the continuation belongs to the user from that first step,
     * not the one looked up here.
     */
    public void resetPass(String emailId, String codeIn, String newPass, SendCognitoCodeCallback resetCallback){

        this.sendCodeCallback = resetCallback;

        this.cognitoUser=this.userPool.getUser(emailId);

        ForgotPasswordContinuation frgContinuationReset = this.resultContinuationPass;
        // Get password from user
        frgContinuationReset.setPassword(newPass);
        // Verification code received by the user
        frgContinuationReset.setVerificationCode(codeIn);
        // Continue reset
        frgContinuationReset.continueTask();
    }

    /**
     * Precondition: userLogin ran earlier and received onNewPasswordRequired, so cognitoUser and
     * password are set; the restarted fetch meets the challenge again and answers it with this
     * password.
     */
    public void changePassword(String newPassword){
        // Flow for admin creates the user

        this.newPassword = newPassword;

        cognitoUser.getSessionInBackground(authenticationHandler);
        cognitoUser.signOut();
    }
}
