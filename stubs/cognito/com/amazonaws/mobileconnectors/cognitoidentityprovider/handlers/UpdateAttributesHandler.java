package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import java.util.List;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;

/**
 * Stand-in for the Cognito client's callback of this name: changed attributes, with the codes sent
 * to verify a changed email. The stand-in calls it on the main thread. Part of the in-memory
 * Cognito stand-in in stubs/cognito.
 */
public interface UpdateAttributesHandler {

    void onSuccess(List<CognitoUserCodeDeliveryDetails> attributesVerificationList);

    void onFailure(Exception exception);
}
