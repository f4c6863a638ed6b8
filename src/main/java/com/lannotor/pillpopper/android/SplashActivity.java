/*
 * Picks the first screen after launch and carries any Branch deep link into it. onCreate loads
 * DoseCastPreferences into prefs, which every later step reads, so it must be set before anything
 * else runs. A logged-in, non-guest user first gets a silent sign-in through CognitoAuthManager
 * with the last email, and a failure clears the stored session. Every sign-in outcome then calls
 * handleBranchLink: success and a credentials request do so after one second, the rest at once.
 * handleBranchLink routes by link feature and registration state, or falls back to
 * routeToNextScreen, which after another second chooses dashboard, landing or onboarding from
 * stored flags.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.CognitoAuthManager;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import org.json.JSONObject;

import com.lannotor.pillpopper.R;

public class SplashActivity extends BaseActivity {
    /**
     * Compared only in onRequestPermissionsResult; other request codes skip that inner routing
     * call.
     */
    private static final int PERMISSION_REQUEST_CODE = 800;
    private DoseCastPreferences prefs;
    private Handler handler;
    /**
     * These feature names are matched with equals against linkProperties.getFeature(), so case and
     * spelling must match the link exactly.
     */
    private static final String SHARE_TYPE = "Share";
    private static final String FAMILY_SYNC_TYPE = "Family_sync";
    private static final String GROUP_JOIN_TYPE = "GroupJoin";
    /**
     * Request codes passed with the follow-up screen launches for registered users; nothing in
     * this class reads a result for them.
     */
    private static final int RENDEZVOUS_REQUEST_CODE = 20;
    private static final int GROUP_LOOKUP_REQUEST_CODE =17 ;
    /**
     * JSON keys read from the universal object with optString, which yields an empty string for a
     * missing key; the group-join checks rely on that.
     */
    private static final String GROUP_NAME_KEY = "GroupName";
    private static final String GROUP_PASSWORD_KEY = "GroupPassword";
    private static final String NICKNAME_KEY = "Nickname";
    /**
     * Called only from the failed silent sign-in, and before handleBranchLink, so the routing that
     * follows reads the reset preference values. The field resets come before prefs.resetAll(),
     * and ApiClient.reset() runs last.
     */
    private void clearUserSession(){
        prefs.setEmailVerified(0);
        prefs.setProfileStatus(false);
        prefs.setOnboardingStatus(false);
        prefs.setEmailIdHash("");
        prefs.setTokenTime(-1L);
        prefs.setJwtRefreshToken("");
        prefs.setJwtAccessToken("");
        prefs.resetAll();
        ApiClient.reset();
    }

    /**
     * Each path ends in one of two ways: it starts an explicit intent and finishes, or it calls
     * routeToNextScreen. Errors from Branch or exceptions thrown while building the session also
     * end in routeToNextScreen, so the splash does not stay on screen for those cases.
     */
    private void handleBranchLink() {
        try{
            // The session takes its data URI from the activity intent, after tagging that intent
            // with branch_force_new_session, and init() starts it. All routing happens inside the
            // callback, not in this method body.
            Branch.sessionBuilder(this).withCallback(new Branch.BranchUniversalReferralInitListener() {
                    @Override
                    public void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error) {
                        // A failed init drops the link and takes the normal route.
                        if (error != null) {
                            routeToNextScreen();
                            new StringBuilder().append("branch init failed. Caused by -").append(error.getMessage());
                        } else {
                            if (branchUniversalObject != null) {
                                new StringBuilder().append("title ").append(branchUniversalObject.getTitle());
                                new StringBuilder().append("CanonicalIdentifier ").append(branchUniversalObject.getCanonicalIdentifier());
                                new StringBuilder().append("metadata ").append(branchUniversalObject.getContentMetadata().getCustomMetadata());
                            }
                            if (linkProperties != null) {
                                // Registered users get the dashboard plus an immediate follow-up
                                // screen. Others get a single intent whose extras let the next
                                // screen handle the request later.
                                if (getState().isRegistered(baseActivity)) {
                                    // Family sync needs both the feature and a "$sku" control
                                    // param. For example, feature "Family_sync" without "$sku"
                                    // falls through to the group-join test and then to
                                    // routeToNextScreen.
                                    if (linkProperties.getFeature().equals(FAMILY_SYNC_TYPE) && linkProperties.getControlParams().containsKey("$sku")) {
                                        new StringBuilder().append("control params 2").append(linkProperties.getControlParams().get("$sku"));
                                        // The dashboard intent starts first, then
                                        // RendezvousMoveActivity gets the sku, and the splash
                                        // finishes last.
                                        Intent dashboardIntent = new Intent(SplashActivity.this, DrugListFragment.class);
                                        dashboardIntent.putExtra("FromSplash", true);
                                        startActivity(dashboardIntent);
                                        RendezvousMoveActivity.launch(baseActivity, RENDEZVOUS_REQUEST_CODE, linkProperties.getControlParams().get("$sku"));
                                        finish();
                                    } else if (branchUniversalObject != null && linkProperties.getFeature().equals(GROUP_JOIN_TYPE)) {
                                        // A group-join link with no GroupName in its JSON gets
                                        // normal routing instead of a lookup.
                                        if(!branchUniversalObject.convertToJson().optString(GROUP_NAME_KEY).isEmpty()){
                                            new StringBuilder().append("GroupName: ").append(branchUniversalObject.convertToJson().optString(GROUP_NAME_KEY));
                                            new StringBuilder().append("GroupPassword: ").append(branchUniversalObject.convertToJson().optString(GROUP_PASSWORD_KEY));
                                            new StringBuilder().append("Nickname: ").append(branchUniversalObject.convertToJson().optString(NICKNAME_KEY));
                                            Intent dashboardIntent = new Intent(SplashActivity.this, DrugListFragment.class);
                                            dashboardIntent.putExtra("FromSplash", true);
                                            startActivity(dashboardIntent);
                                            // Name, password and nickname are re-read from
                                            // convertToJson for each argument, in that order.
                                            GroupLookupActivity.launch(baseActivity, GROUP_LOOKUP_REQUEST_CODE,
                                                    branchUniversalObject.convertToJson().optString(GROUP_NAME_KEY),
                                                    branchUniversalObject.convertToJson().optString(GROUP_PASSWORD_KEY),
                                                    branchUniversalObject.convertToJson().optString(NICKNAME_KEY));
                                            finish();
                                        } else {
                                            routeToNextScreen();
                                        }

                                    }
                                    else
                                        routeToNextScreen();
                                } else {
                                    // Unregistered path: the same family-sync test as above, but
                                    // the sku travels as an extra instead of starting a follow-up
                                    // screen.
                                    if (linkProperties.getFeature().equals(FAMILY_SYNC_TYPE) && linkProperties.getControlParams().containsKey("$sku")) {
                                        new StringBuilder().append("control params 2").append(linkProperties.getControlParams().get("$sku"));
                                        Intent intent;
                                        // Completed onboarding sends the user to DrugListFragment
                                        // with FromSplash; otherwise the target is
                                        // OnboardingActivity. Both get the sync flag and sku
                                        // extras added below.
                                        if (prefs.getOnboardingStatus()){
                                            intent = new Intent(SplashActivity.this, DrugListFragment.class);
                                            intent.putExtra("FromSplash", true);
                                        }else {
                                            intent = new Intent(SplashActivity.this, OnboardingActivity.class);
                                        }
                                       intent.putExtra("IS_FAMILY_SYNC_REQUIRED", true);
                                        intent.putExtra("FAMILY_SYNC_SKU", linkProperties.getControlParams().get("$sku"));
                                        startActivity(intent);
                                        finish();
                                    } else if (linkProperties.getFeature().equals(SHARE_TYPE)) {
                                        new StringBuilder().append("Share FEATURE ").append(linkProperties.getFeature());
                                        routeToNextScreen();
                                    }  else if(branchUniversalObject != null && linkProperties.getFeature().equals(GROUP_JOIN_TYPE)){
                                        if(!branchUniversalObject.convertToJson().optString(GROUP_NAME_KEY).isEmpty()){
                                            new StringBuilder().append("GroupName: ").append(branchUniversalObject.convertToJson().optString(GROUP_NAME_KEY));
                                            new StringBuilder().append("GroupPassword: ").append(branchUniversalObject.convertToJson().optString(GROUP_PASSWORD_KEY));
                                            new StringBuilder().append("Nickname: ").append(branchUniversalObject.convertToJson().optString(NICKNAME_KEY));
                                            Intent intent;
                                            // Same onboarding-based choice as family sync,
                                            // carrying IS_GROUP_JOIN_REQUIRED and the three group
                                            // values as extras.
                                            if (prefs.getOnboardingStatus()){
                                                intent = new Intent(SplashActivity.this, DrugListFragment.class);
                                                intent.putExtra("FromSplash", true);
                                            }else {
                                                intent = new Intent(SplashActivity.this, OnboardingActivity.class);
                                            }
                                            intent.putExtra("IS_GROUP_JOIN_REQUIRED", true);
                                            intent.putExtra("GROUP_NAME", branchUniversalObject.convertToJson().optString(GROUP_NAME_KEY));
                                            intent.putExtra("GROUP_PASSWORD", branchUniversalObject.convertToJson().optString(GROUP_PASSWORD_KEY));
                                            intent.putExtra("NICKNAME", branchUniversalObject.convertToJson().optString(NICKNAME_KEY));
                                            startActivity(intent);
                                            finish();

                                        } else {
                                            routeToNextScreen();
                                        }
                                    }
                                    else {
                                        routeToNextScreen();
                                    }
                                }
                            } else {
                                // No link case
                                routeToNextScreen();
                            }
                        }
                    }
                }).withData(getIntent().putExtra("branch_force_new_session", true).getData()).init();

        } catch (Exception e) {
            // Exceptions from building or starting the session still route onward.
            e.printStackTrace();
            routeToNextScreen();
        }
    }

    /**
     * Posts to the main looper after 1000 ms; each call replaces the handler field with a new one.
     * Cases: onboarding done and logged in goes to DashboardActivity with three flags and a state
     * sync. Onboarding done but logged out goes to LandingActivity. Onboarding not done goes to
     * OnboardingActivity whatever the login flag.
     */
    void routeToNextScreen() {
        try {
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent intent;
                    if (prefs.getOnboardingStatus() && prefs.getUserLoggedIn()) {

                        if (!prefs.getUserLoggedIn()) {
                            prefs.setGuestMode(true);
                        }
                        intent = new Intent(SplashActivity.this, DashboardActivity.class);
                        intent.putExtra("FromSplash", true);
                        intent.putExtra("redirectToReminders", true);
                        intent.putExtra("SyncNeeded", true);
                        // Profile fields are copied into shared state before the dashboard starts,
                        // so it can read them.
                        syncUserState();

                    } else if (prefs.getOnboardingStatus() && !prefs.getUserLoggedIn()) {
                        intent = new Intent(SplashActivity.this, LandingActivity.class);
                        intent.putExtra("FromSplash", true);
                    } else {
                        intent = new Intent(SplashActivity.this, OnboardingActivity.class);
                    }
                    startActivity(intent);

                    // The splash closes only after the next screen has been started.
                    finish();
                }
            }, 1000L);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Copies stored profile values from prefs into the shared state from baseActivity.getState().
     * Most setters also take the state context; the first- and last-name setters take only the
     * value.
     */
    public void syncUserState() {
        baseActivity.getState().setUsername(prefs.getUsername(), baseActivity.getStateContext());
        baseActivity.getState().setUserProfileImageBase64(prefs.getProfileImageBase64(), baseActivity.getStateContext());

        baseActivity.getState().setDob(prefs.getUserDob(), baseActivity.getStateContext());
        baseActivity.getState().set_userFirstName(prefs.getUserFirstName());
        baseActivity.getState().set_userLastName(prefs.getUserLastName());
        baseActivity.getState().setEmailId(prefs.getUserEmailId(), baseActivity.getStateContext());
        baseActivity.getState().setMobile(prefs.getUserMobileNumber(), baseActivity.getStateContext());
        baseActivity.getState().setGender(prefs.getUserGender(), baseActivity.getStateContext());
        baseActivity.getState().setZipCode(prefs.getZipCode(), baseActivity.getStateContext());
        baseActivity.getState().set_userDoDId(prefs.getDodId(), baseActivity.getStateContext());
        baseActivity.getState().setCountryCode(prefs.getCountryCode(), baseActivity.getStateContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // prefs must exist before the sign-in check and before any routing path reads it.
        prefs = new DoseCastPreferences(this);

        // Guests and logged-out users skip sign-in and go straight to link handling.
        if (prefs.getUserLoggedIn() && !prefs.isGuestMode()) {
            CognitoAuthManager cognitoAuthManager = CognitoAuthManager.getInstance(SplashActivity.this);
            // Signs in with the last stored email; the handler below decides when link handling
            // starts.
            cognitoAuthManager.signIn(prefs.getLastEmail(), new AuthenticationHandler() {
                @Override
                public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                    // A new Handler delays handleBranchLink by one second. The credentials-request
                    // path below does the same, while the remaining outcomes call it at once.
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleBranchLink();
                        }
                    }, 1000L);
                }

                @Override
                public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String s) {
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleBranchLink();
                        }
                    }, 1000L);

                }

                @Override
                public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
                    // A silent sign-in can't answer a code or a challenge: routing goes on as on
                    // the other outcomes.
                    handleBranchLink();
                }

                @Override
                public void authenticationChallenge(ChallengeContinuation challengeContinuation) {
                    handleBranchLink();
                }

                @Override
                public void onFailure(Exception e) {
                    // Stored session data is cleared before routing, so this user is then treated
                    // by the reset flags.
                    clearUserSession();
                    handleBranchLink();

                }
            });

        } else {
            handleBranchLink();
        }


    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent for any later reads.
        setIntent(intent);
        // Only intents carrying the extra re-initialize the Branch session; the callback reads the
        // error or the link data but acts on neither.
        if (intent.getBooleanExtra("branch_force_new_session", false)) { // If a new session is triggered, we re-initialize the session.
            Branch.sessionBuilder(this).
                    withCallback(new Branch.BranchReferralInitListener() {
                                @Override
                                public void onInitFinished(JSONObject linkProperties, BranchError error) {
                                    if (error != null) {
                                        error.getMessage();
                                    } else if (linkProperties != null) {
                                        linkProperties.toString();
                                    }
                                }
                            }

                    ).reInit();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty or denied result shows a short toast; routing follows in both cases.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (requestCode == PERMISSION_REQUEST_CODE) {
                routeToNextScreen();
            }

        } else {
            Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
        }

        routeToNextScreen();
    }
}
