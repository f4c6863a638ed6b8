/*
 * Builds the "more" card menu and routes each card tap. onCreate creates prefs before setupCards,
 * which reads prefs.isGuestMode and the intent's fromDashboard flag to decide which cards show.
 * onClick then dispatches by view id to other screens, web pages in CareCircleActivity, a
 * drug-list email, a Branch share link or a confirmation dialog. Resetting the review state and
 * the create-account dialog both sign a non-guest user out through CognitoAuthManager, rewrite the
 * stored review keys and leave through AppUtils.
 */
package com.lannotor.pillpopper.android;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.CognitoAuthManager;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.view.DialogHelper;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import com.lannotor.pillpopper.R;

public class MoreActivity extends BaseActivity implements  View.OnClickListener {
    /**
     * Filled in by setupCards; the feedback card gets a click listener only in guest mode.
     */
    private CardView aboutCard,  accountCard,emailListCard, shareCard, helpCard,createAccountCard, resetReviewCard,profileCard,settingsCard,feedbackCard,contactCard;
    private TextView titleView,descriptionView;
    private CognitoAuthManager accountManager;
    /**
     * Patient type that makes the drug-list email include the selected patient's formatted name.
     */
    private static final String OUT_PATIENT_TYPE = "OUT_PATIENT";
    private DoseCastPreferences prefs;
    private static final String ACCOUNT_URL_BASE= "https://server.example/app/#/user/";
    private static final String SHARE_TITLE= "Share";

    /**
     * Passed to signOut so that both its success and failure results are ignored.
     */
    GenericHandler noOpHandler = new GenericHandler() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure(Exception exception) {

        }
    };

    /**
     * Must run after prefs is set and the layout is inflated, since it reads prefs.isGuestMode and
     * finds every card by id.
     */
    private void setupCards() {
        accountManager = CognitoAuthManager.getInstance(hostActivity);
        titleView = this.findViewById(R.id.titleText);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.moreTitle));
        aboutCard = this.findViewById(R.id.aboutCard);
        accountCard = this.findViewById(R.id.accountCard);
        emailListCard = this.findViewById(R.id.emailListCard);
        feedbackCard= this.findViewById(R.id.feedbackCard);
        contactCard= this.findViewById(R.id.contactCard);
        contactCard.setOnClickListener(this);
        shareCard = this.findViewById(R.id.shareCard);
        helpCard = this.findViewById(R.id.helpCard);
        createAccountCard = this.findViewById(R.id.createAccountCard);
        aboutCard.setOnClickListener(this);
        createAccountCard.setOnClickListener(this);
        accountCard.setOnClickListener(this);
        emailListCard.setOnClickListener(this);
        shareCard.setOnClickListener(this);
        helpCard.setOnClickListener(this);
        profileCard= this.findViewById(R.id.profileCard);
        profileCard.setOnClickListener(this);
        resetReviewCard= this.findViewById(R.id.resetReviewCard);
        resetReviewCard.setOnClickListener(this);
        settingsCard= this.findViewById(R.id.settingsCard);
        settingsCard.setOnClickListener(this);

        // Guest users also see the feedback and create-account cards.
        if(prefs.isGuestMode()){
            feedbackCard.setVisibility(View.VISIBLE);
            createAccountCard.setVisibility(View.VISIBLE);
            feedbackCard.setOnClickListener(this);
        }
        // Defaults to false, so an intent without the extra gets the non-dashboard layout.
        boolean fromDashboard= getIntent().getBooleanExtra("fromDashboard",false);


        TextView scanInstTv = this.findViewById(R.id.instructionText);
        descriptionView=this.findViewById(R.id.descriptionText);
        // Dashboard entry hides the email card; any other entry hides the about, profile, share,
        // reset and settings cards.
        if(fromDashboard){
            scanInstTv.setText(R.string.dashboardInstruction);
            descriptionView.setText(R.string.dashboardDescription);
            emailListCard.setVisibility(View.GONE);


        }else {
            scanInstTv.setText(R.string.moreInstruction);
            aboutCard.setVisibility(View.GONE);
            profileCard.setVisibility(View.GONE);
            shareCard.setVisibility(View.GONE);
            resetReviewCard.setVisibility(View.GONE);
            settingsCard.setVisibility(View.GONE);
        }


        // Sets the about card last: hidden when appContext.isAboutHidden() is true, otherwise
        // shown only when opened from the dashboard.
        if (appContext.isAboutHidden()){
            aboutCard.setVisibility(View.GONE);
        }else{
            if (fromDashboard){
                aboutCard.setVisibility(View.VISIBLE);
            }else{
                aboutCard.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Opens the contact page inside CareCircleActivity with a localized title, started through
     * hostActivity.
     */
    private void openContactUs(){
        Intent intent =new Intent(MoreActivity.this,CareCircleActivity.class);
        intent.putExtra("URL","https://www.company.example/contact-us/");
        intent.putExtra("title", getString(R.string.contactUsTitle));
        hostActivity.startActivity(intent);
    }

    /**
     * Signs out only non-guest users, sets dontAskAgain to false and askAfter to 0 in the
     * review-state preferences, then returns to the landing screen.
     */
    private void resetReviewState() {
        if(!prefs.isGuestMode()) {
            accountManager.signOut(getState().getEmailId(), noOpHandler);
        }
        // apply writes to disk asynchronously, but the new values are visible at once to anyone
        // reading the same preferences.
        SharedPreferences.Editor editor = hostActivity.getSharedPreferences("com.lannotor.dosecast.ReviewState", MODE_PRIVATE).edit();
        editor.putBoolean("dontAskAgain", false);
        editor.putLong("askAfter", 0);
        editor.apply();
        AppUtils.logoutToLanding(hostActivity);
    }
    /**
     * One-button dialog with the title in dialogTitle and the message in dialogMessage; its button
     * runs the same sign-out and review reset as resetReviewState but then continues to account
     * creation instead of the landing screen.
     */
    private void showReviewDialog(String title,String message,String buttontext){
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.messageDialog);
        // Transparent window background, so only the shape drawn by the layout shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView bodyMsgView = dialog.findViewById(R.id.dialogTitle);
        bodyMsgView.setText(title);
        TextView reviewBodyMsgView = dialog.findViewById(R.id.dialogMessage);
        reviewBodyMsgView.setText(message);
        Button button = dialog.findViewById(R.id.dialogButton);
        button.setText(buttontext);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(!prefs.isGuestMode()) {
                    accountManager.signOut(getState().getEmailId(), noOpHandler);
                }
                SharedPreferences.Editor editor = hostActivity.getSharedPreferences("com.lannotor.dosecast.ReviewState", MODE_PRIVATE).edit();
                editor.putBoolean("dontAskAgain", false);
                editor.putLong("askAfter", 0);
                editor.apply();
                AppUtils.continueToAccountCreation(hostActivity);
            }
        });
        dialog.show();
    }





    /**
     * Dispatches by view id; an id that matches no branch does nothing.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.aboutCard) {
            Intent aboutIntent = new Intent(MoreActivity.this, AboutActivity.class);
            startActivity(aboutIntent);

        }
        else if (view.getId() == R.id.feedbackCard) {
            FileViewerActivity.launch(hostActivity, getString(R.string.feedbackTitle), R.raw.feedbackDocument, true, "");

        }
        else if (view.getId() == R.id.accountCard) {
            Intent intent = new Intent(MoreActivity.this, CareCircleActivity.class);
            // The account page address ends with the account id.
            intent.putExtra("URL", ACCOUNT_URL_BASE + this.getState().getAccountId());
            intent.putExtra("title", getString(R.string.accountTitle));
            hostActivity.startActivity(intent);

        }
        else if (view.getId() == R.id.helpCard) {
            Intent helpIntent = new Intent(MoreActivity.this, HelpSupport.class);
            // Passes fromDashboard as true to HelpSupport whichever way this menu was opened.
            helpIntent.putExtra("fromDashboard",true);
            startActivity(helpIntent);
        }
        else if(view.getId()==R.id.createAccountCard){
            showReviewDialog("Don’t worry – your current data will be saved","Create an account to securely back up your progress and access it across devices.","Continue");
        }
        else if(view.getId()==R.id.emailListCard){
            // Calls equals on getPatientType(), so the type must not be null here; outpatients get
            // the selected patient's formatted name, others an empty string.
            if (prefs.getPatientType().equals(OUT_PATIENT_TYPE)) {
                getState().getDrugList().emailDrugListAsHtml(hostActivity, AppUtils.formatPatientInfo(prefs.getSelectedPatientName()));
            } else {
                getState().getDrugList().emailDrugListAsHtml(hostActivity, "");
            }
        }else if(view.getId()==R.id.shareCard){

            // Branch builds the short link asynchronously; the share chooser opens only from the
            // callback once the link exists.
            final BranchUniversalObject sharingContent = new BranchUniversalObject();
// Then define a set of metadata that describes this content.
            final LinkProperties linkProperties = new LinkProperties()
                    .setFeature(SHARE_TITLE);

            sharingContent.generateShortUrl(MoreActivity.this, linkProperties,  new Branch.BranchLinkCreateListener() {
                @Override
                public void onLinkCreate(String sharedUrl, BranchError error) {
                    // On error the Branch message appears in a short toast and nothing is shared.
                    if (error != null) {
                        String errorMessage = " Share ERROR ---- " + error.getMessage();
                        Toast.makeText(MoreActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    } else {


                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        // The text is the share message, a space, a newline, then the link.
                        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareMessage) + " " + "\n" + sharedUrl);
                        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareSubject));
                        share.setType("text/plain");
                        startActivity(Intent.createChooser(share, MoreActivity.this.getString(R.string.shareChooserTitle)));
                    }
                }
            });
        }else if(view.getId()==R.id.profileCard){
            hostActivity.startActivity(new Intent(hostActivity, ProfileActivity1.class));
        }else if(view.getId()==R.id.settingsCard){
            hostActivity.startActivity(new Intent(hostActivity, SettingsActivity.class));
        }else if(view.getId()==R.id.contactCard){
            // Only the confirm button of this alert runs openContactUs.
            DialogHelper.showTwoButtonAlert(hostActivity, getResources().getString(R.string.contactAlertTitle),
                    getResources().getString(R.string.contactAlertMessage),
                    getResources().getString(R.string.contactAlertConfirm),
                    getResources().getString(R.string.contactAlertCancel)
                    ,() -> openContactUs()
            );
        }else if(view.getId()==R.id.resetReviewCard){

            // resetReviewState runs only if the question is confirmed.
            DialogHelper.showQuestionById(hostActivity, R.string.resetReviewQuestion, () -> resetReviewState());
        }
    }

    /**
     * prefs is created before setupCards, which reads it; afterwards guest mode hides the profile
     * card for both entry modes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityMore);
        prefs = new DoseCastPreferences(this);
        this.showToolbarButton(R.id.backButton);
        setupCards();
        if(prefs.isGuestMode()){
            profileCard.setVisibility(View.GONE);
        }
    }

}
