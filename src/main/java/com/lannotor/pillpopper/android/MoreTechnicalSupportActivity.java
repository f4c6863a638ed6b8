/*
 * Shows the user's support threads. On every start they are fetched from the server and cached in
 * PrescriptionStore, and the cached copy is shown when the fetch fails. Threads are ordered
 * newest-first by their last message, and a spinner of "All" plus one entry per group filters
 * them. A new message passes through the group picker and then the text entry dialog before being
 * sent, while confirming a thread's close sends a status message and drops the thread. These steps
 * share allMessages, groupList, selectedGroup and isPharmacy.
 */
package com.lannotor.pillpopper.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannotor.pillpopper.android.adapter.GroupAdapter;
import com.lannotor.pillpopper.android.adapter.GroupedMessageAdapter;
import com.lannotor.pillpopper.android.util.ActionButtonListener;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.PremiumViewController;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.PrescriptionStore;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.model.Group;
import com.lannotor.pillpopper.model.GroupItem;
import com.lannotor.pillpopper.model.MessageSupportData;
import com.lannotor.pillpopper.model.MessageSupportResponse;
import com.lannotor.pillpopper.model.SupportResult;
import com.lannotor.pillpopper.model.UpdateSupportMessages;
import com.lannotor.pillpopper.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings({"unused", "ConstantConditions", "SameParameterValue", "FieldCanBeLocal"})
public class MoreTechnicalSupportActivity extends BaseActivity implements View.OnClickListener, GroupedMessageAdapter.ItemClickListener,AdapterView.OnItemSelectedListener{
@SuppressWarnings({"unused", "ConstantConditions", "SameParameterValue", "FieldCanBeLocal"})


    private static final int REQUEST_CODE_DETAIL = 1;
    // A PremiumViewController whose premium callback does nothing; setupViews uses it to attach
    // the new-message tap listener, and every GroupedMessageAdapter made here receives it.
    private PremiumViewController dialogHelper;
    private RelativeLayout singleGroupLayout,multiGroupLayout;
    private CardView pharmacyCard, careCircleCard;
    private RecyclerView messageList;
    private com.lannotor.pillpopper.android.adapter.GroupedMessageAdapter messageAdapter;
    private TextView emptyText,singleGroupText;
    private LinearLayout emptyStateLayout;
    private Button newMessageBtn;
    public Resources resources;
    private static LayoutInflater inflater = null;
    private PrescriptionStore messageDatabase;
    private ServerRequests supportService;
    private GroupedMessageAdapter.ItemClickListener listener;

    // Threads keyed by the response's support keys, each value one thread's messages. Insertion
    // order is display order, so sortMessagesByDate rebuilds the map instead of sorting in place.
    // Closing a thread removes its entry here.
    private LinkedHashMap<String, List<MessageSupportData>> allMessages = new LinkedHashMap<>();

    private Spinner mSpinner;
    // Last spinner choice, null until onItemSelected first runs; sendMessageAndRefresh re-filters
    // with it after a thread is closed.
    GroupItem selectedGroup;
    // Spinner entries: position 0 is the "All" item with no guid, then one item per group
    // membership in order, so spinner positions index straight into this list.
    private ArrayList<GroupItem> spinnerOrder = new ArrayList<>();

    private com.lannotor.pillpopper.android.adapter.GroupAdapter groupAdapter;

    // Picks the pharmacy or doctor confirmation text in sendMessageAndRefresh; it starts false and
    // keeps whatever the contact-type dialog last set.
    private Boolean isPharmacy = false;
    private DoseCastPreferences appSession;
    private Context mContext;
    // Builds a plain list dialog with a cancel button; tapping an item calls clickListener with
    // its index, and AlertDialog then dismisses the list itself. Package-private so
    // GroupSelectClickListener can open it.
    final void showChoiceDialog(Context context, String title, String[] choices, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog_theme);
        builder.setTitle(title);
        builder.setItems(choices, clickListener);
        builder.setNegativeButton(getString(R.string.choice_dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    // Step one of a new message. The one-element arrays act as mutable holders, because the
    // anonymous listeners here and GroupSelectClickListener can only capture final references but
    // must still record the choice. The dialog is left only through Cancel or through an OK with a
    // group chosen, which opens showMessageEntryDialog with that group's guid.
    private void showGroupPickerDialog() {
        final boolean[] isGroupSelected = {false};

        final String[] selectedGroupId = {""};

        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext,R.style.dialog_theme);
        //get the custom dialog view
        View v = getLayoutInflater().inflate(R.layout.dialog_group_picker, null);
        builder.setView(v);

        final AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.setCancelable(false);
        TextView title = v.findViewById(R.id.dialog_title);
        title.setText(getResources().getString(R.string.support_subject));

        Button selectGroup = v.findViewById(R.id.btn_select_group);
        // Only the first membership entry is checked. When it is null the button is hidden and the
        // flag stays false, so OK only ever shows the select-group prompt.
        if (getState().getGroupMembership().get(0) != null) {
            if (getState().getGroupMembership().size() > 1) {
                // With two or more groups the user chooses; the flag stays false until an item in
                // the group list is tapped.
                selectGroup.setOnClickListener(new GroupSelectClickListener(this, selectGroup, isGroupSelected, selectedGroupId));
            } else if(getState().getGroupMembership().size() == 1){
                // With exactly one group nothing is asked: the button shows its name and the
                // choice is recorded at once. The guid comes from groupList, which onCreate built
                // in the same order.
                selectGroup.setText(getResources().getString(R.string.group_label_prefix) + " " + getState().getGroupMembership().get(0).getDescriptionSet().getLocalDescription().getDisplayName());
                selectGroup.setBackgroundResource(R.drawable.selected_group_background);
                selectGroup.setVisibility(View.VISIBLE);
                isGroupSelected[0] = true;
                selectedGroupId[0] = groupList.get(0).getGroupGuid();
            }
        } else {
            selectGroup.setVisibility(View.GONE);
        }

        Button okBtn = v.findViewById(R.id.btn_ok);
        Button cancelButton = v.findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is dismissed before the entry dialog opens, so only one of the two is
                // on screen. Without a recorded choice the picker stays open behind a prompt.
                if (isGroupSelected[0]) {
                    dialog.dismiss();
                    showMessageEntryDialog(selectedGroupId[0]);
                } else {
                    DialogHelper.showAlertText(activityContext, getString(R.string.select_group_prompt));
                }

            }
        });

        try {
            dialog.show();
        } catch (Exception e) {
        }
    }


    // Step two of a new message: collects the text and sends it to the group whose guid the picker
    // passed in. Like the picker, it can only be closed by its own buttons.
    private void showMessageEntryDialog(final String selectedGroupID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext,R.style.dialog_theme);
        //get the custom dialog view
        View v = getLayoutInflater().inflate(R.layout.dialog_message_entry, null);
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        dialog.setCancelable(false);

        Button okBtn = v.findViewById(R.id.btn_ok);
        final EditText messageBody = v.findViewById(R.id.message_body);
        TextView title = v.findViewById(R.id.dialog_title);
        title.setText(getString(R.string.message_entry_title));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text keeps the dialog open with an error on the field; any other text,
                // even plain whitespace, is sent.
                if (!messageBody.getText().toString().isEmpty()) {
                    // send the typed text as HTML wrapped in [code] tags
                    SpannableString s = new SpannableString(messageBody.getText());
                    // Html.toHtml turns the styled text into an HTML fragment, which is then
                    // wrapped in [code] markers before sending.
                    String html = "[code]" + Html.toHtml(s) + "[/code]";
                    // Sent with an empty support id, status and type codes both "1", the fixed
                    // subject "Nurse Support" and the picked group guid.
                    sendSupportMessage("", getState().getAccountId(), html, "Nurse Support", "1","1", false, selectedGroupID);
                    dialog.dismiss();
                } else {
                    messageBody.setError(getString(R.string.message_empty_error));
                }
            }
        });
        Button cancelBtn = v.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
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

    // Asks whether the message is for the pharmacy or a doctor, records the answer in isPharmacy,
    // and then moves on to the group picker.
    private void showContactTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext,R.style.dialog_theme);
        //get the custom dialog view
        View v = getLayoutInflater().inflate(R.layout.dialog_contact_type, null);
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        dialog.setCancelable(false);

        try {
            dialog.show();
        } catch (Exception e) {
        }

        Button btn_cancel = v.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btn_pharmacy = v.findViewById(R.id.btn_pharmacy);
        btn_pharmacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isPharmacy = true;
                showGroupPickerDialog();
            }
        });
        Button btn_doctor = v.findViewById(R.id.btn_doctor);
        btn_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isPharmacy = false;
                showGroupPickerDialog();
            }
        });
    }


// Sorts threads newest first by the updatedOn of each thread's last message. Entries are copied to
// a list, sorted there and reinserted into a new LinkedHashMap, whose insertion order becomes the
// display order. For example, a thread whose last message was updated later than another's lands
// ahead of it.
private LinkedHashMap<String, List<MessageSupportData>> sortMessagesByDate(LinkedHashMap<String, List<MessageSupportData>> originalMessageMap) {
    List<Map.Entry<String, List<MessageSupportData>>> entries = new ArrayList<>(originalMessageMap.entrySet());
    Collections.sort(entries, new Comparator<Map.Entry<String, List<MessageSupportData>>>() {
        // The pattern expects a 'T' between date and time, then milliseconds and no zone part, so
        // values are read in the device's default time zone. One formatter serves the whole sort.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());

        @Override
        public int compare(Map.Entry<String, List<MessageSupportData>> o1, Map.Entry<String, List<MessageSupportData>> o2) {
            try {
                // Index of each thread's last message; the last list element is taken to be the
                // newest.
                int firstDate = o1.getValue().size() - 1;
                int secondDate = o2.getValue().size() - 1;
                Date firstDateVal = formatter.parse(o1.getValue().get(firstDate).getUpdatedOn());

                Date secondDateVal = formatter.parse(o2.getValue().get(secondDate).getUpdatedOn());
                return secondDateVal.compareTo(firstDateVal);  // reversed order
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Reached only after a ParseException; that pair then counts as equal.
            return 0;
        }
    });

    LinkedHashMap<String, List<MessageSupportData>> sortedMessageMap = new LinkedHashMap<>();
    for (Map.Entry<String, List<MessageSupportData>> entry : entries) {
        sortedMessageMap.put(entry.getKey(), entry.getValue());
    }
    return sortedMessageMap;
}

    // Wires the cards, the new-message button and the group spinner. It runs from both
    // loadMessages callbacks, so it repeats on every start and rebuilds the spinner's entries each
    // time.
    private void setupViews(){
        pharmacyCard.setOnClickListener(this);
        careCircleCard.setOnClickListener(this);
        // The tap goes through ActionButtonListener with the ShouldNotBeMedFriend restriction,
        // then opens the group picker.
        dialogHelper.setTapListener(newMessageBtn, new ActionButtonListener(this, ActionButtonListener.MedFriendRestriction.ShouldNotBeMedFriend) {
            @Override
            public void onAction(View v) {
                showGroupPickerDialog();
            }
        });

        emptyStateLayout.setVisibility(View.GONE);
        messageList.setHasFixedSize(true);
        messageList.setLayoutManager(new LinearLayoutManager(this));

        mSpinner.setOnItemSelectedListener(this);

         spinnerOrder = new ArrayList<>();

        GroupItem groupItem = new GroupItem();
        // The "All" item has only a name; filterByGroup recognises it by that name, not by a guid.
        groupItem.setGroupName("All");
        spinnerOrder.add(groupItem);

        for(Group group : getState().getGroupMembership()){
            GroupItem membershipItem = new GroupItem();
            membershipItem.setGroupName(group.getDescriptionSet().getLocalDescription().getDisplayName());
            membershipItem.setGroupGuid(group.getGuid());
            spinnerOrder.add(membershipItem);
        }


         groupAdapter = new GroupAdapter(this, spinnerOrder);
         mSpinner.setAdapter(groupAdapter);
    }

    // Replaces allMessages with the sorted copy and binds a new adapter to it; the empty-state
    // views are left as they were.
    private void showMessages(MessageSupportResponse messageResponse){
        allMessages = messageResponse.getSupport_keys();
        allMessages = sortMessagesByDate(allMessages);
        messageAdapter = new GroupedMessageAdapter(activityContext, allMessages, this, dialogHelper);
        messageList.setAdapter(messageAdapter);
    }

    // The map currently bound to the adapter. For "All" it is the same object as allMessages, not
    // a copy.
    private LinkedHashMap<String, List<MessageSupportData>> filteredMessages;
    // Rebuilds the visible list for a spinner entry. "All" shows every thread. Any other entry
    // keeps the threads whose first message's group name equals the entry's guid, ignoring case:
    // with an entry of guid g1, a thread whose first message names G1 stays, while one naming g2
    // or null goes. The empty text replaces the list when nothing is left.
    private void filterByGroup(GroupItem groupName){
        filteredMessages = new LinkedHashMap<>();
        if(groupName.getGroupName().equals("All")){
            filteredMessages = allMessages;
        }else{
            for(int i=0;i<allMessages.size();i++) {
                // Keys are taken by position from a fresh array on each pass; the cast requires
                // every value to be an ArrayList.
                Object key = allMessages.keySet().toArray()[i];
                ArrayList<MessageSupportData> messageSupportData = (ArrayList<MessageSupportData>) allMessages.get(key);
                // a message's group name holds the guid of its group
                if (messageSupportData.get(0).getGroupName() != null) {
                    if (messageSupportData.get(0).getGroupName().equalsIgnoreCase(groupName.getGroupGuid())){
                        filteredMessages.put(key + "", messageSupportData);
                    }
                }
            }
        }

        messageAdapter = new GroupedMessageAdapter(activityContext, filteredMessages, this, dialogHelper);
        messageList.setAdapter(messageAdapter);

        if(filteredMessages.size() >0){
            emptyText.setVisibility(View.GONE);
            messageList.setVisibility(View.VISIBLE);
        }
        else{
            emptyText.setVisibility(View.VISIBLE);
            messageList.setVisibility(View.GONE);
        }
    }

    // Looks up every view used later. It must run after setContentView and before onCreate's
    // layout choice and setupViews touch these fields.
    private void bindViews(){
        pharmacyCard = findViewById(R.id.pharmacy_card);
        careCircleCard = findViewById(R.id.care_circle_card);
        emptyStateLayout = findViewById(R.id.empty_state_layout);
        newMessageBtn = findViewById(R.id.new_message_button);
        messageList = findViewById(R.id.message_list);
        multiGroupLayout = findViewById(R.id.multi_group_layout);
        singleGroupLayout = findViewById(R.id.single_group_layout);
        singleGroupText = findViewById(R.id.single_group_text);
        mSpinner = findViewById(R.id.group_spinner);
        emptyText = findViewById(R.id.empty_text);
    }

    // Opens SupportDetailActivity for a tapped thread. It passes the active user name (the med
    // friend's when that mode is on), the adapter's isPharmacy flag, and the thread serialised by
    // Gson as a JSON string. Any exception while building the intent is only printed.
    @Override
    public void onPharmacyItemClick(View v, int position, ArrayList<MessageSupportData> data, Boolean isPharmacy) {
        try {
            Intent intent = new Intent(activityContext, SupportDetailActivity.class);
            Bundle bundle = new Bundle();
            if (getState().isMedFriendActive()) {
                bundle.putString("userName", getState().getMedFriendUsername());
            } else {
                bundle.putString("userName", getState().getUsername());
            }

            bundle.putBoolean("isPharmacy", isPharmacy);
            Gson gson = new Gson();
            String listString = "";
            // If serialising the thread overflows the stack, listString keeps its initial value,
            // and that is what the detail screen receives.
            try {
                listString = gson.toJson(data);
            } catch (StackOverflowError e) {
                new StringBuilder().append("StackOverflow while serializing ").append(listString.getClass().getSimpleName());
            }
            bundle.putString("list_of_messages", listString);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_DETAIL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Asks for confirmation before closing a thread. Yes calls sendMessageAndRefresh with the
    // support id and group of the thread's first message and status and type codes "3"; that
    // method removes the thread once the server reports it closed.
    @Override
    public void onSupportItemClick(View v, final int position, final ArrayList<MessageSupportData> messages) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext(), R.style.alert_dialog_theme);
        alertDialogBuilder.setMessage(getString(R.string.close_support_confirm));

        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(R.string.close_support_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sendMessageAndRefresh(messages.get(0).getSupportId(), getState().getAccountId(), getString(R.string.close_support_message), getString(R.string.support_subject), "3","3", false, position, messages.get(0).getGroupName());
                dialog.cancel();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.close_support_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // The buttons exist only once the dialog is shown, so their layout params and the window
        // size are set after show().
        alertDialog.show();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 10;
        Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNegative.setLayoutParams(layoutParams);

        Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setLayoutParams(layoutParams);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        // The window is sized from the screen: on a 1080 by 1920 pixel display it becomes 756 by
        // 288 pixels, that is 70% of the width and 15% of the height.
        lp.width  = (int) (width * 0.7f);
        lp.height = (int) (height * 0.15f);
        alertDialog.getWindow().setAttributes(lp);

    }



    // Routes clicks by view id. The pharmacy card hands the account id to AppUtils.emailAccountId,
    // the care-circle card opens CareCircleActivity on the guide page with its title, and the
    // new-message id opens the group picker.
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pharmacy_card) {
            AppUtils.emailAccountId(activityContext);
        } else if (v.getId() == R.id.care_circle_card) {
            Intent intent = new Intent(this, CareCircleActivity.class);
            intent.putExtra("URL", "https://support.example/#/guide");
            intent.putExtra("title", getString(R.string.care_guide_title));
            activityContext.startActivity(intent);
        } else if (v.getId() == R.id.new_message_button) {
            showGroupPickerDialog();
        }
    }

    // Group name and guid for each membership, filled once in onCreate in membership order; both
    // group dialogs look up a picked or single group's guid here by position.
    ArrayList<GroupItem> groupList = new ArrayList<>();
    // Order matters: the content view must be set before bindViews, and bindViews must run before
    // the single- or multi-group layout is chosen. The group list is built here once, while the
    // spinner and message list wait for loadMessages in onStart.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHelper = new PremiumViewController(this) {
            @Override
            public void onPremiumStateChanged() {

            }
        };
        setContentView(R.layout.activity_more_technical_support);
        appSession = DoseCastPreferences.getInstance(this);
        messageDatabase = new PrescriptionStore(this);
        supportService = new ServerRequests(activityContext);
        initToolbar(R.id.toolbar);
        bindViews();

        // More than one membership shows the spinner layout; exactly one shows a label with that
        // group's name. A null first entry shows neither.
        if(getState().getGroupMembership().get(0) != null) {
            if (getState().getGroupMembership().size() > 1) {
                multiGroupLayout.setVisibility(View.VISIBLE);
            } else {
                singleGroupLayout.setVisibility(View.VISIBLE);
                singleGroupText.setText(getResources().getString(R.string.group_label_prefix)+" "+getState().getGroupMembership().get(0).getDescriptionSet().getLocalDescription().getDisplayName());
            }
        }
        for(Group group : getState().getGroupMembership()){
            GroupItem groupItem = new GroupItem();
            groupItem.setGroupName(group.getDescriptionSet().getLocalDescription().getDisplayName());
            groupItem.setGroupGuid(group.getGuid());
            groupList.add(groupItem);
        }


    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
        selectedGroup = spinnerOrder.get(position);
        if (selectedGroup != null) {
            filterByGroup(selectedGroup);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }



    // super writes the view and fragment state into outState first. Clearing it afterwards means a
    // recreated activity starts from an empty bundle and restores nothing.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // discard all saved state
        outState.clear();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on each start, so returning from the detail screen or from another activity
        // refreshes the threads.
        loadMessages();
    }

    // Fetches the threads for the current account. On success setupViews runs, and the response is
    // tagged with the account id, cached and shown. On error setupViews runs, then the last cached
    // response is read on a background thread and shown on the main thread. With no cached
    // response the list stays as it was.
    private void loadMessages(){
        supportService.getMessageList(activityContext, getState().getAccountId(), new ServerRequests.MessageListCallback() {

            @Override
            public void onSuccess(MessageSupportResponse messageResponse) {
                setupViews();
                // The user id is set before the insert so the cached row belongs to the account
                // that onError later looks up.
                messageResponse.setUserId(getState().getAccountId());
                messageDatabase.insertMessageSupportResponse(messageResponse);
                showMessages(messageResponse);

            }

            @Override
            public void onError(String error) {
                setupViews();
                // The cache read happens in doInBackground, off the main thread, while
                // onPostExecute runs on the main thread, where views may be changed.
                new AsyncTask<Void, Void, MessageSupportResponse>() {
                    @Override
                    protected MessageSupportResponse doInBackground(Void... args) {
                        return messageDatabase.getMessageSupportResponse(getState().getAccountId());
                    }

                    @Override
                    protected void onPostExecute(MessageSupportResponse messageResponse) {
                        super.onPostExecute(messageResponse);
                        if (messageResponse != null) {
                            showMessages(messageResponse);
                        }
                    }
                }.execute();
            }
        });

    }

    // send a new support message
    private void sendSupportMessage(String supportId, String accountId, String message, String subject, String support_status, String support_type, boolean reinitiate, String group_id){
        // The service takes its arguments in a different order from this method: account id,
        // message, then support id.
        supportService.sendSupportMessage(activityContext, accountId, message, supportId, subject, support_status,support_type, reinitiate, group_id, new ServerRequests.SupportMessagesCallback() {
            @Override
            public void onSuccess(UpdateSupportMessages messageResponse) {
                AppLog.log("i am in success");
                // The outcome is chosen by the reply text, ignoring case. The pharmacy-failure
                // text fetches and confirms the message through showMessageSentDialog, "SUCCESS"
                // shows a confirmation whose OK reloads the list, and any other text or onFailure
                // shows nothing.
                if(messageResponse.getMessage().equalsIgnoreCase("Message could not be sent to Pharmacy")){
                    AppLog.log("i am in success if");
                  showMessageSentDialog(messageResponse.getResult().getOrderMessagingGuid());
                }else  if(messageResponse.getMessage().equalsIgnoreCase("SUCCESS")){
                    AppLog.log("i am in success else");
                    AlertDialog.Builder builder = new AlertDialog.Builder(activityContext,R.style.dialog_theme);
                    //get the custom dialog view
                    View v = getLayoutInflater().inflate(R.layout.dialog_message_sent, null);
                    builder.setView(v);
                    Button ok = v.findViewById(R.id.btn_sent_ok);
                    TextView message = v.findViewById(R.id.sent_message);
                    message.setText(getString(R.string.message_sent_text));
                    final AlertDialog dialog = builder.create();
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMessages();
                            dialog.dismiss();
                        }
                    });
                    try{
                        dialog.show();
                    }
                    catch(Exception e){
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    // Sends a message on an existing thread and updates the list in place from the reply. A
    // confirmation dialog appears only for a "SUCCESS" reply whose status is Waiting or In
    // Progress. After that, whatever the text, a status of "Closed by Client" removes the thread;
    // any other status appends the reply to its thread as a new message and refreshes the adapter.
    private void sendMessageAndRefresh(final String supportId, String accountId, String message, String subject, String support_status, String support_type, boolean reinitiate, final int position, String group_id){
        supportService.sendSupportMessage(activityContext, accountId, message, supportId, subject, support_status,support_type, reinitiate, group_id, new ServerRequests.SupportMessagesCallback() {
            @Override
            public void onSuccess(UpdateSupportMessages messageResponse) {

                AppLog.log("i am in success");
                if(messageResponse.getMessage().equalsIgnoreCase("Message could not be sent to Pharmacy")){
                     showMessageSentDialog(messageResponse.getResult().getOrderMessagingGuid());
                }else if(messageResponse.getMessage().equalsIgnoreCase("SUCCESS")){
                    if(messageResponse.getResult().getSupportStatus().equalsIgnoreCase("Waiting") || messageResponse.getResult().getSupportStatus().equalsIgnoreCase("In Progress")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(activityContext,R.style.dialog_theme);
                    //get the custom dialog view
                    View v = getLayoutInflater().inflate(R.layout.dialog_message_sent, null);
                    builder.setView(v);
                    Button ok = v.findViewById(R.id.btn_sent_ok);
                    TextView message = v.findViewById(R.id.sent_message);
                    // The text depends on the contact type last picked in showContactTypeDialog.
                    if(isPharmacy){
                        message.setText(getString(R.string.pharmacy_message_sent_text));
                    }
                    else{
                        message.setText(getString(R.string.doctor_message_sent_text));
                    }
                    final AlertDialog dialog = builder.create();
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    try{
                        dialog.show();
                    }
                    catch(Exception e){
                    }
                    }
                }
                // This check runs for every reply handled above, including the pharmacy-failure
                // one.
                if(messageResponse.getResult().getSupportStatus().equalsIgnoreCase("Closed by Client")) {
                    SupportResult result = messageResponse.getResult();
                    MessageSupportData newItemModel = new MessageSupportData(result.getSupportId(),
                            result.getOrderMessagingGuid(), result.getEhrMedicationOrderId(), result.getSenderId(),
                            result.getSenderType(), result.getReceiverId(), result.getReceiverType(), result.getMsg(),
                            result.getEhrPatientId(), result.getEhrPatientMRN(), result.getCreatedOn(), result.getUpdatedOn(),
                            result.getSource(), result.getRead(), result.getType(), result.getPharmacyName(),
                            result.getFacilityName(), result.getMedName(),false, result.getNotified(), result.getSupportStatus());
                    // Finds the thread whose first message carries supportId (ignoring case),
                    // removes it and stops. The break also keeps the loop from reading keys of the
                    // map it has just changed.
                    for(int index = 0; index < allMessages.size(); index++){
                        Object key = allMessages.keySet().toArray()[index];
                        ArrayList<MessageSupportData> messageSupportData = (ArrayList<MessageSupportData>)allMessages.get(key);
                        if (messageSupportData.get(0).getSupportId().equalsIgnoreCase(supportId)) {
                            allMessages.remove(key);
                            // With a spinner choice the visible list is rebuilt from allMessages;
                            // before any choice, the current adapter is handed the updated map.
                            if (selectedGroup != null) {
                                filterByGroup(selectedGroup);
                            } else {
                                messageAdapter.setMessageData(allMessages);
                            }
                            // Tests allMessages, not the filtered map, so this covers only the
                            // case where no threads are left at all; filterByGroup already handles
                            // an empty filtered list.
                            if (allMessages.size() <= 0){
                                emptyText.setVisibility(View.VISIBLE);
                                messageList.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                } else {
                    SupportResult result = messageResponse.getResult();
                    MessageSupportData newItemModel = new MessageSupportData(result.getSupportId(),
                            result.getOrderMessagingGuid(), result.getEhrMedicationOrderId(), result.getSenderId(),
                            result.getSenderType(), result.getReceiverId(), result.getReceiverType(), result.getMsg(),
                            result.getEhrPatientId(), result.getEhrPatientMRN(), result.getCreatedOn(), result.getUpdatedOn(),
                            result.getSource(), result.getRead(), result.getType(), result.getPharmacyName(),
                            result.getFacilityName(), result.getMedName(),false, result.getNotified(), result.getSupportStatus());
                    // Appends to the first thread whose first message matches supportId. With no
                    // match nothing is added, though the adapter is still refreshed.
                    for (List<MessageSupportData> messages : allMessages.values()) {
                        if (messages.get(0).getSupportId().equalsIgnoreCase(supportId)) {
                            messages.add(newItemModel);
                            break;
                        }
                    }
                    messageAdapter.notifyItemChanged(position);
                    messageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    // Fetches the message identified by msgId. Once it arrives, logs its support id and shows the
    // pharmacy confirmation; a failed fetch shows nothing.
    public void showMessageSentDialog(String msgId){
        supportService.getSupportMessages(activityContext, msgId, new ServerRequests.SupportMessagesCallback() {
            @Override
            public void onSuccess(UpdateSupportMessages messageResponse) {
                String mSupportId = messageResponse.getResult().getSupportId();
                AppLog.log("Support Id is"+mSupportId);
                AppLog.log("i am in success message");
                AlertDialog.Builder builder = new AlertDialog.Builder(activityContext,R.style.dialog_theme);
                //get the custom dialog view
                View v = getLayoutInflater().inflate(R.layout.dialog_message_sent, null);
                builder.setView(v);
                Button ok = v.findViewById(R.id.btn_sent_ok);
                TextView message = v.findViewById(R.id.sent_message);
                message.setText(getString(R.string.pharmacy_message_sent_text));
                final AlertDialog dialog = builder.create();
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                try{
                    dialog.show();
                }
                catch(Exception e){
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
