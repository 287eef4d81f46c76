// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amplifyframework.auth.cognito;

/** The user-pool tokens of the signed-in user (ID and access tokens are JWTs). */
public class AWSCognitoUserPoolTokens {
    private final String idToken;
    private final String accessToken;
    private final String refreshToken;

    public AWSCognitoUserPoolTokens(String idToken, String accessToken, String refreshToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
