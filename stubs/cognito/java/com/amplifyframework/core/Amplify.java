// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amplifyframework.core;

import com.amplifyframework.auth.AuthCategory;

/** Entry point; only the Auth category exists, needing no configure(). */
public final class Amplify {
    public static final AuthCategory Auth = new AuthCategory();

    private Amplify() {
    }
}
