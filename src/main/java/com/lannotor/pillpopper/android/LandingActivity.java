/*
 * Shows the first screen of the app, with links to log in, sign up or register, a greeting that
 * depends on the time of day, and info icons that explain each choice. onCreate sets the layout
 * and then calls bindViews, which wires the three links to onClick and each icon to its own help
 * dialog built by showInfoDialog. onResume refreshes the greeting every time the screen comes
 * back. Sign-up and registration are refused while an email is stored in DoseCastPreferences, and
 * login and registration pass on the notification-bar extra this activity was started with.
 */
package com.lannotor.pillpopper.android;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import java.util.Calendar;

import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.R;

public class LandingActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView signupText, loginText, registerText, greetingText;

	/**
	 * Must run after setContentView, because every view is looked up in the landing layout. The
	 * three links share this activity's onClick, while each info icon gets its own lambda.
	 */
	private void bindViews() {
		loginText = findViewById(R.id.loginLink);
		loginText.setOnClickListener(this);
		signupText = findViewById(R.id.signupLink);
		greetingText = findViewById(R.id.greetingText);
		signupText.setOnClickListener(this);
		registerText = findViewById(R.id.registerLink);
		registerText.setOnClickListener(this);


        ImageView ivSignIn = findViewById(R.id.signInInfoIcon);
        ImageView ivSignUp = findViewById(R.id.signUpInfoIcon);
        ImageView ivGuest  = findViewById(R.id.guestInfoIcon);

        ivSignIn.setOnClickListener(v -> showSignInHelp(v));
        ivSignUp.setOnClickListener(v -> showSignUpHelp(v));
        ivGuest.setOnClickListener(v -> showGuestHelp(v));

        // Tooltips for the info icons
        TooltipCompat.setTooltipText(ivSignIn, "Restore your meds and dose history to this device.");
        TooltipCompat.setTooltipText(ivSignUp, "Turn on secure backup and recovery across devices.");
        TooltipCompat.setTooltipText(ivGuest,  "Try features without sharing personal info; Old users can access their previous data");


    }



	@Override
	public void onClick(View v) {
		// Picks the next screen from the clicked view's id. The notification-bar extra read from
		// the incoming intent is passed on unchanged, so it reaches LoginActivity or
		// RegistrationActivity as null when this screen was started without it.
		int id = v.getId();
		if (id == R.id.loginLink) {
			String strNotificationBar;
			Intent i = new Intent(thisActivity,
					LoginActivity.class);
			strNotificationBar = getIntent()
					.getStringExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE");
			i.putExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE",
					strNotificationBar);
			startActivity(i);
		} else if (id == R.id.signupLink) {
			// A non-empty email after trimming means an account already exists on this device, so
			// the alert is shown instead of opening SignupActivity. A value of only spaces counts
			// as no email.
			String strEmailId = new DoseCastPreferences(thisActivity).getUserEmailId().trim();
			if(!strEmailId.equalsIgnoreCase("")) {
				DialogHelper.showAlertText(thisActivity,"You are already Register on this device with "+strEmailId+". Please use the same email address to continue.");
			}else {
				Intent loginintent = new Intent(thisActivity,
						SignupActivity.class);
				startActivity(loginintent);
			}
		} else if (id == R.id.registerLink) {
			// Same stored-email check as sign-up, with a different alert text. When no email is
			// stored, RegistrationActivity also receives the notification-bar extra.
			String strEmailId1 = new DoseCastPreferences(thisActivity).getUserEmailId().trim();
			if(!strEmailId1.equalsIgnoreCase("")) {
				DialogHelper.showAlertText(thisActivity,"You are already logged in on this device with "+strEmailId1+". Please use the same email address to continue.");
			}else {
				Intent registerIntent = new Intent(thisActivity,
						RegistrationActivity.class);
				String str = getIntent()
						.getStringExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE");
				registerIntent.putExtra(
						"com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE", str);
				startActivity(registerIntent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landing);
		bindViews();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Computed on every resume, so the greeting updates when the screen comes back after a
		// boundary has passed. HOUR_OF_DAY runs 0–23: 0–11 picks morning, 12–16 afternoon and
		// 17–23 evening. For example, 16:59 gives afternoon and 17:00 gives evening, and the
		// chosen word fills greetingFormat.
		Calendar c = Calendar.getInstance();
		 int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
        if (timeOfDay < 12) {
            greetingText.setText(String.format(getResources().getString(R.string.greetingFormat), getResources().getString(R.string.morning)));
        } else if (timeOfDay < 17) {
            greetingText.setText(String.format(getResources().getString(R.string.greetingFormat), getResources().getString(R.string.afternoon)));
        } else {
            greetingText.setText(String.format(getResources().getString(R.string.greetingFormat), getResources().getString(R.string.evening)));
        }
	}


    private void showSignInHelp(View v) {
        showInfoDialog("About signing in",
                "Existing users can recover data and sync across devices.",
                "Close");
    }

    private void showSignUpHelp(View v) {
        showInfoDialog("Why create account?",
                "Creating an account helps secure your data and prevent loss.\n\n"
                        + "Signing up gives you peace of mind by protecting your information "
                        + "from accidental deletion or loss.",
                "Close");
    }

    private void showGuestHelp(View v) {
        showInfoDialog("What happens as a Guest?",
                "Your medication list and dose history are saved only on this device.\n\n"
                        + "To prevent losing your data during phone changes, OS upgrades, or app updates, "
                        + "create a free account to enable secure cloud backup.\n\n"
                        + "For returning users: This also links and protects your existing subscription. It's free.",
                "Close");
    }

    /**
     * Builds a new Dialog on each call from the infoDialog layout. The transparent window
     * background lets the layout's own background show instead of the default dialog frame, and
     * the single button only dismisses the dialog.
     */
    private void showInfoDialog(String title, String msg, String btnText) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.infoDialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Fill the dialog's title and message
        ((TextView) dialog.findViewById(R.id.dialogTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialogMessage)).setText(msg);

        Button btnClose = dialog.findViewById(R.id.dialogButton);
        btnClose.setText(btnText);
        btnClose.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

}
