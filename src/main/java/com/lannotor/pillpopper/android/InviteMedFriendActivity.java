/*
 * Invites a person by email with a chosen permission level, or changes the permission already
 * given to one, and sends the result to the server. onCreate reads the launch extras, binds the
 * form and its three permission toggles, then calls setupForm, which can prefill and lock the form
 * from a JSON "getMedFriendsObject" extra. The toggles act as one choice through selectPermission,
 * which keeps the permission field in step with the checked toggle. The invite button checks the
 * fields in order, then calls updateCareReceiver when the "flag" extra is "Edit" or
 * addCareReceiver otherwise. One progress dialog is shared by the click and the asynchronous
 * callbacks that close it.
 */
package com.lannotor.pillpopper.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.model.AddCareReceiverRequest;
import com.lannotor.pillpopper.model.AddCareReceiverResponse;
import com.lannotor.pillpopper.model.CaregiverPermission;
import com.lannotor.pillpopper.model.Dependant;
import com.lannotor.pillpopper.model.GetMedFriends;
import com.lannotor.pillpopper.model.UpdateCareReceiverRequest;
import com.lannotor.pillpopper.model.UpdateCareReceiverResponse;

import com.lannotor.pillpopper.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteMedFriendActivity extends BaseActivity {

    private EditText emailField;
    private EditText firstNameField;
    private EditText lastNameField;
    private ToggleButton readToggle;
    private ToggleButton prescriptionToggle;
    private ToggleButton fullToggle;
    private Button inviteButton;
    private ServerRequests helper;
    private DoseCastPreferences session;
    /**
     * Form values, refilled from the views on each click; email is lowercased and trimmed before
     * it is hashed, encrypted or checked.
     */
    private String email = "";
    /**
     * Empty until selectPermission runs, either from a toggle or from a prefill; the click handler
     * refuses to send while it is empty, so it holds READ, PRESCRIPTION or FULL as given by
     * CaregiverPermission.toString().
     */
    private String permission = "";
    private String firstName = "";
    private String lastName = "";
    /**
     * Set only when the activity is launched with "isEdit" true and a non-null "dependent" JSON
     * string; otherwise it stays null, which the permission prefill in onCreate checks.
     */
    Dependant dependant;
    String dependantGuid;
    /**
     * progressDialog is the dialog shown on a click and pendingDialog is a copy the callbacks
     * dismiss; if the activity is already destroyed at click time no dialog is shown and
     * pendingDialog keeps the earlier one, or null.
     */
    ProgressDialog progressDialog = null, pendingDialog;
    boolean editMode;
    /**
     * Parsed in setupForm from "getMedFriendsObject"; the update request reads its current
     * permissions, phone and user id, so the "Edit" path depends on it being set.
     */
    private GetMedFriends.MedFriend medFriend;
    /**
     * Builds the header, applies the edit-mode prefill, binds the views, sets the starting
     * permission, and wires the toggles before setupForm adds the invite handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityInviteMedFriend);
        TextView tv = findViewById(R.id.headerTitle);
        tv.setVisibility(View.VISIBLE);
        tv.setText(getString(R.string.inviteMedFriendTitle));
        applyTypeface(R.id.inviteFormLabel);
        applyTypeface(R.id.inviteButton);

        Bundle launchExtras = getIntent().getExtras();
        try {
            if(launchExtras != null) {
                // Edit mode needs "isEdit" present and true; the dependant JSON is optional, and
                // without it only the title changes.
                if(launchExtras.get("isEdit") != null && launchExtras.getBoolean("isEdit")) {
                    editMode = true;
                    String dependantJson = launchExtras.getString("dependent");
                    if(dependantJson != null) {
                       Gson gson = new Gson();
                        dependant = gson.fromJson(dependantJson, Dependant.class);
                        dependantGuid = dependant.getGuid();
                    }
                    TextView titlelabel = findViewById(R.id.titleLabel);
                    titlelabel.setText(getString(R.string.editMedFriendTitle));
                    if(dependant != null && dependant.getEmail() != null) {
                        EditText email = findViewById(R.id.emailInput);
                        // The dependant's email passes through AppUtils.decryptAes before it is
                        // shown; emailField later binds to this same view, so the text stays.
                        email.setText(AppUtils.decryptAes(dependant.getEmail()));
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // context is inherited from BaseActivity and is used for preferences, server requests and
        // dialogs throughout.
        session = new DoseCastPreferences(context);
        inviteButton = findViewById(R.id.inviteButton);
        emailField = findViewById(R.id.emailInput);
        firstNameField = findViewById(R.id.firstNameInput);
        lastNameField = findViewById(R.id.lastNameInput);
        readToggle = findViewById(R.id.readToggle);
        prescriptionToggle = findViewById(R.id.prescriptionToggle);
        fullToggle = findViewById(R.id.fullToggle);

        if (permission.equals("READ")) {
            selectPermission(CaregiverPermission.READ.toString());
        } if(dependant != null && (dependant.getCurrentPermissions().equalsIgnoreCase("READ"))){
            selectPermission(CaregiverPermission.READ.toString());
        } else if (dependant != null && dependant.getCurrentPermissions().equalsIgnoreCase("FULL")) {
            selectPermission(CaregiverPermission.FULL.toString());
        }

        // Each toggle goes through selectPermission, so tapping an already checked toggle, which
        // ToggleButton would turn off, ends with it checked again and the other two cleared.
        readToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPermission(CaregiverPermission.READ.toString());
            }
        });
        prescriptionToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPermission(CaregiverPermission.PRESCRIPTION.toString());
            }
        });
        fullToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPermission(CaregiverPermission.FULL.toString());
            }
        });

        // helper is created before setupForm so onStop can always call resetProgressDialog on it.
        helper = new ServerRequests(context);
        setupForm();
    }

    /**
     * Resets the progress dialog held by ServerRequests whenever the activity leaves the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        helper.resetProgressDialog();
    }

    private boolean validateInput() {
        email = emailField.getText().toString().toLowerCase().trim();
        firstName = firstNameField.getText().toString();
        lastName = lastNameField.getText().toString();
        if (!readToggle.isChecked() && !fullToggle.isChecked()) {
            DialogHelper.showAlertText(context, getResources().getString(R.string.selectPermissionError));
            return false;
            }
         if (email.equalsIgnoreCase("")) {
            emailField.setError(getResources().getString(R.string.emptyEmailError));
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
             emailField.setError(getResources().getString(R.string.invalidEmailError));
             return false;
         }
        return true;
    }

    /**
     * Checks exactly one toggle and stores the matching permission. Example: "PRESCRIPTION" checks
     * prescriptionToggle, clears the other two, and sets permission to "PRESCRIPTION"; a string
     * matching none of the three changes nothing.
     */
    private void selectPermission(String permissionType) {
       if (permissionType.equals(CaregiverPermission.READ.toString())) {
            readToggle.setChecked(true);
            fullToggle.setChecked(false);
           prescriptionToggle.setChecked(false);
            permission = CaregiverPermission.READ.toString();
        } else if (permissionType.equals(CaregiverPermission.PRESCRIPTION.toString())) {
            readToggle.setChecked(false);
            fullToggle.setChecked(false);
           prescriptionToggle.setChecked(true);
            permission = CaregiverPermission.PRESCRIPTION.toString();
        } else if ( permissionType.equals(CaregiverPermission.FULL.toString())) {
            readToggle.setChecked(false);
            fullToggle.setChecked(true);
            prescriptionToggle.setChecked(false);
            permission = CaregiverPermission.FULL.toString();
        }
    }
    /**
     * When "getMedFriendsObject" is present, prefills and locks the form for an existing entry,
     * then installs the click handler that sends either the update or the add request.
     */
    private void setupForm() {
        final Intent intent = getIntent();
        if (intent != null) {
            String MedFriendsObject;
            if (intent.hasExtra("getMedFriendsObject")) {
                MedFriendsObject = intent.getStringExtra("getMedFriendsObject");
                Gson gson = new Gson();
                medFriend = gson.fromJson(MedFriendsObject, GetMedFriends.MedFriend.class);
                // Name and email are disabled in this mode, so the request is built from the
                // prefilled, decrypted email and the names stored in medFriend.
                inviteButton.setText("Update");
                emailField.setEnabled(false);
                firstNameField.setEnabled(false);
                lastNameField.setEnabled(false);
                String InviteeEmail = medFriend.getInviteeEmail();
                String inviteefirstname = medFriend.getInviteefirstName();
                String inviteelastname = medFriend.getInviteelastName();

                emailField.setText(AppUtils.decryptAes(InviteeEmail));
                firstNameField.setText(inviteefirstname);
                lastNameField.setText(inviteelastname);

                // Runs after the onCreate prefill, so when both extras are given this choice wins.
                // The match is case-sensitive: only "FULL" selects FULL, and any other value,
                // "full" included, selects READ.
                if(medFriend.getCurrentPermissions().equals("FULL")) {
                    selectPermission(CaregiverPermission.FULL.toString());
                }else{
                    selectPermission(CaregiverPermission.READ.toString());
                }
            }
        }

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before any check, which is why every failure branch below
                // dismisses it; the destroyed check keeps it from being shown on a dead activity.
                if(!getActivityInstance().isDestroyed()){
                    progressDialog = ProgressDialog.show(context, "", context.getString(R.string.pleaseWaitMessage));
                }
                pendingDialog =  progressDialog;
                email = emailField.getText().toString().toLowerCase().trim();
                firstName = firstNameField.getText().toString();
                lastName = lastNameField.getText().toString();
                // Checks run in order (first name, last name, email, permission) and stop at the
                // first empty one; only emptiness is tested here, and an empty email shows the
                // invalid-email text.
                if (firstName.equals("") || firstName.isEmpty() ) {
                    if(!getActivityInstance().isDestroyed() && pendingDialog!= null && pendingDialog.isShowing()){
                        pendingDialog.dismiss();
                    }
                    DialogHelper.showAlertText(context, getString(R.string.emptyFirstNameError));
                }else if (lastName.equals("")|| lastName.isEmpty() ) {
                    if(!getActivityInstance().isDestroyed() && pendingDialog!= null && pendingDialog.isShowing()){
                        pendingDialog.dismiss();
                    }
                    DialogHelper.showAlertText(context, getString(R.string.emptyLastNameError));
                }else if (email.equals("") ||email.isEmpty() ) {
                    if(!getActivityInstance().isDestroyed() && pendingDialog!= null && pendingDialog.isShowing()){
                        pendingDialog.dismiss();
                    }
                    DialogHelper.showAlertText(context, getString(R.string.invalidEmailError));
                }
                else if (permission.equals("") || permission.isEmpty() ) {
                    if(!getActivityInstance().isDestroyed() && pendingDialog!= null && pendingDialog.isShowing()){
                        pendingDialog.dismiss();
                    }
                    DialogHelper.showAlertText(context, getString(R.string.selectPermissionError));
                }
                else {
                    // The "flag" extra picks the path: exactly "Edit" sends an update of an
                    // existing entry, any other value sends a new invite.
                    if (intent.getStringExtra("flag").equals("Edit")) {
                        // Update API Call
                        UpdateCareReceiverRequest request = new UpdateCareReceiverRequest();
                        try {
                            // The email goes in as AppUtils.sha256 output in two slots and as
                            // AppUtils.encryptAes output in one, next to the old and new
                            // permission; a null medFriend user id becomes "". Hashing or
                            // encryption errors are rethrown unchecked.
                            UpdateCareReceiverRequest.PillpopperRequest pillpopperRequest = new UpdateCareReceiverRequest.PillpopperRequest(medFriend.getCurrentPermissions(), AppUtils.sha256(email),
                                    medFriend.getPhone(), AppUtils.sha256(email), permission, AppUtils.encryptAes(email), "", "MEDFRIEND", "EditPermissionsForMedFriendOrCaregiver", session.getUserId(), "", (medFriend.getUserId() != null ? medFriend.getUserId().toString() : ""), "");
                            request.setPillpopperRequest(pillpopperRequest);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        // The base URL is the "com.lannotor.pillpopper.serverName" metadata value
                        // with "/" added; the call is queued, so the handler returns at once and
                        // the dialog stays up until a callback.
                        ApiClient.reinitialize(getAppContext().getMetaData("com.lannotor.pillpopper.serverName") + "/", context).getService().updateCareReceiver(request).enqueue(new Callback<UpdateCareReceiverResponse>() {
                            @Override
                            public void onResponse(Call<UpdateCareReceiverResponse> call, Response<UpdateCareReceiverResponse> response) {
                                final UpdateCareReceiverResponse udpateFriendResponse = response.body();
                                // On an unsuccessful response Retrofit gives a null body, so the
                                // body is read only inside this branch.
                                if (response.isSuccessful()) {
                                    if(!getActivityInstance().isDestroyed() && pendingDialog!= null && pendingDialog.isShowing()){
                                        pendingDialog.dismiss();
                                    }
                                    // A non-null errorText wins and is shown with no follow-up;
                                    // only when it is null does status code 100 lead to the
                                    // message with navigation, and any other code shows the
                                    // message alone.
                                    if (udpateFriendResponse.getPillpopperResponse().getErrorText() != null) {
                                        DialogHelper.showAlert(getActivityInstance(), udpateFriendResponse.getPillpopperResponse().getErrorText(), new DialogHelper.ConfirmedListener() {
                                            @Override
                                            public void onConfirmed() {
                                            }
                                        });
                                    } else if (udpateFriendResponse.getPillpopperResponse().getStatusCode() == 100){
                                        DialogHelper.showAlert(context, udpateFriendResponse.getPillpopperResponse().getMessage(), new DialogHelper.ConfirmedListener() {
                                            @Override
                                            public void onConfirmed() {
                                                // Confirming opens DashboardActivity with
                                                // "FromSplash" true and finishes this screen, so
                                                // back does not return to the form.
                                                Intent intent = new Intent(context, DashboardActivity.class);
                                                intent.putExtra("FromSplash", true);
                                                startActivity(intent);
                                                InviteMedFriendActivity.this.finish();
                                            }
                                        });
                                    }else{
                                        if(!getActivityInstance().isDestroyed() && pendingDialog!= null && pendingDialog.isShowing()){
                                            pendingDialog.dismiss();
                                        }
                                        DialogHelper.showAlertText(context, udpateFriendResponse.getPillpopperResponse().getMessage());
                                    }
                                } else {
                                    if(!getActivityInstance().isDestroyed() && pendingDialog!= null && pendingDialog.isShowing()){
                                        pendingDialog.dismiss();
                                    }
                                    // For a non-2xx reply, response.message() gives the HTTP
                                    // reason phrase shown to the user.
                                    DialogHelper.showAlertText(context, response.message());
                                }

                            }

                            @Override
                            public void onFailure(Call<UpdateCareReceiverResponse> call, Throwable t) {
                                if(!getActivityInstance().isDestroyed() && pendingDialog!= null && pendingDialog.isShowing()){
                                    pendingDialog.dismiss();
                                }
                                // Network or conversion failures close the dialog and show the
                                // throwable's message.
                                DialogHelper.showAlertText(context, t.getMessage());
                            }
                        });

                    } else {
                        //Add Care Receiver Api call
                        AddCareReceiverRequest addRequest = new AddCareReceiverRequest();
                        AddCareReceiverRequest.PillpopperRequest pillpopperRequest = null;
                        try {
                            // Arguments in order: the action name, the session user id, the hashed
                            // email, the encrypted email, the last name, the chosen permission and
                            // the first name, with blank strings in the remaining slots.
                            pillpopperRequest = new AddCareReceiverRequest.PillpopperRequest("SendInviteForSharingProfile",session.getUserId(),AppUtils.sha256(email),AppUtils.encryptAes(email),"",lastName,permission,"",firstName);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }

                        addRequest.setPillpopperRequest(pillpopperRequest);
                        ApiClient.reinitialize(getAppContext().getMetaData("com.lannotor.pillpopper.serverName") + "/", context).getService().addCareReceiver(addRequest).enqueue(new Callback<AddCareReceiverResponse>() {
                            @Override
                            public void onResponse(Call<AddCareReceiverResponse> call, final Response<AddCareReceiverResponse> response) {
                                AddCareReceiverResponse addResponse = response.body();
                                // The dialog is closed here before any branch, so every outcome
                                // below, the non-2xx one included, runs with it already dismissed.
                                if(!getActivityInstance().isDestroyed() && pendingDialog!= null && pendingDialog.isShowing()){
                                    pendingDialog.dismiss();
                                }
                                if (response.isSuccessful()) {
                                    if (addResponse.getPillpopperResponse().getErrorText() != null) {
                                        DialogHelper.showAlert(getActivityInstance(), addResponse.getPillpopperResponse().getErrorText(), new DialogHelper.ConfirmedListener() {
                                            @Override
                                            public void onConfirmed() {
                                            }
                                        });
                                    } else if(addResponse.getPillpopperResponse().getStatusCode() == 100) {
                                        DialogHelper.showAlert(context, addResponse.getPillpopperResponse().getMessage(), new DialogHelper.ConfirmedListener() {
                                            @Override
                                            public void onConfirmed() {
                                                // After a new invite, confirming only finishes this
                                                // activity, returning to whatever screen launched
                                                // it.
                                                finish();
                                            }
                                        });
                                    }else{
                                        if(!getActivityInstance().isDestroyed() && pendingDialog!= null && pendingDialog.isShowing()){
                                            pendingDialog.dismiss();
                                        }
                                        DialogHelper.showAlertText(context, addResponse.getPillpopperResponse().getMessage());
                                    }
                                } else {
                                    // Non-2xx reply: shows the HTTP reason phrase from
                                    // response.message().
                                    DialogHelper.showAlertText(context, response.message());
                                }

                            }

                            @Override
                            public void onFailure(Call<AddCareReceiverResponse> call, Throwable t) {
                                if(!getActivityInstance().isDestroyed() && pendingDialog!= null && pendingDialog.isShowing()){
                                    pendingDialog.dismiss();
                                }
                                DialogHelper.showAlertText(context, t.getMessage());
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * True only when the whole string matches Patterns.PHONE; a partial match such as a number
     * followed by text returns false.
     */
    private boolean isValidPhone(String phone) {

        return Patterns.PHONE.matcher(phone).matches() ;
    }
}
