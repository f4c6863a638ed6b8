package com.lannotor.pillpopper.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.ServerClient;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.model.RendezvousSubmission;
import com.lannotor.pillpopper.model.State;

import java.io.IOException;

import org.json.JSONObject;

import callback.ResponseCallback;

/**
 * Moves this device onto another device's account: the user enters the rendezvous code that the
 * other device shows (or a family-sync link brings it), the server confirms it and names the
 * account, and after the user agrees this device switches to that account and syncs it down. It
 * finishes with RESULT_OK after the sync, or RESULT_CANCELED.
 */
public class RendezvousMoveActivity extends BaseActivity {
    private static final String CODE_KEY = "KEY_RENDEZVOUS_CODE";

    private EditText codeField;
    private View submitButton;

    /**
     * code fills the field and is submitted at once; "" lets the user type it.
     */
    public static void launch(BaseActivity activity, int requestCode, String code) {
        Intent intent = new Intent(activity, RendezvousMoveActivity.class);
        intent.putExtra(CODE_KEY, code);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rendezvous_move);
        setupBackButton(R.id.rendezvous_move_cancel);

        codeField = findViewById(R.id.rendezvous_move_code);
        submitButton = findViewById(R.id.rendezvous_move_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        String code = AppUtils.trimToNull(getIntent().getStringExtra(CODE_KEY));
        if (code != null && savedInstanceState == null) {
            codeField.setText(code);
            submit();
        }
    }

    private void submit() {
        String code = AppUtils.trimToNull(codeField.getText().toString());
        if (code == null) {
            DialogHelper.showMessageById(activity, R.string.rendezvous_move_code_required);
            return;
        }
        // No second request while one runs; every answer turns the button back on.
        submitButton.setEnabled(false);
        try {
            ServerClient client = ServerClient.getInstanceForContext(appContext);
            ServerClient.ServerRequest request = client.new ServerRequest();
            AppUtils.writeOptionalString(request.getJsonWriter(), "action", "SubmitRendezvousCode");
            AppUtils.writeOptionalString(request.getJsonWriter(), "rendezvousCode", code.replace(" ", ""));
            request.close();
            client.sendAsyncRequestSafe(request, "SubmitRendezvousCode", new ResponseCallback() {
                @Override
                public Object onSuccess(JSONObject response) {
                    RendezvousSubmission.RendezvousResult result =
                            RendezvousSubmission._rendezvousResultMarshaller.read(response, "rendezvousResult", null);
                    String userId = AppUtils.optTrimmedString(response, "userId");
                    submitButton.setEnabled(true);
                    // Success is only usable with the account it links to.
                    if (result == null || (result == RendezvousSubmission.RendezvousResult.Success && userId == null))
                        DialogHelper.showMessageById(activity, R.string.rendezvous_move_failed);
                    else if (result != RendezvousSubmission.RendezvousResult.Success)
                        DialogHelper.showMessageById(activity, result.getErrorStringId());
                    else
                        confirmMove(userId);
                    return null;
                }

                @Override
                public Object onFailure(Throwable err) {
                    submitButton.setEnabled(true);
                    DialogHelper.showMessageById(activity, R.string.rendezvous_move_failed);
                    return err;
                }
            });
        } catch (ServerClient.ServerException | IOException e) {
            submitButton.setEnabled(true);
            DialogHelper.showMessageById(activity, R.string.rendezvous_move_failed);
        }
    }

    /**
     * After the user agrees, switches this device to the account and downloads it.
     */
    private void confirmMove(final String userId) {
        DialogHelper.showQuestionById(activity, R.string.rendezvous_move_confirm, new DialogHelper.ConfirmedListener() {
            @Override
            public void onConfirmed() {
                final ProgressDialog progress = ProgressDialog.show(activity, "",
                        getString(R.string.rendezvous_move_syncing));
                // The account id is set before the sync, so the sync downloads that account. The
                // device keeps its own friendly name.
                State state = appContext.getState();
                String friendlyName = state.getFriendlyName();
                state.setAccountId(userId, appContext);
                state.setFriendlyName(friendlyName);
                getState().onStateUpdated();
                getState().syncNow(appContext, true, new State.OnSyncComplete() {
                    @Override
                    public void onSyncComplete() {
                        DialogHelper.cancelDialog(progress);
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                });
            }
        });
    }
}
