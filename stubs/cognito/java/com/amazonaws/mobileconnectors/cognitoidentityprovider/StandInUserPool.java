// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.NewPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Not part of the SDK: the one in-memory user pool behind the Cognito and Amplify stand-ins.
 * Users are read on first use from the file named by the system property "cognito.users", else
 * from stubs/cognito/users.json or ../stubs/cognito/users.json under the working directory.
 * Password changes, reset codes and cached sessions live in memory for the JVM's life.
 * User names are matched ignoring case, as in a case-insensitive pool.
 */
public final class StandInUserPool {
    private static final String TAG = "CognitoStandIn";
    /** Tokens are signed HS256 with this fixed stand-in key (no real key, nothing secret). */
    public static final String TOKEN_KEY = "cognito-stand-in-key";
    public static final String ISSUER = "cognito-stand-in";
    private static final long TOKEN_SECONDS = 3600;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Map<String, User> users;
    private static final Map<String, CognitoUserSession> sessions = new HashMap<>();

    private StandInUserPool() {
    }

    /** A pool error: the service's message (the app matches on it) plus its error code. */
    public static class ServiceException extends Exception {
        private final String errorCode;

        public ServiceException(String message, String errorCode) {
            super(message + " (Service: AmazonCognitoIdentityProvider; Error Code: " + errorCode + ")");
            this.errorCode = errorCode;
        }

        public String getErrorCode() {
            return errorCode;
        }
    }

    /** One user of users.json with its in-memory state. */
    public static final class User {
        private final String username;
        private final Map<String, String> attributes;
        private String password;
        private boolean temporaryPassword;
        private String resetCode;

        User(String username, String password, boolean temporaryPassword, Map<String, String> attributes) {
            this.username = username;
            this.password = password;
            this.temporaryPassword = temporaryPassword;
            this.attributes = attributes;
        }

        public String getUsername() {
            return username;
        }

        /** True while the user has the temporary password (FORCE_CHANGE_PASSWORD). */
        public boolean isTemporaryPassword() {
            return temporaryPassword;
        }
    }

    /** Runs the task later on the main looper, where the SDK delivers its callbacks. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Drops all in-memory state; users.json is read again on next use. */
    public static synchronized void reload() {
        users = null;
        sessions.clear();
    }

    /** Checks the credentials; the caller looks at isTemporaryPassword before signing in. */
    public static synchronized User signIn(String username, String password) throws ServiceException {
        User user = user(username);
        if (password == null || !password.equals(user.password)) {
            throw new ServiceException("Incorrect username or password.", "NotAuthorizedException");
        }
        return user;
    }

    /** The sign-in flow behind AuthenticationContinuation.continueTask. */
    public static void authenticate(String username, String password, AuthenticationHandler handler) {
        User user;
        CognitoUserSession session = null;
        try {
            synchronized (StandInUserPool.class) {
                user = signIn(username, password);
                if (!user.temporaryPassword) {
                    session = cache(user);
                }
            }
        } catch (ServiceException e) {
            handler.onFailure(e);
            return;
        }
        if (session == null) {
            handler.authenticationChallenge(new NewPasswordContinuation(user.username, handler));
        } else {
            handler.onSuccess(session, null);
        }
    }

    /** The answer to NEW_PASSWORD_REQUIRED: stores the password and signs in. */
    public static void completeNewPassword(String username, String newPassword, AuthenticationHandler handler) {
        CognitoUserSession session;
        try {
            synchronized (StandInUserPool.class) {
                User user = user(username);
                checkPolicy(newPassword);
                user.password = newPassword;
                user.temporaryPassword = false;
                session = cache(user);
            }
        } catch (ServiceException e) {
            handler.onFailure(e);
            return;
        }
        handler.onSuccess(session, null);
    }

    /** The attributes of a signed-in user (sub included). */
    static synchronized Map<String, String> details(String username) throws ServiceException {
        User user = user(username);
        if (cachedSession(username) == null) {
            throw new ServiceException("User is not authenticated.", "NotAuthorizedException");
        }
        return user.attributes;
    }

    /** Makes and keeps a 6-digit reset code for the user, and logs it. */
    static synchronized String startReset(String username) throws ServiceException {
        User user = user(username);
        if (user.temporaryPassword) {
            throw new ServiceException("User password cannot be reset in the current state.", "NotAuthorizedException");
        }
        user.resetCode = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        String message = "reset code for " + user.username + ": " + user.resetCode;
        Log.i(TAG, message);
        System.out.println(TAG + ": " + message);
        return user.resetCode;
    }

    /** Checks the reset code, then sets the new password; the code is used up on success. */
    public static synchronized void confirmReset(String username, String code, String newPassword) throws ServiceException {
        User user = user(username);
        // Codes here never expire and wrong tries are not limited, unlike Cognito, which expires
        // codes and throttles attempts.
        if (user.resetCode == null || !user.resetCode.equals(code)) {
            throw new ServiceException("Invalid verification code, please try again.", "CodeMismatchException");
        }
        checkPolicy(newPassword);
        user.password = newPassword;
        user.resetCode = null;
    }

    static synchronized String lastResetCode(String username) {
        User user = find(username);
        return user == null ? null : user.resetCode;
    }

    /** The user's session cached on this "device" if still valid, else null. */
    static synchronized CognitoUserSession cachedSession(String username) {
        CognitoUserSession session = sessions.get(key(username));
        return session != null && session.isValid() ? session : null;
    }

    static synchronized void clearSession(String username) {
        sessions.remove(key(username));
    }

    private static CognitoUserSession cache(User user) {
        CognitoUserSession session = newSession(user);
        sessions.put(key(user.username), session);
        return session;
    }

    /**
     * Fresh tokens for the user. ID and access tokens are JWTs (base64url header.payload.signature,
     * HS256 under TOKEN_KEY); the ID token carries sub, cognito:username, email and every attribute.
     */
    public static CognitoUserSession newSession(User user) {
        long now = System.currentTimeMillis() / 1000;
        // Neither token carries the aud or client_id claim that Cognito puts in, since the client
        // id is ignored.
        Map<String, Object> id = new LinkedHashMap<>(user.attributes);
        id.put("cognito:username", user.username);
        id.put("token_use", "id");
        id.put("iss", ISSUER);
        id.put("auth_time", now);
        id.put("iat", now);
        id.put("exp", now + TOKEN_SECONDS);
        Map<String, Object> access = new LinkedHashMap<>();
        access.put("sub", user.attributes.get("sub"));
        access.put("username", user.username);
        access.put("token_use", "access");
        access.put("scope", "aws.cognito.signin.user.admin");
        access.put("iss", ISSUER);
        access.put("iat", now);
        access.put("exp", now + TOKEN_SECONDS);
        return new CognitoUserSession(new CognitoIdToken(jwt(id)), new CognitoAccessToken(jwt(access)),
                new CognitoRefreshToken(UUID.randomUUID().toString()), (now + TOKEN_SECONDS) * 1000);
    }

    private static String jwt(Map<String, Object> claims) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String header = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = b64.encodeToString(new JSONObject(claims).toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(TOKEN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] signature = mac.doFinal((header + "." + payload).getBytes(StandardCharsets.UTF_8));
            return header + "." + payload + "." + b64.encodeToString(signature);
        } catch (Exception e) {
            throw new IllegalStateException("cannot sign token", e);
        }
    }

    /** The pool's password policy, the same rules as the app's own check. */
    private static void checkPolicy(String password) throws ServiceException {
        if (password == null || password.length() < 8 || !password.matches("(?s).*[0-9].*")
                || !password.matches("(?s).*[A-Z].*") || !password.matches("(?s).*[a-z].*")
                || !password.matches("(?s).*[^A-Za-z0-9\\s].*")) {
            throw new ServiceException("Password does not conform to policy: Password must have at least 8 characters"
                    + " with numeric, uppercase, lowercase and symbol characters.", "InvalidPasswordException");
        }
    }

    private static User user(String username) throws ServiceException {
        User user = find(username);
        if (user == null) {
            throw new ServiceException("User does not exist.", "UserNotFoundException");
        }
        return user;
    }

    private static synchronized User find(String username) {
        if (users == null) {
            users = load();
        }
        return username == null ? null : users.get(key(username));
    }

    private static String key(String username) {
        return username == null ? "" : username.trim().toLowerCase(Locale.ROOT);
    }

    private static Map<String, User> load() {
        String configured = System.getProperty("cognito.users");
        List<File> candidates = configured != null ? Arrays.asList(new File(configured))
                : Arrays.asList(new File("stubs/cognito/users.json"), new File("../stubs/cognito/users.json"));
        for (File file : candidates) {
            if (!file.isFile()) {
                continue;
            }
            try {
                JSONArray list = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        .getJSONArray("users");
                Map<String, User> loaded = new HashMap<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject entry = list.getJSONObject(i);
                    String username = entry.getString("username");
                    Map<String, String> attributes = new LinkedHashMap<>();
                    // A name-based UUID of the lower-cased name, so a user keeps the same sub
                    // across reloads; Cognito assigns a random one.
                    attributes.put("sub", UUID.nameUUIDFromBytes(key(username).getBytes(StandardCharsets.UTF_8)).toString());
                    JSONObject given = entry.optJSONObject("attributes");
                    if (given != null) {
                        for (Iterator<String> names = given.keys(); names.hasNext(); ) {
                            String name = names.next();
                            attributes.put(name, given.getString(name));
                        }
                    }
                    loaded.put(key(username), new User(username, entry.getString("password"),
                            entry.optBoolean("temporaryPassword"), attributes));
                }
                Log.i(TAG, loaded.size() + " users from " + file.getAbsolutePath());
                return loaded;
            } catch (Exception e) {
                throw new IllegalStateException("cannot read Cognito stand-in users from " + file.getAbsolutePath(), e);
            }
        }
        throw new IllegalStateException("no Cognito stand-in users file; tried " + candidates
                + " (set the system property cognito.users)");
    }
}
