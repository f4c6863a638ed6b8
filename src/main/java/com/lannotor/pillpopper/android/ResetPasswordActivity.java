/*
 * Finishes a forgotten-password reset. onCreate reads the email extra and wires the save button,
 * whose click validates the code, the password length and the confirmation locally. Only then does
 * resetPassword send the email, code and new password to CognitoAuthManager's
 * confirmForgotPassword. The handler's callbacks drive the rest: success shows a confirmation and
 * then returns to LoginActivity, while failure re-enables saving and shows an error.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.util.CognitoAuthManager;
import com.lannotor.pillpopper.android.view.DialogHelper;

/**
 * Second step of a forgotten password: the user enters the code the sign-in service emailed to
 * the address in the "email" extra and a new password. On success the sign-in screen opens.
 */
public class ResetPasswordActivity extends BaseActivity {
    /**
     * Compared with String.length, so a 7-character password is refused and an 8-character one
     * passes; any other strength rules are left to the service.
     */
    private static final int MIN_PASSWORD_LENGTH = 8;

    private String email;
    private View saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password);
        setupBackButton(R.id.reset_password_back);

        email = getIntent().getStringExtra("email");
        ((TextView) findViewById(R.id.reset_password_message)).setText(
                getString(R.string.reset_password_message_format, email));

        final EditText codeField = findViewById(R.id.reset_password_code);
        final EditText newField = findViewById(R.id.reset_password_new);
        final EditText confirmField = findViewById(R.id.reset_password_confirm);
        saveButton = findViewById(R.id.reset_password_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed but the password is not, so leading or trailing spaces count
                // as password characters and must match in the confirm field.
                String code = codeField.getText().toString().trim();
                String password = newField.getText().toString();
                // The checks run in order and only the first failing one shows its message. For
                // example, an empty code is reported even when the passwords also differ.
                if (code.isEmpty())
                    DialogHelper.showMessageById(activity, R.string.reset_password_code_required);
                else if (password.length() < MIN_PASSWORD_LENGTH)
                    DialogHelper.showMessageById(activity, R.string.reset_password_too_short);
                else if (!password.equals(confirmField.getText().toString()))
                    DialogHelper.showMessageById(activity, R.string.reset_password_mismatch);
                else
                    resetPassword(code, password);
            }
        });
    }

    private void resetPassword(String code, String password) {
        // Disabled so only one request is outstanding; only onFailure turns it back on, because
        // success leaves the screen.
        saveButton.setEnabled(false);
        CognitoAuthManager.getInstance(activity).confirmForgotPassword(email, code, password, new ForgotPasswordHandler() {
            @Override
            public void onSuccess() {
                DialogHelper.showConfirmById(activity, R.string.reset_password_done, new DialogHelper.ConfirmedListener() {
                    @Override
                    public void onConfirmed() {
                        Intent login = new Intent(activity, LoginActivity.class);
                        // The forgot-password screens close; the sign-in screen stays on top.
                        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(login);
                        // This screen closes as well, in case the clear-top flags did not already
                        // remove it from the stack.
                        finish();
                    }
                });
            }

            @Override
            public void getResetCode(ForgotPasswordContinuation continuation) {
                // The code was already sent by the screen before this one.
            }

            @Override
            public void onFailure(Exception exception) {
                saveButton.setEnabled(true);
                // Service errors carry a readable message from the server, which is shown as is;
                // any other exception gets the generic failure text.
                if (exception instanceof AmazonServiceException)
                    DialogHelper.showMessageText(activity, ((AmazonServiceException) exception).getErrorMessage());
                else
                    DialogHelper.showMessageById(activity, R.string.reset_password_failed);
            }
        });
    }
}
