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

import res.AppResources;

public class MoreActivity extends BaseActivity implements  View.OnClickListener {
    private CardView aboutCard,  accountCard,emailListCard, shareCard, helpCard,createAccountCard, resetReviewCard,profileCard,settingsCard,feedbackCard,contactCard;
    private TextView titleView,descriptionView;
    private CognitoAuthManager accountManager;
    private static final String OUT_PATIENT_TYPE = "OUT_PATIENT";
    private DoseCastPreferences prefs;
    private static final String ACCOUNT_URL_BASE= "https://server.example/app/#/user/";
    private static final String SHARE_TITLE= "Share";

    GenericHandler noOpHandler = new GenericHandler() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure(Exception exception) {

        }
    };

    private void setupCards() {
        accountManager = CognitoAuthManager.getInstance(hostActivity);
        titleView = (TextView) this.findViewById(AppResources.ViewIds.titleText);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(AppResources.StringIds.moreTitle));
        aboutCard = (CardView) this.findViewById(AppResources.ViewIds.aboutCard);
        accountCard = (CardView) this.findViewById(AppResources.ViewIds.accountCard);
        emailListCard = (CardView) this.findViewById(AppResources.ViewIds.emailListCard);
        feedbackCard= (CardView) this.findViewById(AppResources.ViewIds.feedbackCard);
        contactCard= (CardView) this.findViewById(AppResources.ViewIds.contactCard);
        contactCard.setOnClickListener(this);
        shareCard = (CardView) this.findViewById(AppResources.ViewIds.shareCard);
        helpCard = (CardView) this.findViewById(AppResources.ViewIds.helpCard);
        createAccountCard = (CardView) this.findViewById(AppResources.ViewIds.createAccountCard);
        aboutCard.setOnClickListener(this);
        createAccountCard.setOnClickListener(this);
        accountCard.setOnClickListener(this);
        emailListCard.setOnClickListener(this);
        shareCard.setOnClickListener(this);
        helpCard.setOnClickListener(this);
        profileCard= (CardView) this.findViewById(AppResources.ViewIds.profileCard);
        profileCard.setOnClickListener(this);
        resetReviewCard= (CardView) this.findViewById(AppResources.ViewIds.resetReviewCard);
        resetReviewCard.setOnClickListener(this);
        settingsCard= (CardView) this.findViewById(AppResources.ViewIds.settingsCard);
        settingsCard.setOnClickListener(this);

        if(prefs.isGuestMode()){
            feedbackCard.setVisibility(View.VISIBLE);
            createAccountCard.setVisibility(View.VISIBLE);
            feedbackCard.setOnClickListener(this);
        }
        boolean fromDashboard= getIntent().getBooleanExtra("fromDashboard",false);


        TextView scanInstTv = (TextView) this.findViewById(AppResources.ViewIds.instructionText);
        descriptionView=(TextView) this.findViewById(AppResources.ViewIds.descriptionText);
        if(fromDashboard){
            scanInstTv.setText(AppResources.StringIds.dashboardInstruction);
            descriptionView.setText(AppResources.StringIds.dashboardDescription);
            emailListCard.setVisibility(View.GONE);


        }else {
            scanInstTv.setText(AppResources.StringIds.moreInstruction);
            aboutCard.setVisibility(View.GONE);
            profileCard.setVisibility(View.GONE);
            shareCard.setVisibility(View.GONE);
            resetReviewCard.setVisibility(View.GONE);
            settingsCard.setVisibility(View.GONE);
        }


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

    private void openContactUs(){
        Intent intent =new Intent(MoreActivity.this,CareCircleActivity.class);
        intent.putExtra("URL","https://www.company.example/contact-us/");
        intent.putExtra("title", getString(AppResources.StringIds.contactUsTitle));
        hostActivity.startActivity(intent);
    }

    private void resetReviewState() {
        if(!prefs.isGuestMode()) {
            accountManager.signOut(getState().getEmailId(), noOpHandler);
        }
        SharedPreferences.Editor editor = hostActivity.getSharedPreferences("com.lannotor.dosecast.ReviewState", MODE_PRIVATE).edit();
        editor.putBoolean("dontAskAgain", false);
        editor.putLong("askAfter", 0);
        editor.apply();
        AppUtils.logoutToLanding(hostActivity);
    }
    private void showReviewDialog(String title,String message,String buttontext){
        Dialog dialog = new Dialog(this);
        dialog.setContentView(AppResources.LayoutIds.messageDialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView bodyMsgView = (TextView) dialog.findViewById(AppResources.ViewIds.dialogTitle);
        bodyMsgView.setText(title);
        TextView reviewBodyMsgView = (TextView) dialog.findViewById(AppResources.ViewIds.dialogMessage);
        reviewBodyMsgView.setText(message);
        Button button = (Button) dialog.findViewById(AppResources.ViewIds.dialogButton);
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





    @Override
    public void onClick(View view) {

        if (view.getId() == AppResources.ViewIds.aboutCard) {
            Intent aboutIntent = new Intent(MoreActivity.this, AboutActivity.class);
            startActivity(aboutIntent);

        }
        else if (view.getId() == AppResources.ViewIds.feedbackCard) {
            FileViewerActivity.launch(hostActivity, getString(AppResources.StringIds.feedbackTitle), AppResources.RawIds.feedbackDocument, true, "");

        }
        else if (view.getId() == AppResources.ViewIds.accountCard) {
            Intent intent = new Intent(MoreActivity.this, CareCircleActivity.class);
            intent.putExtra("URL", ACCOUNT_URL_BASE + this.getState().getAccountId());
            intent.putExtra("title", getString(AppResources.StringIds.accountTitle));
            hostActivity.startActivity(intent);

        }
        else if (view.getId() == AppResources.ViewIds.helpCard) {
            Intent helpIntent = new Intent(MoreActivity.this, HelpSupport.class);
            helpIntent.putExtra("fromDashboard",true);
            startActivity(helpIntent);
        }
        else if(view.getId()==AppResources.ViewIds.createAccountCard){
            showReviewDialog("Don’t worry – your current data will be saved","Create an account to securely back up your progress and access it across devices.","Continue");
        }
        else if(view.getId()==AppResources.ViewIds.emailListCard){
            if (prefs.getPatientType().equals(OUT_PATIENT_TYPE)) {
                getState().getDrugList().emailDrugListAsHtml(hostActivity, AppUtils.formatPatientInfo(prefs.getSelectedPatientName()));
            } else {
                getState().getDrugList().emailDrugListAsHtml(hostActivity, "");
            }
        }else if(view.getId()==AppResources.ViewIds.shareCard){

            final BranchUniversalObject sharingContent = new BranchUniversalObject();
// Then define a set of metadata that describes this content.
            final LinkProperties linkProperties = new LinkProperties()
                    .setFeature(SHARE_TITLE);

            sharingContent.generateShortUrl(MoreActivity.this, linkProperties,  new Branch.BranchLinkCreateListener() {
                @Override
                public void onLinkCreate(String sharedUrl, BranchError error) {
                    if (error != null) {
                        String errorMessage = " Share ERROR ---- " + error.getMessage();
                        Toast.makeText(MoreActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    } else {


                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_TEXT, getString(AppResources.StringIds.shareMessage) + " " + "\n" + sharedUrl);
                        share.putExtra(Intent.EXTRA_SUBJECT, getString(AppResources.StringIds.shareSubject));
                        share.setType("text/plain");
                        startActivity(Intent.createChooser(share, MoreActivity.this.getString(AppResources.StringIds.shareChooserTitle)));
                    }
                }
            });
        }else if(view.getId()==AppResources.ViewIds.profileCard){
            hostActivity.startActivity(new Intent(hostActivity, ProfileActivity1.class));
        }else if(view.getId()==AppResources.ViewIds.settingsCard){
            hostActivity.startActivity(new Intent(hostActivity, SettingsActivity.class));
        }else if(view.getId()==AppResources.ViewIds.contactCard){
            DialogHelper.showTwoButtonAlert(hostActivity, getResources().getString(AppResources.StringIds.contactAlertTitle),
                    getResources().getString(AppResources.StringIds.contactAlertMessage),
                    getResources().getString(AppResources.StringIds.contactAlertConfirm),
                    getResources().getString(AppResources.StringIds.contactAlertCancel)
                    ,() -> openContactUs()
            );
        }else if(view.getId()==AppResources.ViewIds.resetReviewCard){

            DialogHelper.showQuestionById(hostActivity, AppResources.StringIds.resetReviewQuestion, () -> resetReviewState());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activityMore);
        prefs = new DoseCastPreferences(this);
        this.showToolbarButton(AppResources.ViewIds.backButton);
        setupCards();
        if(prefs.isGuestMode()){
            profileCard.setVisibility(View.GONE);
        }
    }

}
