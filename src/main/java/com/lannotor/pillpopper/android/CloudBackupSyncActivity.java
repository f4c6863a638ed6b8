/*
 * Lets the user enter a passkey code and sends it to the server with a SubmitRendezvousPassKeyCode
 * action. When the server returns a success result with a user id, the screen asks for
 * confirmation. It then switches the app state to that account id and starts a sync. A shared
 * progress dialog, kept in DrugListActivityBase, shows while the sync runs. The submit button is
 * disabled while a request is in flight and re-enabled when the submission fails or is rejected.
 * The activity finishes with RESULT_OK after the sync completes, or with RESULT_CANCELED from the
 * cancel button.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerTaskRunner;
import com.lannotor.pillpopper.model.RendezvousSubmission;
import com.lannotor.pillpopper.model.State;

import java.io.IOException;

import org.json.JSONObject;

import callback.ResponseCallback;
import com.lannotor.pillpopper.R;

public class CloudBackupSyncActivity extends BaseActivity {

    /**
     * Before each new submission, any earlier call's progress dialog is cleared and this field is
     * reset to null; onStop also clears the dialog.
     */
    private ServerTaskRunner<RendezvousSubmission> submitCall = null;
    private ProgressDialog progressDialog = null;

    /**
     * The resultCode argument is passed as the request code, so the caller's onActivityResult
     * receives it as requestCode, together with RESULT_OK or RESULT_CANCELED.
     */
    public static void start(BaseActivity act, int resultCode) {
        Intent intent = new Intent(act.getApplicationContext(),
                CloudBackupSyncActivity.class);
        act.startActivityForResult(intent, resultCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_backup_sync);

        TextView textView = findViewById(R.id.title_text);
        textView.setVisibility(View.VISIBLE);
        textView.setText(getString(R.string.cloud_backup_sync_title));
        // Cancel returns an empty intent with RESULT_CANCELED and closes the screen without
        // contacting the server.
        setupButton(R.id.cancel_button, 0, v -> {
            Intent i = new Intent();
            activity.setResult(Activity.RESULT_CANCELED, i);
            activity.finish();
        });

        final EditText field = findViewById(R.id.passkey_code_field);
        final View button = findViewById(R.id.submit_passkey_button);

        button.setOnClickListener(v -> {
            String code = AppUtils.trimToNull(field.getText().toString());
            // Input that trims to nothing shows a prompt and sends no request.
            if (code == null) {
                DialogHelper.showMessageById(activity, R.string.enter_passkey_code_message);
                return;
            }

            // Disabling the button here stops repeated taps from sending duplicate submissions
            // while one is pending.
            button.setEnabled(false);

            if (submitCall != null) {
                submitCall.clearProgressDialog();
                submitCall = null;
            }

            try {
                ServerClient client = ServerClient.getInstanceForContext(appContext);
                ServerClient.ServerRequest req = client.new ServerRequest();
                AppUtils.writeOptionalString(req.getJsonWriter(), "action", "SubmitRendezvousPassKeyCode");
                AppUtils.writeOptionalString(req.getJsonWriter(), "rendezvousPassKeyCode", code);
                // The locally stored user id goes into the request only when the state has no
                // account id yet.
                if (getState().getAccountId() == null) {
                    AppUtils.writeOptionalString(req.getJsonWriter(), "userId",
                            DoseCastPreferences.getInstance(activity).getUserId());
                }
                // The request is closed only after all fields are written, and before it is handed
                // to sendAsyncRequestSafe.
                req.close();

                client.sendAsyncRequestSafe(req, "SubmitRendezvousPassKeyCode", new ResponseCallback() {
                    @Override
                    public Object onSuccess(JSONObject response) {
                        RendezvousSubmission submit = null;
                        RendezvousSubmission.RendezvousResult result =
                                RendezvousSubmission._rendezvousResultMarshaller.read(response, "rendezvousResult", null);
                        if (result != null) {
                            String userId = AppUtils.optTrimmedString(response, "userId");
                            // A Success result without a user id is discarded, because the account
                            // switch below needs that id. Other results are kept even without an
                            // id, so that their specific message can be shown.
                            if (result != RendezvousSubmission.RendezvousResult.Success || userId != null) {
                                submit = new RendezvousSubmission(result, userId);
                            } else {
                                AppLog.debug("Strange - rendezvous submission got success "
                                        + "but no user id!");
                            }
                        }
                        if (submit == null) {
                            DialogHelper.showMessageById(activity, R.string.passkey_submit_failed_message);
                            button.setEnabled(true);
                        } else if (submit.getResult() != RendezvousSubmission.RendezvousResult.Success) {
                            submit.getResult().name();
                            // NoSuchCode has its own "code not found" message. Every other
                            // rejection shows the string id that the result enum supplies.
                            if (submit.getResult().name().equals("NoSuchCode")) {
                                DialogHelper.showMessageById(activity, R.string.passkey_code_not_found_message);
                            } else {
                                DialogHelper.showMessageById(activity, submit.getResult().getErrorStringId());
                            }
                            button.setEnabled(true);
                        } else {
                            final RendezvousSubmission confirmedSubmission = submit;
                            // Ask for confirmation before syncing with the backup account
                            DialogHelper.showQuestionById(activity, R.string.sync_confirm_question,
                                    new DialogHelper.ConfirmedListener() {
                                        @Override
                                        public void onConfirmed() {
                                            // Any existing shared sync dialog is cancelled before
                                            // the new one replaces it in the static field, so only
                                            // one dialog is ever tracked there.
                                            DialogHelper.cancelDialog(
                                                    DrugListActivityBase.syncProgressDialog);
                                            DialogHelper.showProgressDialog(
                                                    DrugListActivityBase.syncProgressDialog =
                                                            ProgressDialog.show(activity, "",
                                                                    getString(R.string.syncing_message)));

                                            State state = appContext.getState();
                                            // The account id from the server is set first, and
                                            // onStateUpdated runs before syncNow, so the sync uses
                                            // the switched account.
                                            state.setAccountId(confirmedSubmission.getUserId(), appContext);
                                            state.setFriendlyName(getState().getFriendlyName());
                                            AppLog.debug("SYNC: Syncing... inside CloudBackupSyncActivity, before calling onStateUpdated()");
                                            getState().onStateUpdated();

                                            getState().syncNow(appContext, true,
                                                    new State.OnSyncComplete() {
                                                        @Override
                                                        public void onSyncComplete() {
                                                            // Once the sync completes, the shared dialog is
                                                            // cancelled and the static reference is reset to
                                                            // null. The screen then finishes with RESULT_OK.
                                                            DialogHelper.cancelDialog(
                                                                    DrugListActivityBase.syncProgressDialog);
                                                            DrugListActivityBase.syncProgressDialog =
                                                                    null;
                                                            button.setEnabled(true);
                                                            Intent i = new Intent();
                                                            activity.setResult(Activity.RESULT_OK, i);
                                                            activity.finish();
                                                        }
                                                    });
                                        }
                                    });
                        }
                        return null;
                    }

                    @Override
                    public Object onFailure(Throwable err) {
                        // On a transport failure the button is re-enabled, but no message is shown
                        // here. The error is returned to the callback's caller.
                        button.setEnabled(true);
                        return err;
                    }
                });
            } catch (ServerClient.ServerException e) {
                e.printStackTrace();
                DialogHelper.showMessageById(activity, R.string.passkey_submit_failed_message);
                button.setEnabled(true);
            } catch (IOException e) {
                e.printStackTrace();
                DialogHelper.showMessageById(activity, R.string.passkey_submit_failed_message);
                button.setEnabled(true);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping clears the pending call's progress dialog but keeps the call reference, unlike
        // the click handler, which also sets it to null.
        if (this.submitCall != null) {
            this.submitCall.clearProgressDialog();
        }
        this.progressDialog = null;
    }
}
