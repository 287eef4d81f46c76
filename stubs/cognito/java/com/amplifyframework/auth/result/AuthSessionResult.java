// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amplifyframework.auth.result;

/** One part of a session: the value, or null when signed out. */
public class AuthSessionResult<T> {
    private final T value;

    public AuthSessionResult(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
