// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;

/** The tokens of one sign-in, valid until expiresAt (epoch milliseconds). */
public class CognitoUserSession {
    private final CognitoIdToken idToken;
    private final CognitoAccessToken accessToken;
    private final CognitoRefreshToken refreshToken;
    private final long expiresAt;

    public CognitoUserSession(CognitoIdToken idToken, CognitoAccessToken accessToken,
                              CognitoRefreshToken refreshToken, long expiresAt) {
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresAt = expiresAt;
    }

    public CognitoIdToken getIdToken() {
        return idToken;
    }

    public CognitoAccessToken getAccessToken() {
        return accessToken;
    }

    public CognitoRefreshToken getRefreshToken() {
        return refreshToken;
    }

    /**
     * Validity here is just the clock against the expiresAt given to the constructor, with no
     * clock-skew offset; the SDK reads the expiry from the ID token instead.
     */
    public boolean isValid() {
        return System.currentTimeMillis() < expiresAt;
    }
}
