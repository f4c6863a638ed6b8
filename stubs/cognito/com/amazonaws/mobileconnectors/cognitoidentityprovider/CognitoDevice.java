package com.amazonaws.mobileconnectors.cognitoidentityprovider;

/**
 * Stand-in for the Cognito client's remembered device. The stand-in remembers no devices, so
 * sign-in always hands the handler null for it. Part of the Cognito stand-in in stubs/cognito.
 */
public class CognitoDevice {
}
