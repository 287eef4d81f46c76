// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;

import com.amazonaws.regions.Regions;

/**
 * A user pool. Every instance serves the one in-memory pool of StandInUserPool (users.json); the
 * pool id, client id, secret and region are ignored.
 */
public class CognitoUserPool {
    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret, Regions region) {
    }

    /** A handle on the user with this name; whether it exists is found out on use. */
    public CognitoUser getUser(String userId) {
        return new CognitoUser(userId);
    }

    /** The code of the last reset started for this user and not used yet, or null; for tests. */
    public static String lastResetCode(String username) {
        return StandInUserPool.lastResetCode(username);
    }
}
