/*
 * Shows one support conversation and lets the user reply to it, reinitiate it or close it.
 * onCreate parses the JSON list from the "list_of_messages" extra with Gson and gives that same
 * list to SupportMessageAdapter. The adapter calls back onActionClicked and onReplyClicked, and
 * both end in sendSupportMessage, which posts through ServerRequests. On success it appends the
 * returned result as a new row and sets reloadRequired. Leaving by back press or the back button
 * returns result code 1 with "reload" "true" or "false", so the caller knows whether to refresh.
 */
package com.lannotor.pillpopper.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotor.pillpopper.android.adapter.SupportMessageAdapter;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.PremiumViewController;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.model.MessageSupportData;
import com.lannotor.pillpopper.model.SupportResult;
import com.lannotor.pillpopper.model.UpdateSupportMessages;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.lannotor.pillpopper.R;

public class SupportDetailActivity extends BaseActivity implements SupportMessageAdapter.SupportActionListener {
    //RecyclerView
    private RecyclerView recyclerView;
    /**
     * Built in onCreate over the same messages list, so appending to messages and notifying
     * updates the rows.
     */
    private SupportMessageAdapter adapter;
    private String userName;
    private String profileImageBase64;
    private ImageButton backButton;
    /**
     * Created in onCreate; no send or fetch can happen before that.
     */
    private ServerRequests supportService;
    Intent resultIntent;
    private PremiumViewController notificationHelper;
    private ArrayList<MessageSupportData> messages = new ArrayList<>();
    /**
     * Set true after any successful send and never reset, so one success makes both exit paths
     * report "reload" "true".
     */
    private Boolean reloadRequired = false;
    /**
     * Read from the "isPharmacy" extra; false when absent. It chooses the text of the send
     * confirmation dialog.
     */
    private Boolean isPharmacy = false;
    /** Close view from the last close click, hidden once a send succeeds. */
    private View pendingCloseView;

    /**
     * The dialog cannot be cancelled by tapping outside; only Send or Cancel closes it. Empty text
     * shows an error and keeps the dialog open. Otherwise the text becomes HTML through
     * Html.toHtml inside "[code]" and "[/code]" markers, and is sent with context "Nurse Support"
     * and ctx id and status "1". The reinitiate flag and group are passed through unchanged.
     */
    private void showReplyDialog(String supportId, boolean reinitiate, String groupName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.alert_dialog_theme);
        LayoutInflater factory = getLayoutInflater();
        View mView = factory.inflate(R.layout.dialog_support_reply, null);
        builder.setView(mView);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        Button btnOk = mView.findViewById(R.id.btn_reply_send);
        Button tvCancel = mView.findViewById(R.id.btn_reply_cancel);
        final EditText editMessage = mView.findViewById(R.id.edit_reply_message);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!editMessage.getText().toString().isEmpty()) {
                    String message = "[code]" + Html.toHtml(new SpannableString(editMessage.getText())) + "[/code]";
                    sendSupportMessage(supportId, getState().getAccountId(), message, "Nurse Support","1","1",reinitiate,groupName);
                    dialog.dismiss();
                } else {
                    editMessage.setError(getString(R.string.error_empty_message));
                }
            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Any exception from showing the dialog is swallowed, so the reply simply doesn't appear.
        try {
            dialog.show();
        } catch (Exception e) {
        }


    }

    /**
     * Reinitiating needs a confirmation first; a plain action opens the reply dialog directly.
     */
    @Override
    public void onActionClicked(View view, String supportId, boolean reinitiate, String groupName) {

        if (reinitiate) {
            DialogHelper.showQuestionWithTitle(this, "", getString(R.string.confirm_reinitiate_support),
                    new DialogHelper.ConfirmedListener() {
                        @Override
                        public void onConfirmed() {
                            showReplyDialog(supportId,reinitiate,groupName);
                        }
                    });

        } else {
            showReplyDialog(supportId,reinitiate,groupName);
        }
    }

    @Override
    public void onReplyClicked(View view, String supportId, String groupName) {
        // Closing sends "Closed by You" with status and ctx id "3". The visibility below reads
        // reloadRequired as it stands at the click; a later successful send hides the view.
        pendingCloseView = view;
        // Sent with reinitiate false whatever the conversation state.
        sendSupportMessage(supportId, getState().getAccountId(), "Closed by You", "Nurse Support","3","3",false,groupName);
        if (reloadRequired) {
            view.setVisibility(View.GONE);

        } else {
            view.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Result code 1 equals RESULT_FIRST_USER, not RESULT_OK; callers must test for 1. The back
     * button below builds the same result, so both must stay in step.
     */
    @Override
    public void onBackPressed() {
        resultIntent = new Intent();
        if (reloadRequired) {
            resultIntent.putExtra("reload", "true");
        } else {
            resultIntent.putExtra("reload", "false");
        }

        setResult(1, resultIntent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Its premium-change hook is empty; the object is only handed to the adapter.
        notificationHelper = new PremiumViewController(this) {
            @Override
            public void onPremiumStateChanged() {

            }
        };
        setContentView(R.layout.activity_support_detail);
        recyclerView = findViewById(R.id.support_recycler_view);

        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.support_title));

        backButton = findViewById(R.id.btn_back);


        // Same result and finish as onBackPressed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultIntent = new Intent();
                if (reloadRequired) {
                    resultIntent.putExtra("reload", "true");
                } else {
                    resultIntent.putExtra("reload", "false");
                }
                setResult(1, resultIntent);
                finish();
            }
        });

        // The activity must be started with extras; getString on a null bundle would throw.
        Bundle extras = getIntent().getExtras();
        Intent intent = getIntent();

        // A missing "userName" extra falls back to the stored username.
        userName = extras.getString("userName");
        if (userName == null)
            userName = DoseCastPreferences.getInstance(baseActivity).getUsername();

        // With a med friend active, rows show that friend's image instead of the user's.
        if (getState().isMedFriendActive()) {
            profileImageBase64 = getState().getMedFriendProfileImageBase64();

        } else
            profileImageBase64 = getState().getUserProfileImageBase64();
        isPharmacy = extras.getBoolean("isPharmacy");


        // Without the extra, messages stays the empty list set at declaration, and the adapter
        // starts empty.
        if (intent != null && intent.hasExtra("list_of_messages")) {
            String list_of_messages = intent.getStringExtra("list_of_messages");
            Type listType = new TypeToken<ArrayList<MessageSupportData>>() {
            }.getType();
            messages = new Gson().fromJson(list_of_messages, listType);
        }
        supportService = new ServerRequests(baseActivity);
        // The adapter holds this same list, so later messages.add plus notifyDataSetChanged shows new
        // rows. The list must be parsed before this line; reassigning messages afterwards would
        // detach it from the adapter.
        adapter = new SupportMessageAdapter(this, messages, userName, profileImageBase64, SupportDetailActivity.this, notificationHelper);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Arguments go straight to ServerRequests. On success, a failed pharmacy send whose message
     * matches that exact text (ignoring case) triggers showSentDialog with the order guid. A
     * "SUCCESS" that was sent, with status Waiting or In Progress, shows a confirmation instead.
     * Either way a row is then appended. onFailure does nothing: no row is added, reloadRequired
     * keeps its value and pendingCloseView stays set.
     */
    private void sendSupportMessage(String supportId, String userId, String message, String contextTxt, String ctxId, String support_status, boolean reinitiate, String groupName) {
        supportService.sendSupportMessage(baseActivity, userId, message, supportId, contextTxt, ctxId, support_status, reinitiate,groupName,  new ServerRequests.SupportMessagesCallback() {
            @Override
            public void onSuccess(UpdateSupportMessages prescription) {
                AppLog.log("i am in success");
                if (!prescription.getResult().getSentToPharmacy() && prescription.getMessage().equalsIgnoreCase("Message could not be sent to Pharmacy")) { // SendToPharmacy Exception message

                    showSentDialog(prescription.getResult().getOrderMessagingGuid());

                } else if (prescription.getMessage().equalsIgnoreCase("SUCCESS") && prescription.getResult().getSentToPharmacy() && (prescription.getResult().getSupportStatus().equalsIgnoreCase("Waiting") || prescription.getResult().getSupportStatus().equalsIgnoreCase("In Progress"))) {
                    // The confirmation uses the pharmacy or the support text according to
                    // isPharmacy.
                    AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.alert_dialog_theme);
                    LayoutInflater factory = getLayoutInflater();
                    View mView = factory.inflate(R.layout.dialog_support_message, null);
                    builder.setView(mView);
                    Button btnOk = mView.findViewById(R.id.btn_dialog_ok);
                    TextView tvMessage = mView.findViewById(R.id.tv_dialog_message);
                    if (isPharmacy)
                        tvMessage.setText(getString(R.string.message_sent_pharmacy));
                    else
                        tvMessage.setText(getString(R.string.message_sent_support));
                    final AlertDialog dialog = builder.create();
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    try {
                        dialog.show();
                    } catch (Exception e) {
                    }

                }

                // Both outcomes build the row from the same result fields and append it, so the
                // new message appears whatever its status.
                if (prescription.getResult().getSupportStatus().equalsIgnoreCase("Closed by Client")) {
                    SupportResult result = prescription.getResult();
                    MessageSupportData data = new MessageSupportData(result.getSupportId(), result.getOrderMessagingGuid(), result.getEhrMedicationOrderId(), result.getSenderId(), result.getSenderType(), result.getReceiverId(), result.getReceiverType(), result.getMsg(), result.getEhrPatientId(), result.getEhrPatientMRN(), result.getCreatedOn(), result.getUpdatedOn(), result.getSource(), result.getRead(), result.getType(), result.getPharmacyName(), result.getFacilityName(), result.getMedName(), result.getSentToPharmacy(), result.getNotified(), result.getSupportStatus());
                    messages.add(data);
                    adapter.notifyDataSetChanged();

                } else {
                    SupportResult result = prescription.getResult();
                    MessageSupportData data = new MessageSupportData(result.getSupportId(), result.getOrderMessagingGuid(), result.getEhrMedicationOrderId(), result.getSenderId(), result.getSenderType(), result.getReceiverId(), result.getReceiverType(), result.getMsg(), result.getEhrPatientId(), result.getEhrPatientMRN(), result.getCreatedOn(), result.getUpdatedOn(), result.getSource(), result.getRead(), result.getType(), result.getPharmacyName(), result.getFacilityName(), result.getMedName(), result.getSentToPharmacy(), result.getNotified(), result.getSupportStatus());
                    messages.add(data);
                    adapter.notifyDataSetChanged();
                }
                // Marks the caller for reload and hides the close view from the last close click,
                // then drops it so a later send can't hide it again.
                reloadRequired = true;
                if (pendingCloseView != null) {
                    pendingCloseView.setVisibility(View.GONE);
                    pendingCloseView = null;
                }


            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Fetches the messages for the given guid and shows dialog_support_message on success. The
     * fetched support id is only logged, and the dialog's sent-message view gets no text here.
     * Failure shows nothing.
     */
    public void showSentDialog(String message_id) {
        supportService.getSupportMessages(baseActivity, message_id, new ServerRequests.SupportMessagesCallback() {
            @Override
            public void onSuccess(UpdateSupportMessages prescription) {
                String supported = prescription.getResult().getSupportId();
                AppLog.log("Support Id is" + supported);
                AppLog.log("i am in success message");


                AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.alert_dialog_theme);
                LayoutInflater factory = getLayoutInflater();
                View mView = factory.inflate(R.layout.dialog_support_message, null);
                builder.setView(mView);
                // OK only dismisses; the dialog stays cancelable by default.
                Button btnOk = mView.findViewById(R.id.btn_dialog_ok);
                TextView tvMessage = mView.findViewById(R.id.tv_dialog_sent_message);
                final AlertDialog dialog = builder.create();
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                try {
                    dialog.show();
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure() {
            }
        });
    }
}
