// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

/** The refresh token: an opaque random string (the stand-in never refreshes). */
public class CognitoRefreshToken {
    private final String token;

    public CognitoRefreshToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
