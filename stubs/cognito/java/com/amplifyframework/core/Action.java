// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amplifyframework.core;

/** A callback without a value. */
public interface Action {
    void call();
}
