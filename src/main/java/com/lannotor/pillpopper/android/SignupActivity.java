/*
 * Runs a two-step account sign-up screen: the first layout collects name, birth date, phone, zip
 * code and the two consent check boxes, and the second collects email and password before the user
 * is registered with Cognito. onClick handles every tap by view id. The validators copy trimmed
 * form text into fields that the sign-up call and the SignUpHandler read later, so validation must
 * run before signUp. A static progress dialog on DrugListActivityBase is shown before signUp and
 * dismissed in both handler callbacks. On success the user moves to email verification; the
 * on-screen back button and system back both step from the second layout to the first, or close
 * the screen.
 */
package com.lannotor.pillpopper.android;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;
import com.amazonaws.services.cognitoidentityprovider.model.UserLambdaValidationException;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.CognitoAuthManager;
import com.lannotor.pillpopper.android.util.DeviceIdentity;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.networkUtilities.NetworkUtils;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.model.CountryCodeModel;
import com.lannotor.pillpopper.model.LoginResponse;
import com.lannotor.pillpopper.R;
import app.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Signup screen
 */
public class SignupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The two steps of the form: onClick and the back callback keep exactly one of these visible,
     * and the back logic reads their visibility to decide whether to step back or finish.
     */
    ConstraintLayout formLayout,confirmLayout;
    Button nextButton;
    ProgressDialog progressDialog;
    private CheckBox tosCheckBox, privacyCheckBox;
    ProgressDialog signupProgressDialog = null;
    private ServerRequests sessionHelper;
    private int firstModeFlag = 4;
    private int secondModeFlag = 4;
    /**
     * Filled by validateProfile and validateCredentials from the trimmed field text and read
     * afterwards by onClick and signUpHandler; countryCode starts at "+1" but validateProfile
     * overwrites it from countryCodeView.
     */
    private String firstName = "", lastName = "", dob = "", birthdate = "", countryCode = "+1", phone = "",
            zipCode = "", gender = "", email = "", password = "", confirmPassword = "";
    private String firstNameCopy = "", lastNameCopy = "", dobCopy = "", emptyCopy = "", phoneCopy = "",
            zipCopy = "", genderCopy = "", emailHash = "", passwordCopy = "", confirmCopy = "";
    private String cachedFirstName = "", cachedLastName = "", cachedDob = "", cachedPhone = "",
            cachedZip = "", cachedGender = "", cachedEmail = "", cachedPassword = "", cachedConfirm = "", cachedCountry = "";

    private String cachedExtra = "", cachedPhoneCode = "";
    private String cachedHash = "", cachedToken = "", cachedUser = "", cachedState = "";

    private String cachedNote = "";
    private EditText firstNameField, lastNameField, dobField, phoneField, zipField, emailField,
            passwordField, confirmPasswordField, spareFieldOne, spareFieldTwo,
            extraField;

    private TextView countryCodeView;
    private CognitoAuthManager cognitoHelper;
    private Button signupButton;
    private Dialog dialog;
    private List<CountryCodeModel> countries;
    private DoseCastPreferences preferences;
    private ImageView passwordToggle, confirmPasswordToggle;

    private TextView termsLink;

    boolean passwordVisible = false;
    boolean confirmPasswordVisible = false;

    /**
     * Last date chosen in the picker; used to reopen the picker on that date instead of today.
     */
    private Date selectedDob;
    private ImageView backButton;
    /**
     * Display format for the birth date field, so picking 5 March 1990 writes "03/05/1990" into
     * dobField.
     */
    public static final String DATE_PATTERN = "MM/dd/yyyy";
    SimpleDateFormat isoDateFormat;
    SimpleDateFormat displayDateFormat;
    Calendar calendar;
    /**
     * Rebuilt by setupDatePicker each time it opens, because its start date is taken from calendar
     * only when it is constructed.
     */
    DatePickerDialog dobPicker;

    /**
     * Sets the flag that onClick reads to decide whether the next tap shows or hides, and switches
     * the field to visible-password input so the characters appear.
     */
    private void showConfirmPassword() {
        confirmPasswordVisible = true;
        confirmPasswordToggle.setImageResource(R.drawable.passwordShown);
        confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    private void showPassword() {
        passwordVisible = true;
        passwordToggle.setImageResource(R.drawable.passwordShown);
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    /**
     * Builds the consent text "Accept Terms of Service and Privacy Policy." with two tappable
     * links and a black " and ". Each link opens FileViewerActivity with a different raw file
     * depending on whether the group membership shares data, and passes the TOS addenda text
     * along. The span offsets depend on the exact string lengths, so changing any literal means
     * changing the offsets.
     */
    private void applyTermsSpans(final TextView termsText) {
        final boolean shouldUseGroup = getState().getGroupMembership().isDataSharing();
        final String groupName = getState().getGroupMembership().getTosAddenda();

        SpannableStringBuilder acceptTermsCustomSpan = new SpannableStringBuilder("Accept ");
        acceptTermsCustomSpan.append("Terms of Service");
        // "Accept " is 7 chars and "Terms of Service" is 16, so length 23 minus 16 gives the span
        // 7 to 23.
        acceptTermsCustomSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                FileViewerActivity.launch(
                        SignupActivity.this.activity,
                        SignupActivity.this.getString(R.string.termsTitle),
                        shouldUseGroup ? R.raw.termsDataSharing : R.raw.termsDefault,
                        true,
                        groupName
                );
            }
        }, acceptTermsCustomSpan.length() - 16, acceptTermsCustomSpan.length(), 0);

        acceptTermsCustomSpan.append(" and ");
        // After " and " the length is 28, so this colours characters 23 to 28, just the joining
        // word and its spaces.
        acceptTermsCustomSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 23, acceptTermsCustomSpan.length(), 0);
        acceptTermsCustomSpan.append("Privacy Policy.");

        acceptTermsCustomSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                FileViewerActivity.launch(
                        SignupActivity.this.activity,
                        SignupActivity.this.getString(R.string.privacyTitle),
                        shouldUseGroup ? R.raw.privacyDataSharing : R.raw.privacyDefault,
                        true,
                        groupName
                );
            }
        }, acceptTermsCustomSpan.length() - 15, acceptTermsCustomSpan.length(), 0);

        // Without LinkMovementMethod the ClickableSpans would not receive taps; the transparent
        // highlight below hides the tap highlight on the link.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setText(acceptTermsCustomSpan, TextView.BufferType.SPANNABLE);
        termsText.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Counterpart of showConfirmPassword: clears the flag and returns the field to masked password
     * input.
     */
    private void hideConfirmPassword() {
        confirmPasswordVisible = false;
        confirmPasswordToggle.setImageResource(R.drawable.passwordHidden);
        confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    private void hidePassword() {
        passwordVisible = false;
        passwordToggle.setImageResource(R.drawable.passwordHidden);
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    private String unusedNote = "";
    // Sign-up handler responds to final sign-up result
    SignUpHandler signUpHandler = new SignUpHandler() {
        // Builds a LoginResponse from the values the validators stored, with the Cognito user sub
        // as username and an empty DoDId, closes both progress dialogs and opens
        // EmailVerifyActivity with the email, password, first name and that response. This
        // activity is not finished, so it stays on the back stack.
        @Override
        public void onSuccess(final CognitoUser cognitoUser, SignUpResult signUpResult) {
            LoginResponse loginResponse = new LoginResponse();
            loginResponse.setEmailId(email);
            loginResponse.setEmailIdHash(emailHash);
            loginResponse.setPassword(password);
            loginResponse.setFirstName(firstName);
            loginResponse.setLastName(lastName);
            loginResponse.setGender(gender);
            loginResponse.setDob(dob);
            loginResponse.setCountryCode(countryCode);
            loginResponse.setMobile(phone);
            loginResponse.setZipCode(zipCode);
            loginResponse.setDoDId("");
            loginResponse.setCognitoUsername(signUpResult.getUserSub());

            // The isDestroyed check keeps the dismiss from running against a dialog whose activity
            // has gone away.
            if (!isDestroyed() && DrugListActivityBase.syncProgressDialog != null && DrugListActivityBase.syncProgressDialog.isShowing()) {
                DrugListActivityBase.syncProgressDialog.dismiss();
            }
            sessionHelper.dismissProgressDialog();

            Intent emailConfirmationIntent = new Intent(SignupActivity.this.activity, EmailVerifyActivity.class);
            emailConfirmationIntent.putExtra("EMAIL", email);
            emailConfirmationIntent.putExtra("PASSWORD", password);
            emailConfirmationIntent.putExtra("FIRST_NAME", firstName);
            emailConfirmationIntent.putExtra("USER_DETAILS", loginResponse);
            emailConfirmationIntent.putExtra("isFromRegistration", true);
            startActivity(emailConfirmationIntent);
        }

        // Opens LandingActivity as a new task, clearing every activity under it, then finishes
        // this one; used only after a rejection by the sign-up validation trigger.
        private void navigateToLanding(){
            Intent intent = new Intent(activity, LandingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("FromSplash",true);
            startActivity(intent);
            finish();
        }

        @Override
        public void onFailure(final Exception exception) {
            exception.printStackTrace();
            sessionHelper.dismissProgressDialog();
            if (!isDestroyed() && DrugListActivityBase.syncProgressDialog != null && DrugListActivityBase.syncProgressDialog.isShowing()) {
                DrugListActivityBase.syncProgressDialog.dismiss();
            }

            // Sign-up failed, check exception for the cause
            if (exception instanceof NotAuthorizedException) {
                NotAuthorizedException notAuthorizedException = (NotAuthorizedException) exception;
                String message = notAuthorizedException.getErrorMessage();
                DialogHelper.showAlertText(activity, message);
            } else if (exception instanceof UserLambdaValidationException) {
                DialogHelper.showAlert(activity, getString(R.string.signupRejected), ()->navigateToLanding());

            } else if (exception instanceof AmazonServiceException) {
                AmazonServiceException amazonServiceException = (AmazonServiceException) exception;
                String message = amazonServiceException.getErrorMessage();
                DialogHelper.showAlertText(activity, message);
            } else if ((exception.getCause() == null || exception.getCause().getMessage() == null
                    || !exception.getCause().getMessage().contains("java.net.UnknownHostException"))
                    && (exception.getMessage() == null || !exception.getMessage().contains("Unable to execute HTTP request"))) {
                DialogHelper.showAlertText(activity, getString(R.string.errorPrefix) + exception.getMessage());
            } else {
                // Network issue
                DialogHelper.showAlertText(activity,getResources().getString(R.string.networkError));
            }

        }
    };

    /**
     * Captures email, password and confirmation, then checks in order: network available, email
     * present, email format, password present, password at least 8 chars, and, when
     * checkConfirmation is true, an exact match with the confirmation. The first failure focuses
     * its field, shows one alert and returns false. Length is measured after trimming, so "
     * Abc1234 " counts as 7 and fails.
     */
    private boolean validateCredentials(boolean checkConfirmation) {
        email = emailField.getText().toString().toLowerCase().trim();
        password = passwordField.getText().toString().trim();
        confirmPassword = confirmPasswordField.getText().toString().trim();

        emailHash = emailField.getText().toString().toLowerCase().trim();
        passwordCopy = passwordField.getText().toString().trim();

        // The network check comes before any field check, so with no connection no field errors
        // are shown.
        if (NetworkUtils.isNetworkAvailable(activity, false) == false) {
            DialogHelper.showMessageById(activity, R.string.networkError);
            return false;
        }
        if (email.equalsIgnoreCase("")) {
            emailField.requestFocus();
            DialogHelper.showAlertText(this, getString(R.string.emailEmpty));
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.requestFocus();
            DialogHelper.showAlertText(this, getString(R.string.emailInvalid));
            return false;
        }               else if (password.equalsIgnoreCase("")) {
            passwordField.requestFocus();
            DialogHelper.showAlertText(this, getString(R.string.passwordEmpty));
            return false;
        } else if (password.length() < 8) {
            passwordField.requestFocus();
            DialogHelper.showAlertText(this, getString(R.string.passwordTooShort));
            return false;
        } else if (checkConfirmation && !confirmPassword.equals(password)) {
            confirmPasswordField.requestFocus();
            DialogHelper.showAlertText(this, getString(R.string.passwordMismatch));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Captures the profile fields and checks first name, last name, then the phone rules, and only
     * then the two consent boxes. A phone is accepted when both phone and country code are empty,
     * or when the phone fully matches the platform phone pattern and has at least 10 characters;
     * "555-123-4567" has 12 and passes. A country code with an empty phone falls to the
     * invalid-phone alert, since an empty string is shorter than 10.
     */
    private boolean validateProfile() {
        firstName = firstNameField.getText().toString().trim();
        lastName = lastNameField.getText().toString().trim();
        dob = dobField.getText().toString().trim();
        phone = phoneField.getText().toString().trim();
        countryCode = countryCodeView.getText().toString().trim();

        zipCode = zipField.getText().toString().trim();

        firstNameCopy = firstNameField.getText().toString().trim();
        lastNameCopy = lastNameField.getText().toString().trim();
        dobCopy = dobField.getText().toString().trim();
        phoneCopy = phoneField.getText().toString().trim();
        zipCopy = zipField.getText().toString().trim();

        if (firstName.equalsIgnoreCase("")) {
            firstNameField.requestFocus();
            DialogHelper.showAlertText(this, getString(R.string.firstNameEmpty));
            return false;
        } else if (lastName.equalsIgnoreCase("")) {
            lastNameField.requestFocus();
            DialogHelper.showAlertText(this, getString(R.string.lastNameEmpty));
            return false;
        }
                else if (countryCodeView.getText().toString().trim().equalsIgnoreCase("") && !phone.equalsIgnoreCase("")) {
            DialogHelper.showAlertText(this, getString(R.string.countryCodeMissing));
            return false;
        } else if ((countryCodeView.getText().toString().trim().equalsIgnoreCase("") && phone.equalsIgnoreCase("")) ||
                (isValidPhone(phone) && (phone.length() >= 10))) {
            // Consent is checked only once the phone passes, so a bad phone is reported before
            // unticked boxes.
            if (privacyCheckBox.isChecked() && tosCheckBox.isChecked()) {
                return true;
            } else {
                DialogHelper.showAlertText(this, getString(R.string.termsNotAccepted));
                return false;
            }
        } else {
            phoneField.requestFocus();
            DialogHelper.showAlertText(this, getString(R.string.phoneInvalid));
            return false;
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.nextButton) {
            // Clicks are blocked while validating and re-enabled only on failure or when stepping
            // back, so a double tap cannot run the switch twice.
            nextButton.setClickable(false);
            if (validateProfile()) {
                // Converts the US-format display date into the birthdate string later sent as a
                // user attribute.
                birthdate = DateUtils.parseUsDate(dob);
                formLayout.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.VISIBLE);
            } else {
                nextButton.setClickable(true);
                nextButton.setAlpha(1);
            }
        } else if (view.getId() == R.id.signupButton) {
            // The progress dialog checked here is a separate instance field; the dialog that
            // signUp uses is the static one created just below.
            if (!validateCredentials(true)) {
                if (!isDestroyed() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return;
            }
            DrugListActivityBase.syncProgressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.progressMessage));


            // Attributes are queued on cognitoHelper before signUp sends them; middle_name carries
            // the device hardware id, locale carries the dial code and zoneinfo carries the zip
            // code.
            cognitoHelper.addUserAttribute("given_name", firstName);
            cognitoHelper.addUserAttribute("middle_name", DeviceIdentity.getHardwareId(activity));
            cognitoHelper.addUserAttribute("family_name", lastName);
            // The dial code is joined with the digits of the number, for example "+1" and
            // "555-123-4567" give "+15551234567".
            cognitoHelper.addUserAttribute("phone_number", countryCodeView.getText().toString().trim() + phone.replaceAll("[^0-9]", ""));
            cognitoHelper.addUserAttribute("locale", countryCodeView.getText().toString().trim());
            cognitoHelper.addUserAttribute("email", email);
            cognitoHelper.addUserAttribute("birthdate", birthdate);
            cognitoHelper.addUserAttribute("zoneinfo", zipCode);

            // The app state is reset just before the sign-up request is sent.
            activity.getAppContext().resetState();

            // Runs asynchronously; the result arrives in signUpHandler, which closes the dialog
            // shown above.
            cognitoHelper.signUp(email, password, signUpHandler);
        } else if (view.getId() == R.id.dobField) {
            // setupDatePicker reads its start date from calendar, so the calendar is moved to the
            // earlier pick first.
            if (selectedDob != null) {
                calendar.setTime(selectedDob);
            }
            setupDatePicker();
            // Only allow birth dates of users who are at least 18
            Calendar maxDate = Calendar.getInstance();
            maxDate.add(Calendar.YEAR, -18);
            // Computed at each opening, so the limit is always 18 years before the current moment.
            dobPicker.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
            dobPicker.show();

        } else if (view.getId() == R.id.passwordToggle) {
            if (!passwordVisible) {
                showPassword();
            } else {
                hidePassword();
            }
            // Changing the input type is followed by moving the cursor back to the end of the
            // text.
            passwordField.setSelection(passwordField.length());
        } else if (view.getId() == R.id.confirmPasswordToggle) {
            if (!confirmPasswordVisible) {
                showConfirmPassword();
            } else {
                hideConfirmPassword();
            }
            confirmPasswordField.setSelection(confirmPasswordField.length());
        } else if (view.getId() == R.id.infoButton) {
            // The confirm listener is empty, so confirming only closes the dialog.
            DialogHelper.showConfirmById(activity, R.string.infoMessage, new DialogHelper.ConfirmedListener() {
                @Override
                public void onConfirmed() {

                }
            });
        } else if (view.getId() == R.id.countryCodeView) {
            // Passes the state's current code so the picker can show it; onResume later copies the
            // state's code into countryCodeView, so whatever the state holds on return is
            // displayed.
            Intent intent = new Intent(getActivityContext(), CountryCodeActivity.class);
            intent.putExtra("selected_countryCode", getState().getCountryCode());
            activity.startActivity(intent);
        } else if (view.getId() == R.id.backButton) {
            // Clears the stored country code on every back action, so returning to this screen
            // shows an empty code until one is picked again. This branch repeats the back callback
            // in onCreate, and the two must be kept in step.
            getState().setCountryCode("",getAppContext());
            // Get the currently shown layout
            if (formLayout.getVisibility() == View.VISIBLE) {
                finish();
            } else if (confirmLayout.getVisibility() == View.VISIBLE) {
                formLayout.setVisibility(View.VISIBLE);
                confirmLayout.setVisibility(View.GONE);
                nextButton.setClickable(true);
            } else {
                // Default case, finish the activity
                finish();
            }
        }
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes over system back with the same logic as the on-screen back button: from the
        // credentials step it returns to the form and re-enables Next, otherwise it finishes.
        OnBackPressedCallback callback = new OnBackPressedCallback(true ) {
            @Override
            public void handleOnBackPressed() {
                getState().setCountryCode("",getAppContext());
                // Get the currently shown layout
                if (formLayout.getVisibility() == View.VISIBLE) {
                    finish();
                } else if (confirmLayout.getVisibility() == View.VISIBLE) {
                    formLayout.setVisibility(View.VISIBLE);
                    confirmLayout.setVisibility(View.GONE);
                    nextButton.setClickable(true);
                } else {
                    // Default case, finish the activity
                    finish();
                }
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, callback);
        setContentView(R.layout.signupLayout);
        preferences=new DoseCastPreferences(activity);
        bindViews();
        calendar = Calendar.getInstance();
        setupDatePicker();
        displayDateFormat = new SimpleDateFormat(DATE_PATTERN);
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        cognitoHelper = new CognitoAuthManager(activity);
        sessionHelper = new ServerRequests(activity);
        //Initializing the list of countries
        countries = new ArrayList<>();
        countries.add(new CountryCodeModel("+1", "USA"));
        countries.add(new CountryCodeModel("+49", "Germany"));

       // Runs after bindViews, so an email passed in the intent replaces the stored email that
       // bindViews filled in.
       if(getIntent().getStringExtra("EMAIL")!=null){
           emailField.setText(getIntent().getStringExtra("EMAIL"));
       }

       new StringBuilder().append("onCreate: ").append(getState().getCountryCode());

        // The flag is cleared before the message is shown, so the warning appears only once per
        // detach.
        if (getState().wasDetached()) {
            getState().setDetachedWarning(false);
            DialogHelper.showMessageById(activity, R.string.detachedWarning);
        }
    }

    /**
     * Creates a fresh holo-light picker starting on calendar's date. On a pick it writes the
     * display-format date to dobField, keeps the Date in selectedDob, clears any field error and
     * moves focus to the phone field.
     */
    private void setupDatePicker() {
        dobPicker = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar temp = Calendar.getInstance();
                // Calendar months are zero-based, like the picker's monthOfYear, so the value is
                // passed through unchanged.
                temp.set(year, monthOfYear, dayOfMonth);

                dobField.setText(displayDateFormat.format(temp.getTime()));
                selectedDob = temp.getTime();
                dobField.setError(null);
                phoneField.requestFocus();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Looks up every view, wires click listeners to this activity and prefills the email. It
     * relies on preferences already being set, and it ends by putting the consent spans on the
     * terms check box's text.
     */
    private void bindViews() {
        //declaring button
        nextButton = findViewById(R.id.nextButton);
        signupButton = findViewById(R.id.signupButton);

        //declaring Layout
        formLayout=findViewById(R.id.formLayout);
        confirmLayout = findViewById(R.id.confirmLayout);

        backButton = findViewById(R.id.backButton);

        //declaring CheckBox
        tosCheckBox = findViewById(R.id.tosCheckBox);
        privacyCheckBox = findViewById(R.id.privacyCheckBox);
        nextButton.setOnClickListener(this);
        signupButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        firstNameField = findViewById(R.id.firstNameField);
        lastNameField = findViewById(R.id.lastNameField);
        dobField = findViewById(R.id.dobField);
        dobField.setOnClickListener(this);
        zipField = findViewById(R.id.zipField);

        extraField = findViewById(R.id.extraField);

        phoneField = findViewById(R.id.phoneField);

        emailField = findViewById(R.id.emailField);
        // Prefill with the last stored email
       String  lastEmail=preferences.getLastEmail();
       // The stored last email is decrypted with AppUtils.decryptAes before it is shown.
       emailField.setText(AppUtils.decryptAes(lastEmail));

        passwordField = findViewById(R.id.passwordField);
        confirmPasswordField = findViewById(R.id.confirmPasswordField);

        passwordToggle = findViewById(R.id.passwordToggle);
        confirmPasswordToggle = findViewById(R.id.confirmPasswordToggle);

        passwordToggle.setOnClickListener(this);
        confirmPasswordToggle.setOnClickListener(this);

        //declaring textView
        termsLink = findViewById(R.id.termsLink);
        termsLink.setOnClickListener(this);
        signupButton = findViewById(R.id.signupButton);
        signupButton.setOnClickListener(this);
        countryCodeView =findViewById(R.id.countryCodeView);
        countryCodeView.setOnClickListener(this);

        // Pressing Next on the keyboard in the last-name field hides the keyboard and opens the
        // birth date picker with the same 18-year limit as a tap on dobField.
        lastNameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    AppUtils.hideKeyboard(activity);
                    if (selectedDob != null) {
                        calendar.setTime(selectedDob);
                    }
                    setupDatePicker();
                    Calendar maxDate = Calendar.getInstance();
                    maxDate.add(Calendar.YEAR, -18);
                    dobPicker.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
                    dobPicker.show();
                    return true;
                }
                return false;
            }
        });
        // The consent links become the text of the terms check box itself.
        applyTermsSpans(tosCheckBox);
    }

    @Override
    public void onPause() {
        // Each dismiss has its own try so a failure with one dialog neither skips the other nor
        // stops super.onPause.
        try {
            if (signupProgressDialog != null) {
                signupProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        new StringBuilder().append("onCreate: ").append(getState().getCountryCode());
        // Runs on every return to the screen, so a code chosen in CountryCodeActivity and stored
        // in the state shows up here.
        countryCodeView.setText(getState().getCountryCode());
    }

    /**
     * matches() requires the whole string to fit the platform phone pattern, not just a part of
     * it.
     */
    private boolean isValidPhone(String phoneNumber) {
        Pattern ptn = Patterns.PHONE;
        Matcher mtch = ptn.matcher(phoneNumber);
        return mtch.matches();

    }


    @Override
    public void onStop() {
        super.onStop();
        // Lets ServerRequests drop its progress dialog when the screen is no longer visible.
        sessionHelper.resetProgressDialog();
    }

}
