// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amplifyframework.core;

/** A callback taking one value. */
public interface Consumer<T> {
    void accept(T value);
}
