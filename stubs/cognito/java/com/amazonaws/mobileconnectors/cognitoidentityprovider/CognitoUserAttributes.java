// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A user's attributes by name, e.g. email, sub, custom:userType, custom:tenantId. */
public class CognitoUserAttributes {
    private final Map<String, String> attributes;

    public CognitoUserAttributes(Map<String, String> attributes) {
        this.attributes = Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
