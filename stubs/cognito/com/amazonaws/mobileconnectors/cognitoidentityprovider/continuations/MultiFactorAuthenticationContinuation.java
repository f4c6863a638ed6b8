package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

/**
 * Stand-in for the Cognito client's continuation for a multi-factor sign-in step. The stand-in's pool
 * has none, so no handler is ever given one; the type exists for the handlers' signatures. Part
 * of the Cognito stand-in in stubs/cognito.
 */
public class MultiFactorAuthenticationContinuation {
}
