/*
 * Logs a technician in with an ID and password, then opens GroupInfoActivity for that technician's
 * group. A login response for an OUT_PATIENT group stores the technician and group IDs and goes
 * straight to loadGroupInfo. Any other group type replaces the local account with the technician's
 * user account, syncs, and calls loadGroupInfo only after the sync completes. loadGroupInfo sends
 * GroupInfoById and then either reports an invalid group or finishes this screen and launches the
 * next one. The login button is disabled when a login is sent and is re-enabled on failure, on a
 * refused login, or when a path reaches its group lookup.
 */
package com.lannotor.pillpopper.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DeviceIdentity;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerTaskRunner;
import com.lannotor.pillpopper.model.Group;
import com.lannotor.pillpopper.model.MedTechnician;
import com.lannotor.pillpopper.model.State;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import callback.ResponseCallback;
import com.lannotor.pillpopper.R;

public class ManageManagersLoginActivity extends BaseActivity {

    private EditText loginIdField;
    private EditText passwordField;

    private Button loginButton;

    private String lastLoginId = "";
    private String lastPassword = "";

    /**
     * Request runners whose progress dialogs are cleared before a new request of the same kind and
     * again in onStop, so no dialog is left on screen.
     */
    private ServerTaskRunner<MedTechnician> technicianRequest = null;
    private ServerTaskRunner<Group> groupRequest = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manageManagersLogin);

        loginIdField = findViewById(R.id.technicianLoginId);
        passwordField = findViewById(R.id.technicianPassword);
        // The password is masked in code and kept in the default typeface.
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        loginButton = findViewById(R.id.loginButton);

        TextView tvTitle = findViewById(R.id.titleText);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.manageManagersTitle));

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs go through AppUtils.cleanInput and are checked for null or empty,
                // login ID first, so only one missing-field message shows at a time. Nothing is
                // sent until both are present.
                String loginId = AppUtils.cleanInput(loginIdField.getText().toString());
                String password = AppUtils.cleanInput(passwordField.getText().toString());
                if (loginId == null || loginId.equals("")) {
                    DialogHelper.showMessageById(thisActivity, R.string.loginIdRequired);
                } else if (password == null || password.equals("")) {
                    DialogHelper.showMessageById(thisActivity, R.string.passwordRequired);
                } else {
                    // If there was a prior technician request, abort it.
                    if (technicianRequest != null) {
                        technicianRequest.clearProgressDialog();
                        technicianRequest = null;
                    }
                    // Disabled before sending so a second login can't start while this one runs.
                    // The refused-login branch, the JSON error handler, the failure callback and
                    // both exception handlers turn it back on.
                    loginButton.setEnabled(false);
                    try {
                        final ServerClient client = ServerClient.getInstanceForContext(appContext);
                        // The request body is a JSON object written field by field, and it is
                        // closed before sendAsyncRequestSafe sends it.
                        ServerClient.ServerRequest req = client.new ServerRequest();
                        AppUtils.writeOptionalString(req.getJsonWriter(), "action", "LoginTechnician");
                        AppUtils.writeOptionalString(req.getJsonWriter(), "technicianLoginId", loginId);
                        AppUtils.writeOptionalString(req.getJsonWriter(), "technicianLoginPassword", password);
                        req.close();
                        client.sendAsyncRequestSafe(req, "LoginTechnician", new ResponseCallback() {
                            @Override
                            public Object onFailure(Throwable e) {
                                // Let the user try again.
                                loginButton.setEnabled(true);
                                return e;
                            }

                            @Override
                            public Object onSuccess(JSONObject jsonObject) {
                                MedTechnician technician;
                                try {
                                    // When groupId is present, the response must also carry
                                    // userId, hardwareId and groupType, or getString throws and
                                    // the catch below re-enables the button. Without groupId,
                                    // those four values become empty strings, so groupType is ""
                                    // and the login takes the non-OUT_PATIENT path.
                                    if (jsonObject.has("groupId")) {
                                        technician = new MedTechnician(jsonObject.getString("technicianId"),
                                                jsonObject.getBoolean("technicianInfo"), jsonObject.getString("message"),
                                                jsonObject.getString("groupId"),jsonObject.getString("userId"),jsonObject.getString("hardwareId"),jsonObject.getString("groupType"));
                                    } else {
                                        technician = new MedTechnician(jsonObject.getString("technicianId"),
                                                jsonObject.getBoolean("technicianInfo"),jsonObject.getString("message"),"","","","");
                                    }
                                    // A false technicianInfo means the server refused the login;
                                    // its message is shown and the button is re-enabled.
                                    if (technician.isTechnicianInfo()) {
                                        DoseCastPreferences prefs = DoseCastPreferences.getInstance(thisActivity);

                                        //Condition for check group type is InPatient or OutPatient
                                        if(technician.getGroupType().equals(OUT_PATIENT_TYPE))
                                        {
                                            // The button is re-enabled here because this path goes
                                            // straight to the group lookup without a sync.
                                            loginButton.setEnabled(true);
                                            //When the login successful store below value in  preference
                                            prefs.setTechnicianIdOutPatient(technician.getMedTechId());
                                            prefs.setOutPatientGroupId(technician.getGroupId());
                                            prefs.setPatientType(technician.getGroupType());

                                            // Remember the current account's details
                                            prefs.setOldAccountId(appContext.getState().getAccountId());
                                            prefs.setPreviousUsername(appContext.getState().getUsername());
                                            prefs.setPreviousDob(appContext.getState().getDob());
                                            prefs.setPreviousProfileImage(appContext.getState().getUserProfileImageBase64());

                                            //load group info data from new group id
                                            loadGroupInfo(technician.getGroupId(),technician.getGroupType(),technician.getMedTechId());

                                        }else {
                                            // The current account's id, name, date of birth and
                                            // profile image are saved before the state below is
                                            // deleted and reset. After resetState they can no
                                            // longer be read from getState.
                                            prefs.setOldAccountId(appContext.getState().getAccountId());
                                            prefs.setPreviousUsername(appContext.getState().getUsername());
                                            prefs.setPreviousDob(appContext.getState().getDob());
                                            prefs.setPreviousProfileImage(appContext.getState().getUserProfileImageBase64());

                                            // Stores the device token and the technician's
                                            // identifiers in preferences before the account
                                            // switch.
                                            String strToken = DeviceIdentity.getDeviceToken(thisActivity);

                                            prefs.setDeviceToken(strToken);//Device Token
                                            prefs.setTechnicianId(technician.getMedTechId());
                                            prefs.setTechnicianLoginId(loginId);
                                            prefs.setTechnicianUserId(technician.getUserId());
                                            prefs.setHardwareId(technician.getHardwareId());
                                            // Order matters: the persistent state is deleted, then
                                            // the in-memory state is reset, and only then is the
                                            // account id set to the technician's user id. The sync
                                            // that follows therefore runs for the technician's
                                            // account on an empty state.
                                            State.deletePersistentState(thisActivity);
                                            appContext.resetState();
                                            appContext.getState().setAccountId(technician.getUserId(), appContext);
                                            // The progress dialog is a shared static on
                                            // DrugListActivityBase. One is created only if none
                                            // exists, and onSyncComplete cancels it and sets it
                                            // back to null.
                                            if (DrugListActivityBase.syncProgressDialog == null)
                                                DialogHelper.showProgressDialog(DrugListActivityBase.syncProgressDialog = ProgressDialog
                                                        .show(thisActivity, "", thisActivity.getString(R.string.syncing)));
                                            // The login button stays disabled through the sync and
                                            // is re-enabled in onSyncComplete.
                                            getState().syncNow(thisActivity.getSyncContext(), true, () -> onSyncComplete(technician));
                                        }
                                    } else {
                                        DialogHelper.showMessageText(thisActivity, technician.getMsg());
                                        loginButton.setEnabled(true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    loginButton.setEnabled(true);
                                }
                                return null;
                            }

                            // Runs after syncNow finishes. It clears the shared sync dialog, sorts
                            // drugs by person and loads the group with an empty technician id,
                            // whereas the OUT_PATIENT path passes the technician id.
                            private void onSyncComplete(MedTechnician technician) {
                                DialogHelper.cancelDialog(DrugListActivityBase.syncProgressDialog);
                                DrugListActivityBase.syncProgressDialog = null;
                                getState().setDrugSortOrder(State.DrugSortOrder.ByPerson);
                                loginButton.setEnabled(true);
                                //if medtechnican successfully login and group id is available so check
                                //group Info for groupId pass new groupId parameter
                                loadGroupInfo(technician.getGroupId(),technician.getGroupType(),"");
                            }
                        });
                    } catch (ServerClient.ServerException e) {
                        e.printStackTrace();
                        loginButton.setEnabled(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        loginButton.setEnabled(true);
                    }
                }
            }
        });
        setupButton(R.id.backButton, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns RESULT_CANCELED with an empty intent, so the caller sees that no
                // login completed.
                Intent resultIntent = new Intent();
                thisActivity.setResult(RESULT_CANCELED, resultIntent);
                thisActivity.finish();
            }
        });
    }

    @Override
    public void onStop() {
        // Clears the progress dialogs of any pending runners when the screen stops, so they are
        // not left over a hidden activity.
        super.onStop();
        if (groupRequest!=null) {
            groupRequest.clearProgressDialog();
        }
        if (technicianRequest!=null) {
            technicianRequest.clearProgressDialog();
        }
    }


    /**
     * Requests the group information for the given group and, when it is found,
     * finishes this screen and opens GroupInfoActivity.
     * @param groupId obtained after the technician login is successfully done.
     * @param groupType group type returned by the server
     * @param strMedTechId technician id passed on to GroupInfoActivity
     */
    private void loadGroupInfo(final String groupId, final String groupType,final String strMedTechId)
    {
        // A previous group lookup's progress dialog is cleared and its reference dropped before a
        // new lookup starts.
        if (groupRequest != null) {
            groupRequest.clearProgressDialog();
            groupRequest = null;
        }

        /*
        * Send the request for group information.
        * if failed then show Error GroupId invalid message otherwise launch new Activity GroupInfoActivity
        **/
        try {
            final ServerClient client = ServerClient.getInstanceForContext(appContext);
            ServerClient.ServerRequest req = client.new ServerRequest();
            AppUtils.writeOptionalString(req.getJsonWriter(), "action", "GroupInfoById");
            AppUtils.writeOptionalString(req.getJsonWriter(), "groupId", groupId);
            req.close();
            client.sendAsyncRequestSafe(req, "GroupInfoById", new ResponseCallback() {
                @Override
                public Object onFailure(Throwable e) {
                    // A failed lookup returns the error without showing a message or changing the
                    // login button.
                    return e;
                }

                @Override
                public Object onSuccess(JSONObject jsonObject) {
                    JSONObject groupInfo;
                    Group group=null;
                    // Whatever group is built here, the finally block decides what happens next. A
                    // NoSuchGroup, including one made when parsing returns null or a JSONException
                    // is thrown, shows invalidGroupId. Any other group finishes this screen and
                    // launches GroupInfoActivity with the group, type, id, technician id and 17.
                    try {
                        groupInfo = jsonObject.getJSONObject("groupInfo");
                        if (groupInfo.getInt("groupFound") == 0) {
                            AppLog.log("Got result; groupFound=0");
                            group = new Group.NoSuchGroup();
                        }
                        group = Group.parseJSON(groupInfo);
                        if (group == null){
                            group = new Group.NoSuchGroup();
                        }else
                        {
                            AppLog.log("Found group %s, guid %s, gp=%s",
                                    group.getDescriptionSet().getLocalDescription().getDisplayName(),
                                    group.getGuid().toString());
                            // Starts retrieving the group's logos through the same server client.
                            group.getDescriptionSet().retrieveLogos(client, thisActivity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        group = new Group.NoSuchGroup();
                    }finally {
                        if(group instanceof Group.NoSuchGroup){
                            DialogHelper.showMessageById(thisActivity, R.string.invalidGroupId);
                        }else {
                            // finish is called before the launch, so the login screen is not left
                            // in the back stack behind GroupInfoActivity.
                            thisActivity.finish();
                            GroupInfoActivity.launchViewArum(thisActivity, group, groupType, groupId, strMedTechId, 17);
                        }
                    }
                    return null;
                }
            });
        } catch (ServerClient.ServerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Compared against the login response's groupType to choose the path that skips the account
     * reset and sync.
     */
    private static final String OUT_PATIENT_TYPE="OUT_PATIENT";
    private static final String IN_PATIENT_TYPE="IN_PATIENT";
}
