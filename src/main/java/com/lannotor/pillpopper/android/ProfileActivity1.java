/*
 * Lets the signed-in user view and edit their profile: name, email, mobile with dial code, birth
 * date, gender, zip, dodId, pharmacy and photo. onCreate copies values from the shared state into
 * the form, and onClick routes taps on the registered views. Save validates the form, writes it
 * into state, pushes attributes to Cognito and, only after that succeeds, calls the profile server
 * and then uploads a changed photo. A photo goes from camera or gallery to the crop activity and
 * then to Base64, while a pharmacy comes back from its search screen as JSON. While
 * isMedFriendActive() is true the form cannot be changed.
 */
package com.lannotor.pillpopper.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.UpdateAttributesHandler;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.android.camera.CropImageIntentBuilder;
import com.google.gson.Gson;
import com.lannotor.pillpopper.android.camera.CameraActivity;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.CognitoAuthManager;
import com.lannotor.pillpopper.android.util.DeviceIdentity;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.ImageCaptureHelper;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.util.networkUtilities.NetworkUtils;
import com.lannotor.pillpopper.android.view.CustomImageView;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.model.CachedImage;
import com.lannotor.pillpopper.model.CountryCodeModel;
import com.lannotor.pillpopper.model.LoginResponse;
import com.lannotor.pillpopper.model.State;
import com.lannotor.pillpopper.model.addInsuranceResponse.PillpopperPharmacyResponse;
import com.lannotor.pillpopper.model.getInsuranceResponse.PharmacyResult;

import app.util.DateUtils;
import com.lannotor.pillpopper.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Several package-visible fields (profileImageFile, profileImageView, profileImageBase64, prefs,
 * serverRequests, progressDialog) are read and written directly by the callback classes in this
 * package.
 */
public class ProfileActivity1 extends BaseActivity implements View.OnClickListener {
    Calendar calendar;
    DatePickerDialog datePickerDialog;
    /**
     * Both formatters use yyyy-MM-dd, so the text shown in dobField and apiDob have the same form;
     * the date-set listener built in setupDatePicker only reads them when a date is picked, after
     * onCreate has assigned them.
     */
    SimpleDateFormat sdf, apiSimpleDateFormatter;
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    private EditText dobField;
    private CardView changePasswordCard;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText genderField;
    private EditText emailField;
    private EditText dodIdField;
    private EditText mobileField;
    private EditText zipField;
    private EditText spareField;
    private TextView countryCodeView;
    CustomImageView profileImageView;
    private TextView pharmacyNameView;
    private Button saveButton;
    private ImageView cameraButton;
    /**
     * Last date chosen in the picker; while it is null the dialog opens on the calendar's current
     * date.
     */
    private Date selectedDate;

    private String firstName = "";
    private String lastName = "";
    private String dob = "";
    private String dialCode = "";
    private String mobile = "";
    private String zipCode = "";
    private String tempValue = "";
    private String email = "";
    private String tempValue2 = "";
    private String emailHash = "";
    private String dodId = "";
    private String gender = "";
    private String countryCode = "";

    /**
     * -1 preselects no row when a single-choice dialog opens; the pickers store the tapped row
     * here so reopening checks it again.
     */
    private int genderIndex = -1;
    private int countryIndex = -1;


    private String pendingGuid = "";
    /**
     * Names both the local cache file and the uploaded blob, and is sent as the Cognito picture
     * attribute; taken from state or newly generated in onCreate.
     */
    private String profileImageGuid = "";
    /**
     * Cropped bitmap waiting for upload; uploadProfileImage writes it back into profileImageFile
     * before sending.
     */
    private Bitmap pendingBitmap;

    /**
     * Base64 PNG of the current photo; written into state on Save and by the download and upload
     * callbacks.
     */
    String profileImageBase64 = "";
    File profileImageFile;
    /**
     * These codes must stay distinct; onActivityResult and onRequestPermissionsResult route on
     * them.
     */
    private static final int CAMERA_REQUEST_CODE = 19;
    private static final int CROP_REQUEST_CODE = 20;
    public static final int PHARMACY_REQUEST_CODE = 21;
    private static final int GALLERY_REQUEST_CODE = 22;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 1239;

    private CognitoAuthManager authManager;
    ServerRequests serverRequests;
    DoseCastPreferences prefs;

    /**
     * Birth date sent to Cognito and, through DateUtils.convertToUsDate, to the profile server;
     * set from state in populateFields or from the date picker.
     */
    private String apiDob = "";

    private String pharmacyId = "";
    private String pharmacyName = "";
    /**
     * Selected pharmacy as a PharmacyResult JSON string; loaded from prefs in initViews or
     * replaced by the search result, and parsed again on Save.
     */
    private String pharmacyJson;

    private List<CountryCodeModel> countries;

    private LoginResponse loginResponse;

    ProgressDialog progressDialog;
    ProgressDialog loadingDialog = null;
    /**
     * Country code held in state when the screen opened; onDestroy and the Cognito failure path
     * put it back so an unsaved choice does not remain in state.
     */
    private String originalCountryCode = "";
    /**
     * Set only after a successful crop; decides whether a successful save goes on to upload the
     * photo or finishes right away.
     */
    private boolean photoChanged = false;
    private boolean pharmacyChanged = false;
    /**
     * Set in the Cognito success handler, before the server call, so onDestroy keeps the new
     * country code even if that server call then fails.
     */
    private boolean updateSucceeded = false;
    PharmacyResult selectedPharmacy = new PharmacyResult();
    private State state;
    /**
     * Refers to the same dialog as loadingDialog; the asynchronous handlers dismiss it through
     * this field.
     */
    ProgressDialog activeDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityProfile);

        initToolbar(R.id.toolbar);
        // prefs, authManager and serverRequests must exist before initViews and the click handlers
        // use them.
        prefs = new DoseCastPreferences(context);
        authManager = CognitoAuthManager.getInstance(context);

        serverRequests = new ServerRequests(context);
        final TextView textView = findViewById(R.id.toolbarTitle);
        textView.setVisibility(View.VISIBLE);
        textView.setText(getString(R.string.profileTitle));
        calendar = Calendar.getInstance();

        try {
            // Builds the dialog from the current date; onClick rebuilds it each time so it opens
            // on the latest selection.
            setupDatePicker();

            sdf = new SimpleDateFormat("yyyy-MM-dd");
            apiSimpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
            // Reusing the stored GUID means the same blob and cache file are overwritten; a null
            // or blank GUID is replaced by a random one.
            profileImageGuid = getState().getUserProfileImageGUID();
            if (profileImageGuid == null || profileImageGuid.trim().equalsIgnoreCase("")) {
                profileImageGuid = AppUtils.randomGuid();
            }

            // The cache path is derived from the GUID, so it has to be computed after the GUID is
            // settled.
            profileImageFile = CachedImage.getProfileImageCacheFile(context, profileImageGuid);

            countries = new ArrayList<>();

            // Only these two entries exist, and _showCountryPicker reads indexes 0 and 1 directly.
            countries.add(new CountryCodeModel("+1", "USA"));
            countries.add(new CountryCodeModel("+49", "Germany"));

            initViews();
            loadUserFieldsFromState();

            // Fall back to the username kept in prefs when state has none.
            if (getState().getUsername() == null) {
                getState().setUsername(prefs.getUsername(), this.intentExtras);
            }

            if (getState().getUsername() != null && !getState().getUsername().equalsIgnoreCase("")) {
                // Derive a missing first or last name from the username: "Jane Doe" gives Jane and
                // Doe, "Jane" gives Jane and an empty last name, and "Ann Marie Lee" gives Ann and
                // Marie because only the second token is taken.
                if (getState().get_userFirstName() == null || getState().get_userLastName() == null) {
                    getState().set_userFirstName(getState().getUsername().split(" ")[0]);
                    getState().set_userLastName(getState().getUsername().contains(" ")
                            ? getState().getUsername().split(" ")[1] : "");
                }
            }
            // Runs after the name fallback so the text fields show the derived names.
            populateFields();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Without a successful Cognito update, restore the country code that state held on entry,
        // since onResume and CountryCodeActivity work through the value in state.
        if (!updateSucceeded) {
            getState().setCountryCode(originalCountryCode, this.getIntentExtras());
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request is handled, and only a granted permission leads on to the source
        // dialog; both SDK branches perform the same CAMERA check.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (checkSelfPermission(Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    _showImageSourceDialog(CAMERA_REQUEST_CODE);
                }
            } else {
                if (checkSelfPermission(Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    _showImageSourceDialog(CAMERA_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * Returns true only when CAMERA is already granted and the source dialog was shown at once;
     * otherwise it either shows the rationale dialog or asks the system, whose answer arrives in
     * onRequestPermissionsResult.
     */
    private boolean requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                _showImageSourceDialog(CAMERA_REQUEST_CODE);
                return true;
            }

            // The platform reports a rationale after an earlier denial; then the user is sent
            // toward app settings instead of being asked again here.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                showPermissionRationale();
            } else {
                // Show the permission dialog
                // onRequestPermissionsResult will show the image source dialog
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISSION_REQUEST_CODE);
            }
        } else {
            // Android versions below API 33.
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                _showImageSourceDialog(CAMERA_REQUEST_CODE);
                return true;
            }

            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                showPermissionRationale();
            } else {
                // Show the permission dialog, onRequestPermissionsResult will
                // then show the image source dialog
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISSION_REQUEST_CODE);
            }
        }
        return false;
    }


    /**
     * Must run before loadUserFieldsFromState and populateFields, which write into these views.
     */
    private void initViews() {
        firstNameField = findViewById(R.id.firstNameInput);
        lastNameField = findViewById(R.id.lastNameInput);
        dodIdField = findViewById(R.id.dodIdInput);
        genderField = findViewById(R.id.genderInput);
        genderField.setOnClickListener(this);

        dobField = findViewById(R.id.dobInput);
        dobField.setOnClickListener(this);
        zipField = findViewById(R.id.zipCodeInput);
        mobileField = findViewById(R.id.mobileInput);
        saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);
        emailField = findViewById(R.id.emailInput);
        profileImageView = findViewById(R.id.profileImage);
        cameraButton = findViewById(R.id.cameraIcon);
        cameraButton.setOnClickListener(this);
        countryCodeView = findViewById(R.id.countryCodeText);
        countryCodeView.setOnClickListener(this);
        pharmacyNameView = findViewById(R.id.pharmacyNameText);
        pharmacyNameView.setOnClickListener(this);
        changePasswordCard = findViewById(R.id.changePasswordCard);
        changePasswordCard.setOnClickListener(this);
        // Seeding pharmacyJson from prefs lets Save send the stored pharmacy when the user does
        // not pick a new one.
        pharmacyJson = prefs.getPharmacyLocation();
        if (prefs.getUserPharmacyName() != null) {
            pharmacyNameView.setText(prefs.getUserPharmacyName());
        }
        // The text fields are disabled, while the clickable views stay enabled and onClick answers
        // them with the read-only alert.
        if (getState() != null && getState().isMedFriendActive()) {
            firstNameField.setEnabled(false);
            lastNameField.setEnabled(false);
            dobField.setEnabled(false);
            emailField.setEnabled(false);
            mobileField.setEnabled(false);
            genderField.setEnabled(false);
            zipField.setEnabled(false);
            dodIdField.setEnabled(false);
        }
    }

    /**
     * Copies each non-empty state value into its string field, leaving the empty-string defaults
     * for null or blank values; dialCode is assigned +1 regardless of state.
     */
    private void loadUserFieldsFromState() {
        try {
            if (getState().get_userFirstName() != null && !getState().get_userFirstName().equals(""))
                firstName = getState().get_userFirstName();
            if (getState().get_userLastName() != null && !getState().get_userLastName().equals(""))
                lastName = getState().get_userLastName();
            if (getState().getDob() != null && !getState().getDob().equals("")) {
                dob = getState().getDob();
            }
            dialCode = "+1";
            if (getState().getMobile() != null && !getState().getMobile().equals("")) {
                mobile = getState().getMobile();
            }
            if (getState().getZipCode() != null && !getState().getZipCode().equals("")) {
                zipCode = getState().getZipCode();
            }
            if (getState().getEmailId() != null && !getState().getEmailId().equals(""))
                email = getState().getEmailId();
            // emailHash takes the same email id; it is the value the change-password screen
            // receives.
            if (getState().getEmailId() != null && !getState().getEmailId().equals(""))
                emailHash = getState().getEmailId();

            if (getState().get_userDoDId() != null && !getState().get_userDoDId().equals("")) {
                dodId = getState().get_userDoDId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows read as name plus code, e.g. "USA  (+1)"; a tap stores the index and code and shows the
     * code, but does not write state.
     */
    private void _showCountryPicker() {
        AlertDialog.Builder b = new AlertDialog.Builder(this, R.style.alertDialogTheme);

        b.setTitle(getResources().getString(R.string.selectCountryCode));
        final ArrayList<String> stateList = new ArrayList<>();
        stateList.add(countries.get(0).getmCountryName() + "  (" + countries.get(0).getmCountryCode() + ")");
        stateList.add(countries.get(1).getmCountryName() + "  (" + countries.get(1).getmCountryCode() + ")");

        CharSequence[] cs;
        cs = new CharSequence[stateList.size()];

        int i = 0;
        for (Object ob : stateList.toArray()) {
            cs[i++] = (String) ob;
        }
        b.setSingleChoiceItems(cs, countryIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // assign value
                countryIndex = which;
                // Save reads the code from countryCodeView's text, not from this field.
                countryCode = countries.get(which).getmCountryCode();
                countryCodeView.setText(countryCode);
                dialog.dismiss();
            }
        });

        b.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
        });

        // create and show the alert dialog
        AlertDialog dialog = b.create();
        dialog.show();
    }

    /**
     * The tapped label itself (Male, Female or Other) goes into genderField, whose text is what
     * Save stores as gender.
     */
    private void _showGenderPicker() {
        AlertDialog.Builder b = new AlertDialog.Builder(this, R.style.alertDialogTheme);

        b.setTitle(getResources().getString(R.string.selectGender));
        final ArrayList<String> genders = new ArrayList<>();
        genders.add("Male");
        genders.add("Female");
        genders.add("Other");

        CharSequence[] cs;
        cs = new CharSequence[genders.size()];

        int i = 0;
        for (Object ob : genders.toArray()) {
            cs[i++] = (String) ob;
        }
        b.setSingleChoiceItems(cs, genderIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // assign value
                genderIndex = which;
                gender = genders.get(which);
                genderField.setText(gender);
                genderField.setError(null);
                dialog.dismiss();

            }
        });

        // create and show the alert dialog
        AlertDialog dialog = b.create();
        dialog.show();
    }



    /**
     * Only RESULT_OK results are acted on; a cancelled capture, crop or pharmacy search leaves
     * everything as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Camera and gallery share one path: the picked image is handed to the crop
                // activity, which writes its output into profileImageFile.
                case CAMERA_REQUEST_CODE:
                case GALLERY_REQUEST_CODE:
                    // 1. get the URI from the result
                    Uri uri = ImageCaptureHelper.getImageFromResult(context, data);
                    // 2. clean up any existing pending files
                    if (profileImageFile != null && profileImageFile.exists()) {
                        profileImageFile.delete();
                    }
                    // 3. cache file that receives the cropped image
                    profileImageFile = CachedImage.getProfileImageCacheFile(context, profileImageGuid);
                    // The same value for both output dimensions gives a square crop.
                    int aspectRatio = 150;
                    if (uri != null) {
                        startActivityForResult(new CropImageIntentBuilder(aspectRatio, aspectRatio, Uri.fromFile(profileImageFile))
                                .setScale(true).setScaleUpIfNeeded(true).setSourceImage(uri).getIntent(context), CROP_REQUEST_CODE);
                    }
                    break;
                // Reads back the crop output, re-encodes it as PNG at quality 100 and keeps the
                // Base64 in memory; state is only updated on Save or after an upload.
                case CROP_REQUEST_CODE:
                    if (profileImageFile != null && profileImageFile.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Bitmap bitmap;
                        bitmap = BitmapFactory.decodeFile(profileImageFile.getAbsolutePath(), options);
                        if (bitmap != null) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                            byte[] byteArray = bos.toByteArray();
                            profileImageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                            profileImageView.setImageBitmap(bitmap);
                            pendingBitmap = bitmap;
                            photoChanged = true;
                        }
                    }
                    break;
                case PHARMACY_REQUEST_CODE:
                    // The pharmacy is written to prefs at once, before and independently of saving
                    // the profile.
                    String pharmacyResult = data.getStringExtra("parmacy_result");
                    pharmacyChanged = true;
                    pharmacyJson = pharmacyResult;
                    Gson gson = new Gson();
                    PharmacyResult selectedPharmacy = gson.fromJson(pharmacyJson, PharmacyResult.class);
                    pharmacyNameView.setText(selectedPharmacy.getName());
                    prefs.setPharmacyLocation(pharmacyJson);
                    prefs.setUserPharmacyName(selectedPharmacy.getName());
                    break;
            }
        }
    }

    /**
     * Uses the pharmacy list cached in prefs when present; otherwise it fetches the list, stores
     * the response text and calls itself again, which then finds the stored list.
     */
    private void _showPharmacyList() {
        String pharmacyLocalData = prefs.getPharmacyList();
        if (pharmacyLocalData != null && !pharmacyLocalData.isEmpty()) {
            PillpopperPharmacyResponse StoredPharmacyResponse;
            Gson gson = new Gson();
            StoredPharmacyResponse = gson.fromJson(pharmacyLocalData, PillpopperPharmacyResponse.class);
            StringBuilder values = new StringBuilder();
            values.append("getPharmacyList getResult-- ");
            values.append(StoredPharmacyResponse.getResult());
            // The raw JSON list is passed on; the chosen pharmacy returns in onActivityResult
            // under PHARMACY_REQUEST_CODE.
            Intent pharmacySearch = new Intent(this, PharmacySearchActivity.class);
            pharmacySearch.putExtra("pharmacy_list", pharmacyLocalData);
            startActivityForResult(pharmacySearch, PHARMACY_REQUEST_CODE);
        } else {
            // The list comes from the order server once, and is kept in prefs for the next time.
            serverRequests.getUserDetails(this, new ServerRequests.JsonCallback() {
                @Override
                public void onSuccess(org.json.JSONObject response) {
                    prefs.setPharmacyList(response.toString());
                    _showPharmacyList();
                }

                @Override
                public void onError(String errmesg) {
                    DialogHelper.showAlertText(context, errmesg);
                }
            });
        }
    }

    /**
     * The listener writes the chosen day into both the field and apiDob, keeps the Date for
     * reopening and moves focus to the mobile field.
     */
    private void setupDatePicker() {
        final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                Calendar cal = Calendar.getInstance();
                // DatePicker reports a zero-based month, the same convention Calendar.set expects,
                // so it is passed through unchanged.
                cal.set(selectedYear, selectedMonth, selectedDay);
                dobField.setText(sdf.format(cal.getTime()));
                apiDob = apiSimpleDateFormatter.format(cal.getTime());
                selectedDate = cal.getTime();
                genderField.setError(null);
                mobileField.requestFocus();
            }
        };
        // The initial date is fixed when the dialog is built, which is why onClick calls this
        // method again after updating calendar.
        datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, datePickerListener, calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }


    /**
     * Runs fetchProfileImage on an IO thread; all four observer methods are empty, and the image
     * itself is shown by ProfileImageDownloadCallback once the blob download ends.
     */
    private void downloadProfileImage(final String guid) {
        Observable.fromCallable(() -> fetchProfileImage(guid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Fills the form from state; a cached Base64 image is shown directly, and only when there is
     * none but a GUID exists is the image downloaded. getUserProfileImageBase64() is dereferenced
     * without a null check, so state must hold a string there.
     */
    private void populateFields() {
        firstNameField.setText(getState().get_userFirstName());
        lastNameField.setText(getState().get_userLastName());

        apiDob = getState().getDob();
        dobField.setText(apiDob);

        emailField.setText(getState().getEmailId());

        // The field shows the number without its dial code, e.g. +15551234567 with +1 becomes
        // 5551234567.
        mobileField.setText(stripCountryCode(getState().getMobile(), getState().getCountryCode()));

        // Kept so onDestroy and the Cognito failure path can restore it.
        originalCountryCode = getState().getCountryCode();
        countryCodeView.setText(originalCountryCode);

        genderField.setText(getState().getGender());
        zipField.setText(getState().getZipCode());
        dodIdField.setText(getState().get_userDoDId());
        if (!getState().getUserProfileImageBase64().equalsIgnoreCase("")) {
            profileImageBase64 = getState().getUserProfileImageBase64();
            if (!profileImageBase64.equalsIgnoreCase("")) {
                byte[] decodedString;
                decodedString = Base64.decode(profileImageBase64, Base64.DEFAULT);
                Bitmap bitmap;
                bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                profileImageView.setImageBitmap(bitmap);
            }
        } else if (getState().getUserProfileImageGUID() != null && !getState().getUserProfileImageGUID().equals("")) {
            downloadProfileImage(getState().getUserProfileImageGUID());
        }
    }

    /**
     * Returns fullString without the leading substring when it starts with it, otherwise
     * unchanged; a null argument throws inside the try and yields an empty string.
     */
    private String stripCountryCode(String fullString, String substring) {
        String result = fullString;
        try {
            if (fullString.startsWith(substring)) {
                int startIndex = substring.length();
                result = fullString.substring(startIndex);
                System.out.println("Result: " + result);
            } else {
                System.out.println("Substring not found in the full string.");

            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }


    /**
     * The positive button opens this app's system settings page and the negative one only closes
     * the dialog.
     */
    private void showPermissionRationale() {
        // Creating dialog box
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.alertDialogTheme);
        alert.setTitle(getString(R.string.cameraPermissionTitle));
        alert.setMessage(getString(R.string.cameraPermissionMessage));
        alert.setPositiveButton(getString(R.string.goToSettings),
                (dialog, which) -> openAppSettings(dialog, which));
        alert.setNegativeButton(getString(R.string.permissionDialogNegative),
                (dialog, which) -> dismissDialog(dialog, which));
        alert.show();
    }

    /**
     * Downloads the profile image with the given GUID into the profile image cache file.
     */
    private Boolean fetchProfileImage(String guid) throws Exception {
        try {
            ServerClient sc;
            sc = ServerClient.getInstanceForContext(context.getAppSession());
            sc.downloadBlobAsync(guid, profileImageFile, new ProfileImageDownloadCallback(this));
        } catch (ServerClient.ServerException se) {
            se.printStackTrace();
        }
        return Boolean.FALSE;
    }

    /**
     * Fallback for the download callback: shows the Base64 image held in state and does nothing
     * when that string is empty.
     */
    final void loadProfileImageFromState() {
        if (!getState().getUserProfileImageBase64().equalsIgnoreCase("")) {
            profileImageBase64 = getState().getUserProfileImageBase64();
            if (!profileImageBase64.equalsIgnoreCase("")) {
                byte[] decodedString;
                decodedString = Base64.decode(profileImageBase64, Base64.DEFAULT);
                Bitmap bitmap;
                bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                profileImageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Runs uploadProfileImage on an IO thread; the outcome is handled by ProfileUpdateCallback, or
     * by the toast-and-finish branch when no file content was written.
     */
    private void uploadProfileImageInBackground() {
        Observable.fromCallable(() -> uploadProfileImage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Writes pendingBitmap to profileImageFile as PNG and uploads it under profileImageGuid.
     * Opening the FileOutputStream truncates the file, so with no pendingBitmap the file ends up
     * empty and the else branch reports success and finishes without uploading.
     */
    private Boolean uploadProfileImage() throws Exception {
        try {
            ServerClient sc;
            sc = ServerClient.getInstanceForContext(context.getAppSession());
            try {
                FileOutputStream fos;
                fos = new FileOutputStream(profileImageFile.getAbsolutePath());
                if (pendingBitmap != null) {
                    pendingBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (profileImageFile.exists() && profileImageFile.length() > 0) {
                sc.uploadBlobWithCallback(profileImageGuid, profileImageFile, new ProfileUpdateCallback(this));
            } else {
                // This code runs on the IO thread, so the toast is posted to the UI thread.
                runOnUiThread(new ProfileUpdatedToast(this));
                finish();
            }
        } catch (ServerClient.ServerException se) {
            // On a server client error the dialog closes and the screen finishes without a
            // message.
            serverRequests.dismissProgressDialog();
            finish();
            se.printStackTrace();
        }
        return Boolean.FALSE;
    }

    /**
     * Uses android.util.Patterns.PHONE; Save additionally requires at least 10 characters.
     */
    private boolean isValidPhone(String str) {
        return Patterns.PHONE.matcher(str).matches();
    }

    /**
     * Camera and Gallery each call ImageCaptureHelper with their own request code, and both
     * results reach the same crop step in onActivityResult.
     */
    private void _showImageSourceDialog(int requestCode) {
        final CharSequence[] items = {"Camera", "Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialogTheme);

        builder.setTitle(getString(R.string.selectImageSource));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Intent camera_intent = new Intent(ProfileActivity1.this, CameraActivity.class);
                if (items[item].equals("Camera")) {
                    ImageCaptureHelper.startImageChooser(context, CAMERA_REQUEST_CODE);
                } else if (items[item].equals("Gallery")) {
                    ImageCaptureHelper.startImageChooser(context, GALLERY_REQUEST_CODE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens the app settings screen.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes settings open this app's detail page, where the camera permission
        // can be granted.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * While isMedFriendActive() is true every tap is answered with the read-only alert; otherwise
     * the view id selects the action.
     */
    @Override
    public void onClick(View view) {
        if (getState() != null && getState().isMedFriendActive()) {
            DialogHelper.showAlertText(context, getString(R.string.medFriendProfileReadOnly));
        } else {
            int id = view.getId();
            if (id == R.id.dobInput) {
                // Reopen on the last picked date instead of the current one.
                if (null != selectedDate) {
                    calendar.setTime(selectedDate);
                }
                setupDatePicker();
                // users must be at least 18 years old
                Calendar getPrev18Year = Calendar.getInstance();
                getPrev18Year.add(Calendar.YEAR, -18);
                // Days after the cut-off of 18 years before the current day cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(getPrev18Year.getTimeInMillis());
                datePickerDialog.show();
            } else if (id == R.id.genderInput) {
                AppUtils.hideKeyboard(this);
                _showGenderPicker();
            } else if (id == R.id.saveButton) {
                // All inputs are trimmed before they are validated and stored.
                String firstNameStr = firstNameField.getText().toString().trim();
                String lastNameStr = lastNameField.getText().toString().trim();
                String emailStr = emailField.getText().toString().trim();
                String mobileStr;
                String dateOfBirthStr = dobField.getText().toString().trim();
                String zipStr = zipField.getText().toString().trim();
                String countryCodeStr = countryCodeView.getText().toString().trim();
                mobileStr = mobileField.getText().toString().trim();
                String dodIdstr = dodIdField.getText().toString().trim();

                Gson gson = new Gson();
                // Re-parse so Save sends whatever pharmacyJson holds now; with no pharmacy JSON
                // the id and name keep their previous values, empty by default.
                selectedPharmacy = gson.fromJson(pharmacyJson, PharmacyResult.class);
                if (selectedPharmacy != null) {
                    pharmacyId = selectedPharmacy.getPharmacyId();
                    pharmacyName = selectedPharmacy.getName();
                }

                System.out.println("value of dodid on update is" + dodIdstr);

                // Validate fields
                if (!NetworkUtils.isNetworkAvailable(context, false)) {
                    DialogHelper.showMessageById(context, R.string.networkUnavailable);
                } else if (firstNameStr.equalsIgnoreCase("")) {
                    Toast.makeText(context, getResources().getString(R.string.firstNameRequired), Toast.LENGTH_LONG).show();
                } else if (lastNameStr.equalsIgnoreCase("")) {
                    Toast.makeText(context, getResources().getString(R.string.lastNameRequired), Toast.LENGTH_LONG).show();
                } else if (emailStr.equalsIgnoreCase("")) {
                    Toast.makeText(context, getResources().getString(R.string.emailRequired), Toast.LENGTH_LONG).show();
                } else if (!AppUtils.isValidEmail(emailStr)) {
                    Toast.makeText(context, getResources().getString(R.string.invalidEmail), Toast.LENGTH_LONG).show();
                } else if (countryCodeView.getText().toString().trim().equalsIgnoreCase("")
						&& !mobileStr.trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, getResources().getString(R.string.countryCodeRequired), Toast.LENGTH_LONG).show();
                } else if (countryCodeView.getText().toString().trim().equalsIgnoreCase("")
						&& mobileStr.equalsIgnoreCase("")
						|| isValidPhone(mobileStr) && mobileStr.length() >= 10)
                {
                    // State is written before any network call, so the edits stay in state even if
                    // Cognito fails; only the country code is rolled back then.
                    state = getState();
                    state.setUsername(firstNameStr + " " + lastNameStr, this.intentExtras);
                    state.set_userFirstName(firstNameStr);
                    state.set_userLastName(lastNameStr);
                    state.set_userDoDId(dodIdstr, this.intentExtras);
                    state.setEmailId(emailStr, this.intentExtras);
                    state.setCountryCode(countryCodeStr, this.intentExtras);
                    state.setMobile(mobileStr, this.intentExtras);
                    state.setDob(dateOfBirthStr, this.intentExtras);
                    state.setZipCode(zipStr, this.intentExtras);
                    state.setGender(genderField.getText().toString().trim(), this.intentExtras);
                    state.setUserProfileImageBase64(profileImageBase64, this.intentExtras);
                    state.setUserProfileImageGUID(profileImageGuid, this.intentExtras);
                    state.setUserPharmacyId(pharmacyId, this.intentExtras);
                    state.setUserPharmacyName(pharmacyName, this.intentExtras);

                    // An empty user version is filled from prefs before onStateUpdated runs.
                    String version = state.getUserVersion();

                    if (version == null || version.isEmpty()) {
                        version = prefs.getUserVersion();
                        state.setUserVersion(version);
                    }

                    AppLog.log("SYNC: Syncing... inside ProfileActivity, before calling onStateUpdated()");

                    state.onStateUpdated();

                    // A dialog cannot be shown on a destroyed activity, so in that case no new
                    // dialog is created and the handlers' null checks skip dismissing.
                    if (!getCurrentActivity().isDestroyed()) {
                        loadingDialog = ProgressDialog.show(context, "", context.getString(R.string.updatingProfile));
                    }
                    activeDialog = loadingDialog;
                    final CognitoUserAttributes userAttributes = new CognitoUserAttributes();
                    userAttributes.addAttribute("given_name", firstNameStr);
                    // middle_name carries the device hardware id rather than a name.
                    userAttributes.addAttribute("middle_name", DeviceIdentity.getHardwareId(context));
                    userAttributes.addAttribute("family_name", lastNameStr);
                    // Dial code plus only the digits of the stored mobile, e.g. +1 and (555)
                    // 123-4567 give +15551234567.
                    userAttributes.addAttribute("phone_number", countryCodeView.getText().toString().trim() + state.getMobile().replaceAll("[^0-9]", ""));
                    // locale carries the dial code and zoneinfo the zip code.
                    userAttributes.addAttribute("locale", countryCodeView.getText().toString().trim());
                    userAttributes.addAttribute("email", emailStr);
                    userAttributes.addAttribute("birthdate", apiDob);
                    userAttributes.addAttribute("picture", profileImageGuid);
                    userAttributes.addAttribute("zoneinfo", zipStr);

                    // The Cognito user is addressed by prefs.getLastEmail(), so an edited email
                    // only travels as an attribute.
                    authManager.updateAttributes(prefs.getLastEmail(), userAttributes, new UpdateAttributesHandler() {
                        @Override
                        public void onSuccess(List<CognitoUserCodeDeliveryDetails> attributesVerificationList) {
                            updateSucceeded = true;
                            try {
                                System.out.println("value from local state variable for dod_id is" + state.get_userDoDId());
                                // The profile server is only called after Cognito has accepted the
                                // attributes, and it receives the birth date converted by
                                // DateUtils.convertToUsDate.
                                serverRequests.updateProfile(context,
                                        prefs.getLoggedInAccountId(), state.getEmailId(),
                                        state.get_userFirstName(), state.get_userLastName(),
                                        profileImageGuid, DateUtils.convertToUsDate(apiDob),
                                        state.getCountryCode(), state.getMobile(),
                                        state.getZipCode(), "", state.get_userDoDId(), pharmacyId,
                                        new ServerRequests.LoginCallback() {
                                            @Override
                                            public void onFailure() {

                                                if (!getCurrentActivity().isDestroyed()) {
                                                    if (null != activeDialog) {
                                                        if (activeDialog.isShowing()) {
                                                            activeDialog.dismiss();
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onSuccess(LoginResponse responseObj) {


                                                if (!getCurrentActivity().isDestroyed()) {
                                                    if (null != activeDialog) {
                                                        if (activeDialog.isShowing()) {
                                                            activeDialog.dismiss();
                                                        }
                                                    }
                                                }
                                                // Mirror the saved values into prefs; the mobile is
                                                // stored with the dial code in front.
                                                prefs.setUsername(firstNameStr + " " + lastNameStr);

                                                prefs.setUserDob(apiDob);
                                                prefs.setUserFirstName(firstNameStr);
                                                prefs.setUserLastName(lastNameStr);
                                                prefs.setUserEmailId(emailStr);
                                                prefs.setUserMobileNumber(countryCodeView.getText().toString().trim() + state.getMobile());
                                                prefs.setZipCode(zipStr);
                                                prefs.setCountryCode(countryCodeView.getText().toString().trim());

                                                // With a new photo, the screen is finished by the
                                                // upload path instead of here.
                                                if (photoChanged) {
                                                    uploadProfileImageInBackground();
                                                } else {
                                                    Toast.makeText(ProfileActivity1.this, "Profile updated successfully.", Toast.LENGTH_LONG).show();
                                                    // Close the activity.
                                                    finish();
                                                }
                                            }
                                        });


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Exception exception) {

                            getState().setCountryCode(originalCountryCode, getIntentExtras());

                            if (!getCurrentActivity().isDestroyed()) {
                                if (null != activeDialog) {
                                    if (activeDialog.isShowing()) {
                                        activeDialog.dismiss();
                                    }
                                }
                            }


                            // NotAuthorizedException is tested before AmazonServiceException
                            // because it is a subclass of it.
                            if (exception instanceof NotAuthorizedException) {
                                DialogHelper.showAlertText(context, ((NotAuthorizedException) exception).getErrorMessage());

                            } else if (exception instanceof AmazonServiceException) {
                                DialogHelper.showAlertText(context, ((AmazonServiceException) exception).getErrorMessage());

                            } else if (exception instanceof CognitoNotAuthorizedException) {
                                AppUtils.showRetryDialog(context);

                            } else {
                                // String.valueOf turns a null message into "null" so contains()
                                // cannot throw; an unknown-host cause or an HTTP execution failure
                                // counts as no network, and anything else shows the raw message.
                                if (!(exception.getCause() != null && String.valueOf(exception.getCause().getMessage()).contains("java.net.UnknownHostException")) && !(String.valueOf(exception.getMessage()).contains("Unable to execute HTTP request"))) {
                                    DialogHelper.showMessageText(context, "Update failed: " + exception.getMessage());
                                } else {
                                    DialogHelper.showAlertText(context, getResources().getString(R.string.networkUnavailable));
                                }
                            }
                        }
                    });
                } else {
                    Toast.makeText(context, getResources().getString(R.string.invalidMobileNumber), Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.cameraIcon) {
                if (getState() != null && getState().isMedFriendActive()) {
                    DialogHelper.showAlertText(context, getString(R.string.medFriendProfileReadOnly));
                } else {
                    // The same CAMERA permission gates both camera and gallery, because the source
                    // dialog appears only after it is granted.
                    requestCameraPermission();
                }
            } else if (id == R.id.pharmacyNameText) {
                _showPharmacyList();
            } else if (id == R.id.changePasswordCard) {
                if (!NetworkUtils.isNetworkAvailable(context, false)) {
                    DialogHelper.showMessageById(context, R.string.networkUnavailable);
                } else {
                    Intent i = new Intent(this, ChangePasswordActivity.class);
                    // emailHash holds the email id loaded from state in loadUserFieldsFromState.
                    i.putExtra("EmailHash", emailHash);
                    startActivity(i);
                }
            } else if (id == R.id.countryCodeText) {
                // Started without a request code; the chosen code is read back from state in
                // onResume.
                Intent countryCodeActivity = new Intent(
                        getActivityContext(),
                        CountryCodeActivity.class);
                countryCodeActivity.putExtra("selected_countryCode", getState().getCountryCode());
                context.startActivity(countryCodeActivity);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the country code from state whenever the screen returns, including after
        // CountryCodeActivity closes.
        countryCodeView.setText(getState().getCountryCode());
    }
}
