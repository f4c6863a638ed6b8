/*
 * Asks for an account email, checks it, and starts the AWS Cognito forgot-password request.
 * onCreate builds the request helper and the auth manager, binds the views, and fills the field
 * from the "EMAIL" extra. A tap on submit runs validateEmail, shows a shared progress dialog, and
 * calls forgotPassword with resetHandler. Each handler callback closes that dialog and then either
 * shows an alert or opens ResetPasswordActivity with the email. onStop resets the helper's own
 * progress dialog.
 */
package com.lannotor.pillpopper.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.lannotor.pillpopper.android.util.CognitoAuthManager;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerRequests;

import com.lannotor.pillpopper.R;

/**
 * 
 * Activity to reset the password
 * 
 */
public class ForgotPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private String email = "", lastEmail = "";
	// Data Members
	private EditText emailField;
	private Button submitButton;
	private CognitoAuthManager accountManager;
	private ServerRequests serviceClient;

	// Validates the entered email

	private boolean validateEmail() {
		// Stores the trimmed text in the email field, which onClick sends and getResetCode
		// forwards, so this must run before the request is made.
		email = emailField.getText().toString().trim();
		lastEmail = emailField.getText().toString().trim();
		// Check email entered or not
		if (email.equalsIgnoreCase("")) {
			emailField.setError(getResources().getString(
					R.string.emailRequired));
			return false;
		}
		// Check email validation
		else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

			emailField.setError(getResources().getString(
					R.string.emailInvalid));
			return false;

		}
		return true;
	}

	// Looks up the views and sets the click listener
	private void bindViews() {

		emailField = findViewById(R.id.forgotPasswordEmail);
		submitButton = findViewById(R.id.forgotPasswordSubmit);
		submitButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Only the submit button is handled; any other view that is routed here is ignored.
		if ((view.getId() == R.id.forgotPasswordSubmit)) {
			if (validateEmail()) {
				// The dialog lives in a static field on DrugListActivityBase and is created only
				// when none exists, so repeated taps don't stack dialogs. Each handler callback
				// below closes it and clears the field before doing anything else.
				if (DrugListActivityBase.syncProgressDialog == null) {
					DrugListActivityBase.syncProgressDialog = ProgressDialog
							.show(
									this.hostActivity,
									"",
									this.hostActivity
											.getString(R.string.pleaseWait));
					DialogHelper
							.showProgressDialog(DrugListActivityBase.syncProgressDialog);
				}

				// Sends the validated, trimmed email. The outcome arrives asynchronously in one of
				// resetHandler's callbacks.
				accountManager.forgotPassword(email, resetHandler);
			}
		}

	}

	/**
	 * For forgot password from cognito
	 */
	ForgotPasswordHandler resetHandler = new ForgotPasswordHandler() {
		@Override
		public void onSuccess() {
			serviceClient.dismissProgressDialog();
			DialogHelper.cancelDialog(DrugListActivityBase.syncProgressDialog);
			DrugListActivityBase.syncProgressDialog = null;
		}

		@Override
		public void onFailure(final Exception exception) {
			serviceClient.dismissProgressDialog();
			DialogHelper.cancelDialog(DrugListActivityBase.syncProgressDialog);
			DrugListActivityBase.syncProgressDialog = null;
			// A user-not-found error is sorted by matching its message text against three resource
			// strings, in order. The first and third matches both show userNotFoundAlert, and a
			// message matching none of them gets the generic forgotPasswordFailed alert.
			if ((exception instanceof UserNotFoundException)) {
				UserNotFoundException userNotFoundException = (UserNotFoundException) exception;
				if (userNotFoundException.getErrorMessage().contains(
						getString(R.string.userNotFoundMatch))) {

					DialogHelper.showAlertText(hostActivity,
							getString(R.string.userNotFoundAlert));
				}

				else if (userNotFoundException.getErrorMessage().contains(
						getString(R.string.forgotPasswordErrorMatch))) {

					DialogHelper.showAlertText(hostActivity,
							getString(R.string.forgotPasswordErrorAlert));

				} else if (userNotFoundException.getErrorMessage().contains(
						getString(R.string.userMissingMatch))) {
					DialogHelper.showAlertText(hostActivity,
							getString(R.string.userNotFoundAlert));
				} else {
					DialogHelper.showAlertText(hostActivity, getResources()
							.getString(R.string.forgotPasswordFailed));
				}

			} else if ((exception instanceof AmazonServiceException)) {

				DialogHelper.showAlertText(hostActivity,
						((AmazonServiceException) exception).getErrorMessage());

			} else if ((exception.getCause() != null
					&& exception.getCause().getMessage() != null
					&& exception.getCause().getMessage().toString()
							.contains("java.net.UnknownHostException"))
					|| (exception.getMessage() != null
							&& exception.getMessage().contains(
									"Unable to execute HTTP request"))) {
				DialogHelper.showAlertText(hostActivity, getResources()
						.getString(R.string.serverErrorMessage));

			} else {
				DialogHelper.showAlertText(hostActivity, exception.getMessage());
			}
		}

		@Override
		public void getResetCode(
				final ForgotPasswordContinuation forgotPasswordContinuation) {
			serviceClient.dismissProgressDialog();
			DialogHelper.cancelDialog(DrugListActivityBase.syncProgressDialog);
			DrugListActivityBase.syncProgressDialog = null;
			// Reaching this callback means a reset code was requested. The next screen gets only
			// the email, under the lowercase "email" key.
			Intent i = new Intent(hostActivity, ResetPasswordActivity.class);
			i.putExtra("email", email);
			startActivity(i);
		}
	};

	// Framework
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityForgotPassword);
		serviceClient = new ServerRequests(hostActivity);
		accountManager = CognitoAuthManager.getInstance(hostActivity);
		initToolbar(R.id.toolbar);
		bindViews();
		// Fills the field from the caller's "EMAIL" extra. If that extra is absent, email stays
		// null until validateEmail reads the field again.
		email = getIntent().getStringExtra("EMAIL");
		emailField.setText(email);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clears the helper's progress dialog so it does not outlive a screen that is no longer
		// visible.
		serviceClient.resetProgressDialog();
	}

}
