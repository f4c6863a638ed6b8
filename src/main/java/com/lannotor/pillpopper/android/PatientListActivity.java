/*
 * Lists the patients of an outpatient group fetched from the server, lets the user mark one, and
 * then switches the app state to that patient and syncs before opening the drug list. onCreate
 * reads the group, technician and account ids from preferences, builds the views, then
 * loadPatients sends a "groupUserList" request whose callback parses the reply with Gson, re-marks
 * the patient chosen last time and installs an OutPatientUserAdapter. The adapter reports taps
 * through onPatientSelected, which keeps one user flagged in the shared users list; the select
 * button reads that flag back. The sync progress dialog lives in a static field of
 * DrugListActivityBase that other screens also use.
 */
package com.lannotor.pillpopper.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannotor.pillpopper.android.adapter.OutPatientUserAdapter;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerTaskRunner;
import com.lannotor.pillpopper.model.OutPatientUsers;
import com.lannotor.pillpopper.model.State;

import callback.ResponseCallback;

import com.lannotor.pillpopper.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PatientListActivity extends BaseActivity implements OutPatientUserAdapter.OnPatientSelectedListener {

    private List<OutPatientUsers.User> users = new ArrayList<>();
    private RecyclerView recyclerView;
    private OutPatientUserAdapter adapter;
    private TextView emptyView;
    private Button selectButton;
    private LinearLayout listContainer;
    private ServerTaskRunner<OutPatientUsers> pendingRequest = null;
    /**
     * Index into users of the chosen patient; meaningful only while hasSelection is true.
     */
    private int selectedIndex;
    private boolean hasSelection;

    private DoseCastPreferences session;

    /**
     * Sent as-is in the request; they stay empty when no intent is present.
     */
    private String technicianId = "", groupId = "", userId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_groups_patient);
        session = DoseCastPreferences.getInstance(this);

        if(getIntent() != null){
            // The ids come from stored preferences, not from intent extras; the intent check only
            // gates the reads.
            groupId = session.getOutPatientGroupId();
            technicianId = session.getTechnicianIdOutPatient();
            userId = session.getOldAccountId();
        }
        initViews();
        loadPatients();
    }

    private void initViews(){
        recyclerView = findViewById(R.id.patient_list);
        emptyView = findViewById(R.id.patient_list_empty);
        listContainer = findViewById(R.id.patient_list_container);
        selectButton = findViewById(R.id.patient_select_button);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the first flagged user. The flag is only reset inside the loop, so with an
                // empty list hasSelection keeps its earlier value.
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).isSelected()) {
                        selectedIndex = i;
                        hasSelection = true;
                        break;
                    } else {
                        hasSelection = false;
                    }
                }
                if (hasSelection) {
                    if (isNetworkAvailable(currentActivity)) {
                        // Any earlier dialog in the shared static field is dismissed before it is
                        // replaced.
                        DialogHelper.cancelDialog(DrugListActivityBase.syncProgressDialog);
                        DrugListActivityBase.syncProgressDialog = ProgressDialog.show(currentActivity, "", getString(R.string.syncing_message));
                        DialogHelper.showProgressDialog(DrugListActivityBase.syncProgressDialog);
                        // The chosen patient's id and hardware id are persisted before the
                        // in-memory state is switched.
                        session.setSelectedOutPatientGuid(users.get(selectedIndex).getUserId());
                        session.setHardwareId(users.get(selectedIndex).getHardwareId());
                        State state = appRuntime.getState();
                        // Account, name and birth date move to the chosen patient, while the
                        // friendly name is carried over from the current state.
                        state.setAccountId(users.get(selectedIndex).getUserId(), appRuntime);
                        state.setUsername(users.get(selectedIndex).getPatientName(), appRuntime);
                        state.setDob(users.get(selectedIndex).getDob(), appRuntime);
                        state.setFriendlyName(getState().getFriendlyName());
                        AppLog.log("SYNC: Syncing... inside PatientListActivity, before calling onStateUpdated()");
                        // The state is marked updated before the forced sync so the sync works
                        // from the new patient.
                        getState().onStateUpdated();
                        getState().syncNow(appRuntime, true, new State.OnSyncComplete() {
                            @Override
                            public void onSyncComplete() {
                                // Cleared and nulled so other screens see no dialog in progress.
                                DialogHelper.cancelDialog(DrugListActivityBase.syncProgressDialog);
                                DrugListActivityBase.syncProgressDialog = null;
                                Intent in = new Intent(PatientListActivity.this, DrugListFragment.class);
                                // CLEAR_TOP drops any activities above an existing instance of the
                                // target.
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(in);
                                currentActivity.finish();
                            }
                        });
                    } else {
                        // The listener does nothing; confirming only closes the dialog.
                        DialogHelper.showConfirmById(currentActivity, R.string.no_network_message, new DialogHelper.ConfirmedListener() {
                            @Override
                            public void onConfirmed() {
                            }
                        });
                    }
                } else {
                    DialogHelper.showMessage(PatientListActivity.this, null, getString(R.string.select_patient_message));
                }
            }
        });
        setupButton(R.id.title_back_button, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentActivity.finish();
            }
        });

        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

    }

    /**
     * Builds a JSON request of four fields through the request's writer, closes it once all are
     * written, and sends it asynchronously. The list is only replaced when the reply contains at
     * least one user; otherwise the reply's message is shown.
     */
    private void loadPatients() {
        try {
            ServerClient server = ServerClient.getInstanceForContext(appRuntime);
            ServerClient.ServerRequest sr = server.new ServerRequest();
            AppUtils.writeOptionalString(sr.getJsonWriter(), "action", "groupUserList");
            AppUtils.writeOptionalString(sr.getJsonWriter(), "groupId", groupId);
            AppUtils.writeOptionalString(sr.getJsonWriter(), "technicianId", technicianId);
            AppUtils.writeOptionalString(sr.getJsonWriter(), "userId", userId);
            sr.close();
            ResponseCallback cb = new ResponseCallback() {
                @Override
                public Object onSuccess(JSONObject response) {
                    OutPatientUsers users = null;
                    // Maps the whole reply onto OutPatientUsers by field name.
                    users = new Gson().fromJson(response.toString(), OutPatientUsers.class);

                    if (users != null && users.getUsers().size() > 0) {
                        PatientListActivity.this.users = new ArrayList<>();
                        PatientListActivity.this.users = users.getUsers();
                        String prevId = session.getSelectedOutPatientGuid();
                        // An empty stored id means no earlier pick, so the flags are left as
                        // parsed. Otherwise exactly the matching user is flagged: if the stored id
                        // equals the second user's id, that user is true and all others false.
                        if (!prevId.equals("")) {
                            for (int i = 0; i < PatientListActivity.this.users.size(); i++) {
                                if (prevId.equals(PatientListActivity.this.users.get(i).getUserId())) {
                                    PatientListActivity.this.users.get(i).setSelected(true);
                                } else {
                                    PatientListActivity.this.users.get(i).setSelected(false);
                                }
                            }
                        }
                        if (PatientListActivity.this.users != null && PatientListActivity.this.users.size() > 0) {
                            // A new adapter over the fresh list; the activity is registered as its
                            // selection listener.
                            adapter = new OutPatientUserAdapter(PatientListActivity.this, currentActivity, PatientListActivity.this.users);
                            recyclerView.setAdapter(adapter);
                            adapter.setListener(PatientListActivity.this);
                            emptyView.setVisibility(View.GONE);
                            listContainer.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            listContainer.setVisibility(View.GONE);
                        }
                    } else {
                        // Reached for an empty user list; the server's message is shown instead.
                        DialogHelper.showMessageText(currentActivity, users.getMessage());
                    }
                    return null;
                }

                @Override
                public Object onFailure(Throwable t) {
                    // A failure says so and returns the throwable; the list stays as it was.
                    DialogHelper.showMessageById(currentActivity, R.string.request_error);
                    return t;
                }
            };
            server.sendAsyncRequestSafe(sr, "groupUserList", cb);
        } catch (ServerClient.ServerException | IOException e) {
            e.printStackTrace();
            DialogHelper.showMessageById(currentActivity, R.string.request_error);
        }
    }

    @Override
    public void onPatientSelected(int position) {
        for (int i = 0; i < users.size(); i++) {
            users.get(i).setSelected(false);
        }
        users.get(position).setSelected(true);
        // Refreshes the list to show the new selection.
        adapter.notifyDataSetChanged();
    }

    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null with no active network, which counts as offline;
            // any exception also yields false.
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }catch( Exception exception){
            exception.printStackTrace();
            return false;
        }
    }
}
