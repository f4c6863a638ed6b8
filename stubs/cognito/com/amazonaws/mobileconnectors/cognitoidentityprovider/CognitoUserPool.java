package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;

/**
 * Stand-in for the Cognito client's user pool, backed by the in-memory service in
 * StandInUserPools instead of the network. As on a device, the tokens of a signed-in user are
 * kept in the app's shared preferences, so a later start finds the session again. Every
 * *InBackground call does its work at once and answers on the main thread. Part of the Cognito
 * stand-in in stubs/cognito.
 */
public class CognitoUserPool {

    private static final String CACHE = "cognito_stand_in_cache";

    final Context context;
    final String userPoolId;
    final String clientId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The secret and region name the pool on the real service; here they are not needed. */
    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret,
                           Regions region) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userPoolId = userPoolId;
        this.clientId = clientId;
    }

    /** A handle on the named user; it need not exist in the pool yet. */
    public CognitoUser getUser(String userId) {
        return new CognitoUser(this, userId);
    }

    /** The user who last signed in on this device, or a user with no id when there is none. */
    public CognitoUser getCurrentUser() {
        return new CognitoUser(this, cache().getString(clientId + ".LastAuthUser", null));
    }

    /**
     * Adds an unconfirmed user with the given attributes and mails a confirmation code. A name
     * already taken fails with the service's UsernameExistsException.
     */
    public void signUpInBackground(String userId, String password, CognitoUserAttributes userAttributes,
                                   Map<String, String> validationData, final SignUpHandler callback) {
        final StandInUserPools.User user = userId == null || password == null
                ? null : StandInUserPools.add(userPoolId, userId, password);
        if (user == null) {
            final Exception error = userId == null || password == null
                    ? new AmazonServiceException("Username and password are required.", "InvalidParameterException")
                    : new AmazonServiceException("An account with the given email already exists.",
                            "UsernameExistsException");
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(error);
                }
            });
            return;
        }
        if (userAttributes != null)
            user.attributes.putAll(userAttributes.getAttributes());
        user.attributes.put("sub", user.sub);
        user.attributes.put("email_verified", "false");
        user.confirmationCode = StandInUserPools.sendCode(userId);
        final SignUpResult result = new SignUpResult();
        result.setUserSub(user.sub);
        final CognitoUser cognitoUser = getUser(userId);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(cognitoUser, result);
            }
        });
    }

    /** Runs a callback on the main thread, as the real client's background calls do. */
    void post(Runnable callback) {
        mainHandler.post(callback);
    }

    /** The device's token cache. */
    SharedPreferences cache() {
        return context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
    }
}
