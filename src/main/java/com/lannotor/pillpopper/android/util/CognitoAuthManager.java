/*
 * Thin wrapper over a Cognito user pool for sign-up, sign-in, sign-out, password and attribute
 * flows. Each call looks the user up by id through userPool.getUser and starts an asynchronous
 * Cognito operation. Results arrive only through the supplied handler, never as a return value.
 * One piece of state is shared across calls: attributes added with addUserAttribute pile up in
 * userAttributes and go out with signUp, so they must be added before signUp runs. The collection
 * is never cleared afterwards.
 */
package com.lannotor.pillpopper.android.util;

import android.content.Context;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.UpdateAttributesHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.regions.Regions;

public class CognitoAuthManager {
    /**
     * Regional endpoint for us-west-2, the same region passed to the pool below.
     */
    public static final String COGNITO_ENDPOINT =
            "https://cognito-idp.us-west-2.amazonaws.com";

    /**
     * These three values, together with region, identify the pool and app client that the
     * constructor passes to CognitoUserPool.
     */
    private String clientSecret = "YOUR_COGNITO_CLIENT_SECRET";
    private String userPoolId = "YOUR_COGNITO_USER_POOL_ID";
    private String clientId = "YOUR_COGNITO_CLIENT_ID";

    // Cognito user pool region
    private Regions region = Regions.US_WEST_2;

    private Context context;
    private CognitoUserPool userPool;
    /**
     * Collects attributes across addUserAttribute calls until signUp sends them.
     */
    private CognitoUserAttributes userAttributes;
    private String password;

    private static CognitoAuthManager instance;

    /**
     * The constructor is public, so callers such as ApiClient get their own pool instance apart
     * from the one getInstance holds.
     */
    public CognitoAuthManager(Context context) {
        this.context = context;
        userPool = new CognitoUserPool(context, userPoolId, clientId, clientSecret, region);
        userAttributes = new CognitoUserAttributes();
    }

    /**
     * Created lazily on the first call. The context from that first call is kept, and contexts
     * passed later are ignored.
     */
    public static CognitoAuthManager getInstance(Context context) {
        if (instance == null)
            instance = new CognitoAuthManager(context);

        return instance;
    }

    /**
     * Initiates changing password for the user.
     */
    public void changePassword(String userId, String oldUserPassword, String newUserPassword, GenericHandler callback) {
        userPool.getUser(userId).changePasswordInBackground(oldUserPassword, newUserPassword, callback);
    }

    /**
     * Confirms sign-up for the user with the given code.
     */
    public void confirmSignUp(String userId, String code, GenericHandler confirmationCallback) {
        // The false argument turns off forced alias creation for this confirmation.
        userPool.getUser(userId).confirmSignUpInBackground(code, false, confirmationCallback);
    }

    /**
     * Initiates forgot password call for the user.
     */
    public void forgotPassword(String userId, ForgotPasswordHandler forgotPasswordHandler) {
        userPool.getUser(userId).forgotPasswordInBackground(forgotPasswordHandler);
    }

    /**
     * Gets user details.
     */
    public void getUserDetails(String userId, GetDetailsHandler detailsHandler) {
        userPool.getUser(userId).getDetailsInBackground(detailsHandler);
    }

    /**
     * Initiates user sign in method.
     */
    public void signIn(String userId, AuthenticationHandler authenticationHandler) {
        // If no valid cached session exists, Cognito asks the handler for credentials through its
        // callbacks.
        userPool.getUser(userId).getSessionInBackground(authenticationHandler);
    }

    /**
     * Signs out method for the specific user.
     */
    public void signOut(String userId, GenericHandler logoutCallback) {
        // A global sign-out invalidates the user's tokens on every device, not just locally.
        userPool.getUser(userId).globalSignOutInBackground(logoutCallback);
    }

    /**
     * Signs out method for current user.
     */
    public void signOutCurrentUser(GenericHandler logoutCallback) {
        // Resolves the cached current user of the pool first, then signs that user out globally.
        userPool.getUser(getCurrentUser().getUserId()).globalSignOutInBackground(logoutCallback);
    }

    /**
     * Requests attribute verification
     */
    public void requestAttributeVerification(String userId, VerificationHandler verificationHandler) {
        // Despite the name, this resends the sign-up confirmation code.
        userPool.getUser(userId).resendConfirmationCodeInBackground(verificationHandler);
    }

    /**
     * Confirms forgot password for user using verification code.
     */
    public void confirmForgotPassword(String userId, String verificationCode, String newPassword,
                                      ForgotPasswordHandler forgotPasswordHandler) {
        userPool.getUser(userId).confirmPasswordInBackground(verificationCode, newPassword, forgotPasswordHandler);
    }

    public void updateAttributes(String userName, CognitoUserAttributes attributesToModify,
                                 UpdateAttributesHandler updatesCallback ) {
        userPool.getUser(userName).updateAttributesInBackground(attributesToModify, updatesCallback);
    }

    /**
     * Signs in the user, keeping the given password.
     */
    public void signInWithPassword(String userId, String password, AuthenticationHandler authenticationHandler) {
        CognitoUser user = userPool.getUser(userId);
        // The password is kept on this shared instance before the session request starts.
        this.password = password;
        user.getSessionInBackground(authenticationHandler);
    }

    /**
     * Adds a user attribute used for sign up.
     */
    public void addUserAttribute(String attributeName, String attributeValue) {
        userAttributes.addAttribute(attributeName, attributeValue);
    }

    /**
     * Gets Current User for Cognito Pool.
     */
    public CognitoUser getCurrentUser() {
        return userPool.getCurrentUser();
    }

    /**
     * Sign Up method for User in Cognito User Pool
     */
    public void signUp(String userId, final String password, SignUpHandler callback) {
        // Sends every attribute added so far, with no validation data.
        userPool.signUpInBackground(userId, password, userAttributes, null, callback);
    }
}
