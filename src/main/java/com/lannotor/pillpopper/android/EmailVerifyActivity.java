/*
 * Confirms a new sign-up with the emailed code, then hands off to LoginActivity.signIn. The submit
 * listener trims the code, rejects an empty one, disables the button and calls confirmSignUp. On
 * success it signs in with the password and profile carried in the extras, so the server creates
 * the account; on failure it shows the service's error. The resend link asks CognitoAuthManager
 * for a new code for the same email, and both flows report errors through showFailure.
 */
package com.lannotor.pillpopper.android;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.util.CognitoAuthManager;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.model.LoginResponse;

/**
 * Last step of sign-up: the user enters the code the sign-in service emailed. The confirmed user
 * is signed in with the password from sign-up and the server creates the account from the
 * profile entered there (extras EMAIL, PASSWORD, FIRST_NAME, USER_DETAILS).
 */
public class EmailVerifyActivity extends BaseActivity {
    private String email;
    private View submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_verify);
        setupBackButton(R.id.email_verify_back);

        email = getIntent().getStringExtra("EMAIL");
        final String password = getIntent().getStringExtra("PASSWORD");
        // Null when the screen was started without this extra; signIn then reads the profile from
        // the sign-in service instead of creating the account from it.
        final LoginResponse profile = (LoginResponse) getIntent().getSerializableExtra("USER_DETAILS");
        ((TextView) findViewById(R.id.email_verify_message)).setText(getString(R.string.email_verify_message_format,
                getIntent().getStringExtra("FIRST_NAME"), email));

        final EditText codeField = findViewById(R.id.email_verify_code);
        submitButton = findViewById(R.id.email_verify_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeField.getText().toString().trim();
                if (code.isEmpty()) {
                    DialogHelper.showMessageById(activity, R.string.email_verify_code_required);
                    return;
                }
                // Disabled while the confirmation is pending, so a second tap can't send the code
                // again; both callbacks turn it back on.
                submitButton.setEnabled(false);
                CognitoAuthManager.getInstance(activity).confirmSignUp(email, code, new GenericHandler() {
                    @Override
                    public void onSuccess() {
                        submitButton.setEnabled(true);
                        // A non-null profile makes signIn ask the server to create the account
                        // ("true") rather than only look one up.
                        LoginActivity.signIn(activity, email, password, profile);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        submitButton.setEnabled(true);
                        showFailure(exception);
                    }
                });
            }
        });

        findViewById(R.id.email_verify_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the email from the extras, not anything typed here; success only tells the
                // user that a new code was sent.
                CognitoAuthManager.getInstance(activity).requestAttributeVerification(email, new VerificationHandler() {
                    @Override
                    public void onSuccess(CognitoUserCodeDeliveryDetails details) {
                        DialogHelper.showMessageById(activity, R.string.email_verify_resent);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        showFailure(exception);
                    }
                });
            }
        });
    }

    private void showFailure(Exception exception) {
        // Service errors carry their own message, which is shown as is; any other exception gets
        // the generic failure text.
        if (exception instanceof AmazonServiceException)
            DialogHelper.showMessageText(activity, ((AmazonServiceException) exception).getErrorMessage());
        else
            DialogHelper.showMessageById(activity, R.string.email_verify_failed);
    }
}
