/*
 * The answers come from the in-memory StandInUserPools state rather than the network, and each
 * check and change runs on the caller's thread before the reply is posted. The real client's
 * InBackground methods do their work on a worker thread instead.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.content.SharedPreferences;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.UpdateAttributesHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;

/**
 * Stand-in for the Cognito client's user: one named user of a CognitoUserPool. Each call checks
 * and changes the in-memory service (StandInUserPools) at once and answers its handler on the
 * main thread. Calls on a signed-in user's account need the session cached on this device, as
 * with the real client. Part of the Cognito stand-in in stubs/cognito.
 */
public class CognitoUser {

    private static final String WRONG_PASSWORD = "Incorrect username or password.";
    private static final String NO_SUCH_USER = "Username/client id combination not found.";
    private static final String WRONG_CODE = "Invalid verification code provided, please try again.";

    private final CognitoUserPool pool;
    private final String userId;

    CognitoUser(CognitoUserPool pool, String userId) {
        this.pool = pool;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Answers with the session cached on this device, refreshed when only its refresh token is
     * still good; otherwise asks the handler for the password through getAuthenticationDetails.
     */
    public void getSessionInBackground(final AuthenticationHandler callback) {
        if (userId == null) {
            fail(callback, new CognitoNotAuthorizedException("User-ID is null"));
            return;
        }
        final CognitoUserSession session = cachedSession();
        if (session != null) {
            pool.post(() -> callback.onSuccess(session, null));
            return;
        }
        final AuthenticationContinuation continuation = new AuthenticationContinuation(this, callback);
        pool.post(() -> callback.getAuthenticationDetails(continuation, userId));
    }

    /**
     * Signs in with a user id and password (what AuthenticationContinuation.continueTask does).
     * An unknown user fails with UserNotFoundException, a wrong password with
     * NotAuthorizedException, an unconfirmed user with UserNotConfirmedException.
     */
    public void initiateUserAuthentication(AuthenticationDetails details, final AuthenticationHandler callback) {
        String name = details == null || details.getUserId() == null ? userId : details.getUserId();
        StandInUserPools.User user = StandInUserPools.find(pool.userPoolId, name);
        if (user == null) {
            fail(callback, new UserNotFoundException("User does not exist."));
        } else if (details == null || details.getPassword() == null || !details.getPassword().equals(user.password)) {
            fail(callback, new NotAuthorizedException(WRONG_PASSWORD));
        } else if (!user.confirmed) {
            fail(callback, new AmazonServiceException("User is not confirmed.", "UserNotConfirmedException"));
        } else {
            final CognitoUserSession session = newSession(user, StandInUserPools.issueRefreshToken(pool.userPoolId, user));
            pool.post(() -> callback.onSuccess(session, null));
        }
    }

    /** Confirms the new user with the code mailed at sign-up. */
    public void confirmSignUpInBackground(String confirmationCode, boolean forcedAliasCreation,
                                          final GenericHandler callback) {
        StandInUserPools.User user = StandInUserPools.find(pool.userPoolId, userId);
        if (user == null) {
            fail(callback, new UserNotFoundException(NO_SUCH_USER));
        } else if (user.confirmed) {
            fail(callback, new NotAuthorizedException("User cannot be confirmed. Current status is CONFIRMED"));
        } else if (confirmationCode == null || !confirmationCode.trim().equals(user.confirmationCode)) {
            fail(callback, new AmazonServiceException(WRONG_CODE, "CodeMismatchException"));
        } else {
            user.confirmed = true;
            user.confirmationCode = null;
            user.attributes.put("email_verified", "true");
            pool.post(callback::onSuccess);
        }
    }

    /** Mails a new confirmation code to a user not confirmed yet. */
    public void resendConfirmationCodeInBackground(final VerificationHandler callback) {
        StandInUserPools.User user = StandInUserPools.find(pool.userPoolId, userId);
        if (user == null) {
            fail(callback, new UserNotFoundException(NO_SUCH_USER));
        } else if (user.confirmed) {
            fail(callback, new AmazonServiceException("User is already confirmed.", "InvalidParameterException"));
        } else {
            user.confirmationCode = StandInUserPools.sendCode(user.userId);
            final CognitoUserCodeDeliveryDetails details = delivery(user, "email");
            pool.post(() -> callback.onSuccess(details));
        }
    }

    /**
     * Mails a reset code and hands the handler a continuation that takes the code and the new
     * password.
     */
    public void forgotPasswordInBackground(final ForgotPasswordHandler callback) {
        StandInUserPools.User user = StandInUserPools.find(pool.userPoolId, userId);
        if (user == null) {
            fail(callback, new UserNotFoundException(NO_SUCH_USER));
        } else if (!user.confirmed) {
            fail(callback, new AmazonServiceException("Cannot reset password for the user as there is no registered/verified email or phone_number",
                    "InvalidParameterException"));
        } else {
            // The reset code stays good until it is used, unlike the service's codes, which
            // expire.
            user.resetCode = StandInUserPools.sendCode(user.userId);
            final ForgotPasswordContinuation continuation =
                    new ForgotPasswordContinuation(this, delivery(user, "email"), callback);
            pool.post(() -> callback.getResetCode(continuation));
        }
    }

    /** Sets a new password with the reset code mailed by forgotPasswordInBackground. */
    public void confirmPasswordInBackground(String verificationCode, String newPassword,
                                            final ForgotPasswordHandler callback) {
        StandInUserPools.User user = StandInUserPools.find(pool.userPoolId, userId);
        if (user == null) {
            fail(callback, new UserNotFoundException(NO_SUCH_USER));
        } else if (user.resetCode == null || verificationCode == null || !verificationCode.trim().equals(user.resetCode)) {
            fail(callback, new AmazonServiceException(WRONG_CODE, "CodeMismatchException"));
        } else if (newPassword == null || newPassword.isEmpty()) {
            fail(callback, new AmazonServiceException("A new password is required.", "InvalidParameterException"));
        } else {
            user.password = newPassword;
            user.resetCode = null;
            pool.post(callback::onSuccess);
        }
    }

    /** Changes the signed-in user's password; the old one must match. */
    public void changePasswordInBackground(String oldUserPassword, String newUserPassword,
                                           final GenericHandler callback) {
        StandInUserPools.User user = signedInUser();
        if (user == null) {
            fail(callback, new CognitoNotAuthorizedException("User is not authenticated"));
        } else if (oldUserPassword == null || !oldUserPassword.equals(user.password)) {
            fail(callback, new NotAuthorizedException(WRONG_PASSWORD));
        } else if (newUserPassword == null || newUserPassword.isEmpty()) {
            fail(callback, new AmazonServiceException("A new password is required.", "InvalidParameterException"));
        } else {
            user.password = newUserPassword;
            pool.post(callback::onSuccess);
        }
    }

    /** The signed-in user's attributes. */
    public void getDetailsInBackground(final GetDetailsHandler callback) {
        StandInUserPools.User user = signedInUser();
        if (user == null) {
            fail(callback, new CognitoNotAuthorizedException("User is not authenticated"));
            return;
        }
        CognitoUserAttributes attributes = new CognitoUserAttributes();
        for (Map.Entry<String, String> attribute : user.attributes.entrySet())
            attributes.addAttribute(attribute.getKey(), attribute.getValue());
        final CognitoUserDetails details = new CognitoUserDetails(attributes);
        pool.post(() -> callback.onSuccess(details));
    }

    /**
     * Changes the signed-in user's attributes. A changed email is no longer verified, and a code
     * to verify it is mailed; the handler gets where that code went.
     */
    public void updateAttributesInBackground(CognitoUserAttributes attributes,
                                             final UpdateAttributesHandler callback) {
        StandInUserPools.User user = signedInUser();
        if (user == null) {
            fail(callback, new CognitoNotAuthorizedException("User is not authenticated"));
            return;
        }
        final List<CognitoUserCodeDeliveryDetails> verifications = new ArrayList<>();
        for (Map.Entry<String, String> attribute : attributes.getAttributes().entrySet()) {
            String old = user.attributes.put(attribute.getKey(), attribute.getValue());
            if ("email".equals(attribute.getKey()) && attribute.getValue() != null && !attribute.getValue().equals(old)) {
                user.attributes.put("email_verified", "false");
                StandInUserPools.sendCode(user.userId);
                verifications.add(delivery(user, "email"));
            }
        }
        pool.post(() -> callback.onSuccess(verifications));
    }

    /** Revokes every token of the signed-in user, on every device, and clears this device's cache. */
    public void globalSignOutInBackground(final GenericHandler callback) {
        StandInUserPools.User user = signedInUser();
        if (user == null) {
            fail(callback, new CognitoNotAuthorizedException("User is not authenticated"));
            return;
        }
        StandInUserPools.revokeAll(pool.userPoolId, user.userId);
        SharedPreferences.Editor editor = pool.cache().edit();
        editor.remove(key("accessToken")).remove(key("idToken")).remove(key("refreshToken"));
        if (userId.equals(pool.cache().getString(pool.clientId + ".LastAuthUser", null)))
            editor.remove(pool.clientId + ".LastAuthUser");
        editor.apply();
        pool.post(callback::onSuccess);
    }

    /** The session cached on this device, refreshed if needed, or null when it is no longer good. */
    private CognitoUserSession cachedSession() {
        SharedPreferences cache = pool.cache();
        String accessToken = cache.getString(key("accessToken"), null);
        String idToken = cache.getString(key("idToken"), null);
        String refreshToken = cache.getString(key("refreshToken"), null);
        StandInUserPools.User user = StandInUserPools.ownerOf(pool.userPoolId, accessToken);
        if (isThisUser(user) && isThisUser(StandInUserPools.ownerOf(pool.userPoolId, idToken)))
            return new CognitoUserSession(idToken, accessToken, refreshToken);
        user = StandInUserPools.ownerOf(pool.userPoolId, refreshToken);
        return isThisUser(user) ? newSession(user, refreshToken) : null;
    }

    /** This user when a good session for it is cached on this device, else null. */
    private StandInUserPools.User signedInUser() {
        if (userId == null || cachedSession() == null)
            return null;
        return StandInUserPools.find(pool.userPoolId, userId);
    }

    private boolean isThisUser(StandInUserPools.User user) {
        return user != null && user.userId.equalsIgnoreCase(userId);
    }

    /** Issues access and id tokens, caches them with the refresh token, and marks the last user. */
    private CognitoUserSession newSession(StandInUserPools.User user, String refreshToken) {
        String accessToken = StandInUserPools.issueJwt(pool.userPoolId, pool.clientId, user, "access");
        String idToken = StandInUserPools.issueJwt(pool.userPoolId, pool.clientId, user, "id");
        pool.cache().edit()
                .putString(key("accessToken"), accessToken)
                .putString(key("idToken"), idToken)
                .putString(key("refreshToken"), refreshToken)
                .putString(pool.clientId + ".LastAuthUser", userId)
                .apply();
        return new CognitoUserSession(idToken, accessToken, refreshToken);
    }

    private String key(String token) {
        return pool.clientId + "." + userId + "." + token;
    }

    private static CognitoUserCodeDeliveryDetails delivery(StandInUserPools.User user, String attribute) {
        return new CognitoUserCodeDeliveryDetails(user.attributes.get(attribute) != null
                ? user.attributes.get(attribute) : user.userId, "EMAIL", attribute);
    }

    private void fail(final AuthenticationHandler callback, final Exception error) {
        pool.post(() -> callback.onFailure(error));
    }

    private void fail(final GenericHandler callback, final Exception error) {
        pool.post(() -> callback.onFailure(error));
    }

    private void fail(final ForgotPasswordHandler callback, final Exception error) {
        pool.post(() -> callback.onFailure(error));
    }

    private void fail(final VerificationHandler callback, final Exception error) {
        pool.post(() -> callback.onFailure(error));
    }

    private void fail(final GetDetailsHandler callback, final Exception error) {
        pool.post(() -> callback.onFailure(error));
    }

    private void fail(final UpdateAttributesHandler callback, final Exception error) {
        pool.post(() -> callback.onFailure(error));
    }
}
