/*
 * Maps authentication exceptions to user-facing string resources by searching the exception
 * message for known text fragments in a fixed order, with a generic retry message as the fallback.
 */
package com.braravia.resilient.digital.utilities

import android.content.Context
import com.braravia.resilient.digital.R

class CognitoError {
    companion object Handler {

        fun process(context: Context, exception: Exception): String {

            // localizedMessage may be null and is then treated as empty; matching depends on the
            // exact English text of the exception.
            val errorCode = exception.localizedMessage ?: ""
            val errorMessage: String

            // The first matching fragment wins, and pairs of fragments share a result: a message
            // containing "Sign in failed" yields messageMailPass just as "Incorrect username or
            // password" does, while an unknown message yields please_try_again.
            errorMessage = if (errorCode.contains("UserNotFoundException")) context.resources.getString(R.string.NotExistsUser) else
                if (errorCode.contains("User does not exist.")) context.resources.getString(R.string.NotExistsUser) else
                    if (errorCode.contains("Failed to authenticate user")) context.resources.getString(R.string.error_authenticate) else
                        if (errorCode.contains("Incorrect username or password")) context.resources.getString(R.string.messageMailPass) else
                            if (errorCode.contains("Sign in failed")) context.resources.getString(R.string.messageMailPass) else
                                if (errorCode.contains("Invalid verification code, please try again.")) context.resources.getString(R.string.code_reset_invalid) else
                                    context.resources.getString(R.string.please_try_again)

            return errorMessage
        }
    }
}
