package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Cognito client's set of user attributes (name to value, such as "email" or
 * "given_name"). Part of the Cognito stand-in in stubs/cognito.
 */
public class CognitoUserAttributes {

    private final Map<String, String> attributes = new LinkedHashMap<>();

    /** Adds or replaces one attribute. */
    public void addAttribute(String attributeName, String value) {
        attributes.put(attributeName, value);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
