package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

/**
 * Stand-in for the Cognito client's continuation for a custom sign-in challenge. The stand-in's pool
 * has none, so no handler is ever given one; the type exists for the handlers' signatures. Part
 * of the Cognito stand-in in stubs/cognito.
 */
public class ChallengeContinuation {
}
