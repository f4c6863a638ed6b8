/*
 * Lets the user change the account password using three fields, each with an eye toggle that
 * switches it between masked and plain text. On submit the inputs are checked locally. A shared
 * progress dialog held in DrugListActivityBase.syncProgressDialog is shown if none is open, and
 * CognitoAuthManager is asked to change the password for the email hash from the launching intent.
 * The result arrives in changePasswordHandler, which closes and clears that shared dialog. It then
 * either confirms and finishes, or shows an error chosen by exception type.
 */
package com.lannotor.pillpopper.android;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerRequests;

import com.lannotor.pillpopper.R;

public class ChangePasswordActivity extends BaseActivity implements OnClickListener {

	/**
	 * The password fields hold the trimmed text from the last validation and are read by the
	 * submit paths. emailHash stays empty when the intent has no extras.
	 */
	private String currentPassword = "", newPassword = "", confirmPassword = "", emailHash = "";
	private EditText currentPasswordField, newPasswordField, confirmPasswordField;
	private Button submitButton;
	private com.lannotor.pillpopper.android.util.CognitoAuthManager userAccountManager;
	private com.lannotor.pillpopper.android.util.DoseCastPreferences accountSettings;
	private ServerRequests accountService;
	private ImageView currentPasswordToggle, newPasswordToggle, confirmPasswordToggle;
	/**
	 * Each flag records whether its field currently shows plain text; all fields start masked.
	 */
	private boolean currentPasswordVisible = false, newPasswordVisible = false, confirmPasswordVisible = false;

	/**
	 * Initialize the view components
	 */
	private void initViews() {
		currentPasswordField = findViewById(R.id.currentPasswordField);
		newPasswordField = findViewById(R.id.newPasswordField);
		confirmPasswordField = findViewById(R.id.confirmPasswordField);
		submitButton = findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);
		currentPasswordToggle = findViewById(R.id.currentPasswordToggle);
		newPasswordToggle = findViewById(R.id.newPasswordToggle);
		confirmPasswordToggle = findViewById(R.id.confirmPasswordToggle);
		currentPasswordToggle.setOnClickListener(this);
		newPasswordToggle.setOnClickListener(this);
		confirmPasswordToggle.setOnClickListener(this);
		TextView TitleView = findViewById(R.id.titleText);
		TitleView.setVisibility(View.VISIBLE);
		TitleView.setText(getString(R.string.changePasswordTitle));
	}

	/**
	 * Validate old password,new password,confirm password
	 * @return true when all inputs are valid
	 */
	private boolean validateInputs() {
		// Values are trimmed before checking, so leading and trailing spaces are not part of the
		// password that is sent.
		currentPassword = currentPasswordField.getText().toString().trim();
		newPassword = newPasswordField.getText().toString().trim();
		confirmPassword = confirmPasswordField.getText().toString().trim();
		// Checks run in order and stop at the first failure, so only one field shows an error at a
		// time. For example, a current password of "abc" fails the 8-character rule and the
		// new-password fields are not checked.
		if(currentPassword.equalsIgnoreCase("")) {
			currentPasswordField.setError(getResources().getString(R.string.currentPasswordRequired));
			return false;
		} else if(currentPassword.length() < 8) {
			currentPasswordField.setError(getResources().getString(R.string.passwordTooShort));
			return false;
		} else if(newPassword.equalsIgnoreCase("")) {
			newPasswordField.setError(getResources().getString(R.string.newPasswordRequired));
			return false;
		} else if(newPassword.length() < 8) {
			newPasswordField.setError(getResources().getString(R.string.passwordTooShort));
			return false;
		} else if((!confirmPassword.equals(newPassword))) {
			confirmPasswordField.setError(getResources().getString(R.string.passwordMismatch));
			return false;
		}
		return true;
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.submitButton) {
			if(validateInputs()) {
				// The dialog is shared across screens through a static field. A new one is made
				// only when none is open, and the handler clears it on both outcomes.
				if (DrugListActivityBase.syncProgressDialog == null) {
					DrugListActivityBase.syncProgressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.pleaseWait));
					DialogHelper.showProgressDialog(DrugListActivityBase.syncProgressDialog);
				}
				userAccountManager.changePassword(emailHash, currentPassword, newPassword, changePasswordHandler);
			}
		} else if(v.getId() == R.id.currentPasswordToggle) {
			if(!currentPasswordVisible) {
				currentPasswordVisible = true;
				currentPasswordToggle.setImageResource(R.drawable.passwordShownIcon);
				currentPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				currentPasswordVisible = false;
				currentPasswordToggle.setImageResource(R.drawable.passwordHiddenIcon);
				currentPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			// Changing the input type can move the cursor, so it is put back after the last
			// character; the two lower toggles do the same.
			currentPasswordField.setSelection(currentPasswordField.length());
		} else if(v.getId() == R.id.newPasswordToggle) {
			if(!newPasswordVisible) {
				newPasswordVisible = true;
				newPasswordToggle.setImageResource(R.drawable.passwordShownIcon);
				newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				newPasswordVisible = false;
				newPasswordToggle.setImageResource(R.drawable.passwordHiddenIcon);
				newPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			newPasswordField.setSelection(newPasswordField.length());
		} else if(v.getId() == R.id.confirmPasswordToggle) {
			if(!confirmPasswordVisible) {
				confirmPasswordVisible = true;
				confirmPasswordToggle.setImageResource(R.drawable.passwordShownIcon);
				confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				confirmPasswordVisible = false;
				confirmPasswordToggle.setImageResource(R.drawable.passwordHiddenIcon);
				confirmPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			confirmPasswordField.setSelection(confirmPasswordField.length());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changePasswordActivity);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			emailHash = extras.getString("EmailHash");
		}
		userAccountManager = com.lannotor.pillpopper.android.util.CognitoAuthManager.getInstance(activity);
		accountSettings = new com.lannotor.pillpopper.android.util.DoseCastPreferences(this);
		accountService = new ServerRequests(activity);
		setupBackButton(R.id.backButton);
		initViews();
	}

	/**
	 * Receives the outcome of CognitoAuthManager.changePassword started in onClick.
	 */
	GenericHandler changePasswordHandler = new GenericHandler() {

		@Override
		public void onSuccess() {
			accountService.dismissProgressDialog();
			DialogHelper.cancelDialog(DrugListActivityBase.syncProgressDialog);
			DrugListActivityBase.syncProgressDialog = null;
			// The screen closes only after the user confirms the success message.
			DialogHelper.showConfirmDialog(activity, getResources().getString(R.string.passwordChangedMessage), new DialogHelper.ConfirmedListener() {
				@Override
				public void onConfirmed() {
					finish();
				}
			});
		}

		@Override
		public void onFailure(Exception e) {
			// Both dismissals are needed because the dialog opened in onClick is held by
			// DrugListActivityBase.syncProgressDialog, not by accountService.
			accountService.dismissProgressDialog();
			DialogHelper.cancelDialog(DrugListActivityBase.syncProgressDialog);
			DrugListActivityBase.syncProgressDialog = null;
			// A wrong current password gets the app's own message, and other service errors show
			// the server's message text. A NotAuthorizedException with any other text falls to the
			// service-error branch, since it is an AmazonServiceException. An exception of none of
			// these types closes the dialog but shows nothing.
			if (e instanceof NotAuthorizedException && (((NotAuthorizedException) e).getErrorMessage().contains("Incorrect username or password")
					|| ((NotAuthorizedException) e).getErrorMessage().equalsIgnoreCase("Incorrect username or password."))) {
				DialogHelper.showAlertText(activity, getResources().getString(R.string.incorrectPasswordMessage));
			} else if (e instanceof AmazonServiceException) {
				DialogHelper.showAlertText(activity, ((AmazonServiceException) e).getErrorMessage());
			} else if (e instanceof CognitoNotAuthorizedException) {
				DialogHelper.showAlertText(activity, ((CognitoNotAuthorizedException) e).getLocalizedMessage());
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// Resets accountService's own progress dialog when the screen is hidden.
		accountService.resetProgressDialog();
	}

	/**
	 * Changes the password through the app server instead, sending the confirm field as the new
	 * password along with the account id. The screen closes after the user confirms the server's
	 * message, and a failure shows nothing.
	 */
	private void submitAccountChange() {
		accountService.changePassword(activity, emailHash, currentPassword, confirmPassword, getState().getAccountId(), new ServerRequests.RegistrationCallback() {
			@Override public void onSuccess(String message) {
				DialogHelper.showConfirmDialog(activity, message, new DialogHelper.ConfirmedListener() {
					@Override
					public void onConfirmed() {
						finish();
					}
				});
			}

			@Override public void onFailure() {
			}
		});
	}
}
