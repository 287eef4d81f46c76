/*
 * Wraps Amplify Auth for Cognito sign-in, sign-out and session reads, and reports results to the
 * caller through a (Boolean, String) completion. startSession signs in with the username and
 * password. It then fetches the session to read the user pool ID token, stores that token in
 * TokenManager and passes it to the completion. updateToken skips sign-in and reads the token from
 * the session Amplify already holds. Amplify errors become the message string through
 * CognitoError.Handler, using the given Context.
 */
package com.braravia.resilient.digital.services

import android.content.Context
import android.util.Log
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession
import com.amplifyframework.auth.result.AuthSignInResult
import com.amplifyframework.core.Amplify
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.utilities.CognitoError

/**
 * Holds no state of its own, and all three entry points sit in the companion object, so callers
 * use them without an instance.
 */
class SSafetyAPI {

    companion object{
        /**
         * The ID token can only be read once sign-in has completed, so the session fetch is nested
         * inside the signIn success callback instead of running alongside it.
         */
        fun startSession(contex: Context, username:String, password:String, completion: (Boolean, String) -> Unit){
            Amplify.Auth.fetchAuthSession(
                { result ->
                    Log.i("User ALREADY signed in", result.isSignedIn.toString())
                    result.isSignedIn
                },
                { error -> Log.i("User ALREADY signed in", error.localizedMessage) }
            )

            // The completion is called exactly once, with true and the ID token on success, or
            // false and a message on failure, also when sign-in is still incomplete.
            Amplify.Auth.signIn(username, password,
                { result: AuthSignInResult ->

                    if (!result.isSignInComplete) {
                        Log.e("AuthQuickstart", "Sign-in not complete")
                        completion(false, "Sign-in not complete")
                        return@signIn
                    }
                    Amplify.Auth.fetchAuthSession(
                        { result ->
                            Log.i("SSafetyAPI", "User DID signed in")
                            // The cast to AWSCognitoAuthSession exposes userPoolTokens, and it
                            // throws ClassCastException if the session has any other type.
                            val cognitoAuthSession = result as AWSCognitoAuthSession
                            // When userPoolTokens.value is null, the safe call gives null and
                            // toString() turns it into the text "null", so that text is stored and
                            // the completion still receives true.
                            TokenManager.setTokenAuth(cognitoAuthSession.userPoolTokens.value?.idToken.toString())
                            completion(true,cognitoAuthSession.userPoolTokens.value?.idToken.toString())
                            Log.i("AuthQuickstart", "ID token received")
                        },
                        { error ->
                            val errorMessage: String = CognitoError.Handler.process(contex, error)
                            completion(false, errorMessage)
                            Log.e(
                                "AuthQuickstart",
                                error.toString()
                            )
                        }
                    )
                },
                { error ->
                    val errorMessage: String = CognitoError.Handler.process(contex, error)
                    Log.e("AuthQuickstart", error.toString())
                    completion(false, errorMessage)
                }
            )
        }

        /**
         * Takes no completion, so the outcome is only logged and a caller cannot wait for sign-out
         * to finish.
         */
        fun endSession(){
            Amplify.Auth.signOut(
                {  Log.i("AuthQuickEnd", "Signed out successfully") },
                { error -> Log.e("AuthQuickEnd", error.toString()) }
            )

        }

        /**
         * Reads the token from the existing session without signing in, so it succeeds only while
         * Amplify still holds a signed-in session.
         */
        fun updateToken(contex: Context, username:String, password:String, completion: (Boolean, String) -> Unit){
            Amplify.Auth.fetchAuthSession(
                { result ->
                    Log.i("User ALREADY signed in", result.isSignedIn.toString())

                    // The completion is called once: true and the ID token when signed in, else
                    // false and a message, as also on a fetch error.
                    if(result.isSignedIn){
                        // Same cast and null-token behaviour as in startSession.
                        val cognitoAuthSession = result as AWSCognitoAuthSession
                        TokenManager.setTokenAuth(cognitoAuthSession.userPoolTokens.value?.idToken.toString())
                        completion(true,cognitoAuthSession.userPoolTokens.value?.idToken.toString())
                    } else {
                        completion(false, "Not signed in")
                    }

                },
                { error ->
                    Log.i("User ALREADY signed in", error.localizedMessage)
                    Log.e(
                        "AuthToken",
                        error.toString()
                    )
                    // Fetch errors become a message through the given Context, which matches the
                    // failure path of startSession.
                    completion(false, CognitoError.Handler.process(contex, error))
                }
            )
        }
    }

}
