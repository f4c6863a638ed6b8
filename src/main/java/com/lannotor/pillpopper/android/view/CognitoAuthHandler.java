package com.lannotor.pillpopper.android.view;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;

import io.reactivex.CompletableEmitter;

/**
 * Cognito sign-in handler that stores the new access token and reports the outcome through
 * subscriber.
 */
class CognitoAuthHandler implements AuthenticationHandler {

    final ServerRequests    serverRequests;
    final DoseCastPreferences  sharedDataManager;
    final CompletableEmitter subscriber;
    final BaseActivity      activity;


    /**
     * Callback when the user needs to be authenticated with a username and password.
     * No credentials are supplied here; the retry dialog is shown instead.
     *
     * @param authenticationContinuation continuation context to provide authentication
     *                                   parameters back to service
     * @param userId                     user id that needs to be authenticated.
     */
    @Override
    public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
        // The continuation is never resumed, so on this path subscriber gets neither onComplete
        // nor onError.
        serverRequests.dismissProgressDialog();
        AppUtils.showRetryDialog(activity);
    }

    /**
     * Callback to get an MFA code from a user. This is used in case the authentication requires
     * an mfa code to be supplied before authentication can complete.
     *
     * @param multiFactorAuthenticationContinuation MFA continuation that is used to collect MFA code and use it to
     *                                              continue with authentication.
     */
    @Override
    public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {

    }

    /**
     * Callback when a challenge is generated from Cognito service and needs to be responded to.
     *
     * @param continuation Challenge continuation that will collect challenge responses and allow continuation
     *                     to continue with authentication.
     */
    @Override
    public void authenticationChallenge(ChallengeContinuation continuation) {

    }

    /**
     * Callback with authentication result upon successful completion of authentication.
     *
     * @param cognitoUserSession latest user session.
     * @param newDevice          device used for set to remember after authentication.
     */
    @Override
    public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice newDevice) {
        // Successfully logged in

        ApiClient.authToken = cognitoUserSession.getAccessToken().getJWTToken();

        // The same token is held in ApiClient.authToken and also persisted through
        // setJwtAccessToken.
        sharedDataManager.setJwtAccessToken(ApiClient.authToken);

        // Completion comes last, so whatever waits on subscriber runs with the token already set
        // in both places.
        subscriber.onComplete();
    }

    /**
     * Authentication failure callback. The callback is sent when invalid credentials or other authentication failure is
     * detected.
     *
     * @param e exception containing information about why sign in failed.
     */
    @Override
    public void onFailure(Exception e) {
        // Unlike onSuccess, failure closes the progress dialog before passing the exception on to
        // subscriber.
        serverRequests.dismissProgressDialog();
        subscriber.onError(e);
    }

    /**
     * All four arguments are kept as given; none is checked for null.
     */
    CognitoAuthHandler(
            final ServerRequests serverRequests,
            final DoseCastPreferences sharedDataManager,
            final CompletableEmitter subscriber,
            final BaseActivity activity) {
        super();
        this.serverRequests = serverRequests;
        this.sharedDataManager = sharedDataManager;
        this.subscriber = subscriber;
        this.activity = activity;
    }


}
