package com.braravia.resilient.digital.models;

import com.braravia.resilient.digital.utilities.Constants;
import com.braravia.resilient.digital.utilities.CryptoUtils;

/**
 * Holds the current id token. Written in Java so Kotlin callers can use both
 * {@code TokenManager.setTokenAuth(token)} and {@code TokenManager.tokenAuth = token}; a Kotlin
 * object with both a tokenAuth property and a setTokenAuth function would clash on the JVM.
 * Assigning the field only keeps the token in memory; setTokenAuth also stores it encrypted under
 * "token", where the login screen looks for it to resume a session.
 */
public final class TokenManager {

    /**
     * Assigning this field directly keeps the token only in memory; it is not persisted until the
     * next setTokenAuth call.
     */
    public static String tokenAuth;

    private TokenManager() {
    }

    /**
     * Keeps the token in memory and persists it. A null token is stored as an empty string by
     * CryptoUtils.
     */
    public static void setTokenAuth(String token) {
        // The field is set first, so code in this process sees the new token even before it is
        // stored.
        tokenAuth = token;
        CryptoUtils.Companion.saveData(Constants.TOKEN_PREFERENCE_KEY, token);
    }
}
