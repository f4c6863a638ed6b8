/*
 * Signs a user in and opens their account through a chain of callbacks. The screen validates the
 * email and password and calls signIn. signIn authenticates with the sign-in service and stores
 * the access token. It then passes either the sign-up profile or one built from the service's
 * attributes to openAccount, which asks the server for the account. accountOpened writes the user
 * to the preferences and the state, syncs, and replaces the task with the dashboard. One shared
 * progress dialog, DrugListActivityBase.syncProgressDialog, spans the whole chain, and every end
 * point (failure, server failure, sync done) dismisses it and clears the field.
 */
package com.lannotor.pillpopper.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.CognitoAuthManager;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.model.LoginResponse;
import com.lannotor.pillpopper.model.State;

import java.util.Map;

/**
 * Sign in with email and password. The sign-in service checks the password; the server then
 * returns the account registered for the email, this device downloads it and the dashboard opens.
 * The email is kept, so the next launch signs in again silently.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Read from the intent of the screen that called signIn and passed on unchanged to the
     * dashboard; it is null when that intent lacks it.
     */
    private static final String NOTIFICATION_BAR_TYPE_KEY = "com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE";

    private EditText emailField;
    private EditText passwordField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        setupBackButton(R.id.login_back);

        emailField = findViewById(R.id.login_email);
        passwordField = findViewById(R.id.login_password);
        // Only on first creation; after recreation the field keeps whatever the user had typed.
        if (savedInstanceState == null)
            emailField.setText(new DoseCastPreferences(activity).getLastEmail());

        findViewById(R.id.login_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailField.getText().toString().trim();
                String password = passwordField.getText().toString();
                // The email is trimmed and must match the platform email pattern before the
                // password is checked. The password is neither trimmed nor otherwise checked
                // beyond being non-empty.
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
                    DialogHelper.showMessageById(activity, R.string.login_email_invalid);
                else if (password.isEmpty())
                    DialogHelper.showMessageById(activity, R.string.login_password_required);
                else
                    signIn(activity, email, password, null);
            }
        });
        findViewById(R.id.login_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ForgotPasswordActivity.class);
                // Passes whatever is in the email field, trimmed, even if it is empty or invalid.
                intent.putExtra("EMAIL", emailField.getText().toString().trim());
                startActivity(intent);
            }
        });
    }

    /**
     * Signs in to the sign-in service and opens the account. profile is the profile of a user who
     * has just signed up, for the server to create the account with; null for a returning user,
     * whose profile is read from the sign-in service.
     */
    static void signIn(final BaseActivity act, final String email, final String password, final LoginResponse profile) {
        // The dialog field is static and shared, so any dialog still showing is dismissed before a
        // new one replaces it.
        DialogHelper.cancelDialog(DrugListActivityBase.syncProgressDialog);
        DrugListActivityBase.syncProgressDialog = ProgressDialog.show(act, "", act.getString(R.string.login_signing_in));
        final CognitoAuthManager authManager = CognitoAuthManager.getInstance(act);
        authManager.signInWithPassword(email, password, new AuthenticationHandler() {
            @Override
            public void getAuthenticationDetails(AuthenticationContinuation continuation, String userId) {
                // The service asks for credentials during the attempt, and the password captured
                // by signIn is supplied here.
                continuation.setAuthenticationDetails(new AuthenticationDetails(userId, password, null));
                continuation.continueTask();
            }

            @Override
            public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
                // Multi-factor codes are not collected here, so this ends the attempt like a
                // failure without an exception, which shows the generic sign-in failure text.
                failed(act, null);
            }

            @Override
            public void authenticationChallenge(ChallengeContinuation continuation) {
                failed(act, null);
            }

            @Override
            public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                // The token is set on ApiClient and saved before any server request is made, so
                // the account request that follows runs after it is in place.
                ApiClient.authToken = userSession.getAccessToken().getJWTToken();
                new DoseCastPreferences(act).setJwtAccessToken(ApiClient.authToken);
                // A profile is present only after sign-up; the server is told to create the
                // account ("true"). A returning user's profile comes from the service attributes,
                // and the server only looks up the existing account ("false").
                if (profile != null) {
                    openAccount(act, email, profile, "true");
                    return;
                }
                authManager.getUserDetails(email, new GetDetailsHandler() {
                    @Override
                    public void onSuccess(CognitoUserDetails details) {
                        openAccount(act, email, profileFromAttributes(email, details.getAttributes().getAttributes()), "false");
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        failed(act, exception);
                    }
                });
            }

            @Override
            public void onFailure(Exception exception) {
                failed(act, exception);
            }
        });
    }

    /**
     * The profile the sign-in service keeps (the attributes written at sign-up).
     */
    private static LoginResponse profileFromAttributes(String email, Map<String, String> attributes) {
        LoginResponse profile = new LoginResponse();
        profile.setEmailId(email);
        profile.setEmailIdHash(email.toLowerCase().trim());
        profile.setFirstName(attributes.get("given_name"));
        profile.setLastName(attributes.get("family_name"));
        profile.setDob(attributes.get("birthdate"));
        profile.setCountryCode(attributes.get("locale"));
        profile.setMobile(attributes.get("phone_number"));
        profile.setZipCode(attributes.get("zoneinfo"));
        profile.setCognitoUsername(attributes.get("sub"));
        return profile;
    }

    /**
     * Asks the server for the account of this email (it makes one from the profile when
     * createUserProfile is "true" and there is none), then stores the sign-in.
     */
    private static void openAccount(final BaseActivity act, final String email, final LoginResponse profile,
                                    String createUserProfile) {
        // Uses the profile's hash when set, otherwise derives it from the email the same way
        // profileFromAttributes does. Each profile value is passed in both of its argument
        // positions, with nulls sent as empty strings.
        new ServerRequests(act).createUserAccount(act, false, createUserProfile,
                email, profile.getEmailIdHash() != null ? profile.getEmailIdHash() : email.toLowerCase().trim(),
                "", "", orEmpty(profile.getFirstName()), orEmpty(profile.getFirstName()),
                orEmpty(profile.getLastName()), orEmpty(profile.getLastName()),
                orEmpty(profile.getGender()), orEmpty(profile.getGender()),
                orEmpty(profile.getDob()), orEmpty(profile.getDob()),
                orEmpty(profile.getCountryCode()), orEmpty(profile.getCountryCode()),
                orEmpty(profile.getMobile()), orEmpty(profile.getMobile()),
                orEmpty(profile.getZipCode()), orEmpty(profile.getZipCode()),
                orEmpty(profile.getPharmacyId()), orEmpty(profile.getDoDId()), orEmpty(profile.getDoDId()),
                orEmpty(profile.getCognitoUsername()),
                new ServerRequests.LoginCallback() {
                    @Override
                    public void onSuccess(LoginResponse account) {
                        accountOpened(act, email, profile, account.getUserId());
                    }

                    @Override
                    public void onFailure() {
                        // Only the dialog is dismissed here; this callback shows no message of its
                        // own.
                        DialogHelper.cancelDialog(DrugListActivityBase.syncProgressDialog);
                        DrugListActivityBase.syncProgressDialog = null;
                    }
                });
    }

    private static String orEmpty(String s) {
        // Keeps nulls from the profile out of the server request, the preferences and the state,
        // and out of the "first last" username.
        return s == null ? "" : s;
    }

    /**
     * Stores the signed-in user, switches the state to the account, downloads it and opens the
     * dashboard in place of the sign-in screens.
     */
    private static void accountOpened(final BaseActivity act, String email, LoginResponse profile, String userId) {
        DoseCastPreferences prefs = new DoseCastPreferences(act);
        // The last email pre-fills the sign-in field on the next visit; the remaining values
        // describe the signed-in account.
        prefs.setLastEmail(email);
        prefs.setUserEmailId(email);
        prefs.setUserId(userId);
        prefs.setLoggedInAccountId(userId);
        prefs.setUserFirstName(orEmpty(profile.getFirstName()));
        prefs.setUserLastName(orEmpty(profile.getLastName()));
        prefs.setUserMobileNumber(orEmpty(profile.getMobile()));
        prefs.setZipCode(orEmpty(profile.getZipCode()));
        prefs.setUserDob(orEmpty(profile.getDob()));
        prefs.setUserGender(orEmpty(profile.getGender()));
        prefs.setDodId(orEmpty(profile.getDoDId()));
        prefs.setCountryCode(orEmpty(profile.getCountryCode()));
        prefs.setGuestMode(false);
        prefs.setOnboardingStatus(true);
        prefs.setUserLoggedIn(true);
        // Joined with a space even when a part is empty; for example, first "Ann" with no last
        // name gives "Ann ".
        prefs.setUsername(orEmpty(profile.getFirstName()) + " " + orEmpty(profile.getLastName()));

        // The state is filled from the values just saved, so it matches what a later launch loads
        // from the same preferences.
        act.getState().setAccountId(userId, act.getAppContext());
        // The dashboard, profile and sign-out read the profile from the state, which a launch
        // fills from these preferences (SplashActivity.syncUserState).
        act.getState().setUsername(prefs.getUsername(), act.getAppContext());
        act.getState().set_userFirstName(prefs.getUserFirstName());
        act.getState().set_userLastName(prefs.getUserLastName());
        act.getState().setEmailId(email, act.getAppContext());
        act.getState().setDob(prefs.getUserDob(), act.getAppContext());
        act.getState().setMobile(prefs.getUserMobileNumber(), act.getAppContext());
        act.getState().setGender(prefs.getUserGender(), act.getAppContext());
        act.getState().setZipCode(prefs.getZipCode(), act.getAppContext());
        act.getState().set_userDoDId(prefs.getDodId(), act.getAppContext());
        act.getState().setCountryCode(prefs.getCountryCode(), act.getAppContext());
        // The dashboard opens only after this sync completes, and the progress dialog stays up
        // until then.
        act.getState().syncNow(act.getAppContext(), true, new State.OnSyncComplete() {
            @Override
            public void onSyncComplete() {
                DialogHelper.cancelDialog(DrugListActivityBase.syncProgressDialog);
                DrugListActivityBase.syncProgressDialog = null;
                Intent dashboard = new Intent(act, DashboardActivity.class);
                dashboard.putExtra("FromSplash", true);
                dashboard.putExtra("redirectToReminders", true);
                dashboard.putExtra(NOTIFICATION_BAR_TYPE_KEY, act.getIntent().getStringExtra(NOTIFICATION_BAR_TYPE_KEY));
                // Back from the dashboard must not return to the sign-in screens.
                dashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                act.startActivity(dashboard);
                // Finishes the screen that started the sign-in, which is this screen or the email
                // verification screen.
                act.finish();
            }
        });
    }

    private static void failed(BaseActivity act, Exception exception) {
        // Every failure path dismisses the shared dialog and clears the field, so the next signIn
        // starts without a stale dialog.
        DialogHelper.cancelDialog(DrugListActivityBase.syncProgressDialog);
        DrugListActivityBase.syncProgressDialog = null;
        // Service errors show their own message; a null or other exception gets the generic
        // sign-in failure text.
        if (exception instanceof AmazonServiceException)
            DialogHelper.showMessageText(act, ((AmazonServiceException) exception).getErrorMessage());
        else
            DialogHelper.showMessageById(act, R.string.login_failed);
    }
}
