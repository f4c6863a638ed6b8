package com.amazonaws.mobileconnectors.cognitoidentityprovider;

/**
 * Stand-in for the Cognito client's note of where a code was sent: the destination, the medium
 * ("EMAIL") and the attribute it verifies. The code itself is in StandInUserPools' mailbox. Part
 * of the Cognito stand-in in stubs/cognito.
 */
public class CognitoUserCodeDeliveryDetails {

    private final String destination;
    private final String deliveryMedium;
    private final String attributeName;

    public CognitoUserCodeDeliveryDetails(String destination, String deliveryMedium, String attributeName) {
        this.destination = destination;
        this.deliveryMedium = deliveryMedium;
        this.attributeName = attributeName;
    }

    public String getDestination() {
        return destination;
    }

    public String getDeliveryMedium() {
        return deliveryMedium;
    }

    public String getAttributeName() {
        return attributeName;
    }
}
