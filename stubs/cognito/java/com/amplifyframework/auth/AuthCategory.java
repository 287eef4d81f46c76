// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amplifyframework.auth;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.StandInUserPool;
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession;
import com.amplifyframework.auth.cognito.AWSCognitoUserPoolTokens;
import com.amplifyframework.auth.result.AuthSessionResult;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.core.Action;
import com.amplifyframework.core.Consumer;

/**
 * Amplify.Auth over the same in-memory pool as the Cognito stand-in (StandInUserPool), with its
 * own signed-in user. Calls return at once; callbacks run later on the main looper.
 */
public final class AuthCategory {
    private AWSCognitoUserPoolTokens tokens;

    /**
     * Wrong user or password goes to onError with the pool's message. A user with a temporary
     * password gets an incomplete result and stays signed out.
     */
    public void signIn(String username, String password, Consumer<AuthSignInResult> onSuccess,
                       Consumer<AuthException> onError) {
        StandInUserPool.post(() -> {
            StandInUserPool.User user;
            try {
                user = StandInUserPool.signIn(username, password);
            } catch (StandInUserPool.ServiceException e) {
                onError.accept(new AuthException(e.getMessage(), e));
                return;
            }
            if (user.isTemporaryPassword()) {
                // A sign-in while signed in just replaces the previous user; Amplify rejects it as
                // already signed in.
                tokens = null;
            } else {
                CognitoUserSession session = StandInUserPool.newSession(user);
                tokens = new AWSCognitoUserPoolTokens(session.getIdToken().getJWTToken(),
                        session.getAccessToken().getJWTToken(), session.getRefreshToken().getToken());
            }
            onSuccess.accept(new AuthSignInResult(tokens != null));
        });
    }

    /** Always succeeds: signed in with tokens, or signed out with a null tokens value. */
    public void fetchAuthSession(Consumer<AuthSession> onSuccess, Consumer<AuthException> onError) {
        StandInUserPool.post(() -> {
            AWSCognitoUserPoolTokens current = tokens;
            onSuccess.accept(new AWSCognitoAuthSession(current != null, new AuthSessionResult<>(current)));
        });
    }

    public void signOut(Action onSuccess, Consumer<AuthException> onError) {
        StandInUserPool.post(() -> {
            tokens = null;
            onSuccess.call();
        });
    }
}
