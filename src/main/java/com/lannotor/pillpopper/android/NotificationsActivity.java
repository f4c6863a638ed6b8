/*
 * Shows the account's support conversation threads and lets the user filter them by group, open
 * one, close one or start a new one. onStart fetches threads through ServerRequests and stores
 * them in PrescriptionStore, falling back to the stored copy when the request fails. The threads
 * are sorted newest first into allMessages, and the group spinner narrows them into
 * filteredMessages. A new message passes through two dialogs, the group picker and then message
 * entry. Send results appear in status dialogs, and a reply either removes its closed thread from
 * the shown maps or is appended to its thread.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotor.pillpopper.android.adapter.GroupAdapter;
import com.lannotor.pillpopper.android.adapter.GroupedMessageAdapter;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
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

import com.lannotor.pillpopper.R;

public class NotificationsActivity extends BaseActivity implements View.OnClickListener,
        GroupedMessageAdapter.ItemClickListener, AdapterView.OnItemSelectedListener{

    /**
     * Request code passed to startActivityForResult when a thread is opened in
     * SupportDetailActivity.
     */
    private static final int REQUEST_SUPPORT_DETAIL = 1;

    private Context context;
    public Resources resources;

    private RecyclerView supportList;
    private GroupedMessageAdapter supportAdapter;
    private PremiumViewController activityHelper;
    private ServerRequests supportApi;
    private static LayoutInflater inflater;

    private GroupedMessageAdapter.ItemClickListener supportListener;
    private GroupAdapter groupAdapter;
    private DoseCastPreferences appState;
    private PrescriptionStore messageDatabase;
    private LinkedHashMap<String, List<MessageSupportData>> cachedMessages;
    /**
     * Threads by key, each list in the server's order. The map starts empty, so filtering before
     * the first load finds nothing. showMessages rebuilds it and sendSupportReply edits it in
     * place.
     */
    private LinkedHashMap<String, List<MessageSupportData>> allMessages = new LinkedHashMap<>();
    /**
     * Threads currently shown under a group filter. It is null after showMessages, which means the
     * adapter holds allMessages. When "All" is chosen it is the same map object as allMessages,
     * not a copy.
     */
    private LinkedHashMap<String, List<MessageSupportData>> filteredMessages;
    private TextView emptyView;

    /**
     * Spinner entries. Index 0 is the synthetic "All" item and index p+1 is membership group p, so
     * spinner positions are one ahead of getGroupMembership indexes.
     */
    private ArrayList<GroupItem> groupFilterItems = new ArrayList<>();
    /**
     * One entry per membership group in membership order, built once in onCreate.
     * GroupOptionClickListener reads guids here by the same index it uses for the displayed names.
     */
    ArrayList<GroupItem> groupChoices = new ArrayList<>();
    GroupItem selectedGroup;
    /**
     * Set by the send-choice dialog and read only when picking the text of a reply's success
     * dialog.
     */
    private Boolean sendAsPharmacy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Premium state changes need no reaction on this screen, so the callback is empty.
        activityHelper = new PremiumViewController(this) {
            @Override
            public void onPremiumStateChanged() {

            }
        };
        setContentView(R.layout.activity_notifications);

        TextView titleTxtView = findViewById(R.id.title_text);
        titleTxtView.setVisibility(View.VISIBLE);
        titleTxtView.setText(getString(R.string.notifications_title));
        appState = DoseCastPreferences.getInstance(this);
        // Local store used to persist each fetched response and to read it back when the server
        // request fails.
        messageDatabase = new PrescriptionStore(this);
        supportApi = new ServerRequests(activityContext);
        initToolbar(R.id.toolbar);

        // Must run before any load, because setupGroupFilter and the show and filter methods use
        // supportList and emptyView.
        bindViews();


        if (getState().getGroupMembership().get(0)!=null){
            int size = getState().getGroupMembership().size();

        }
        // Builds groupChoices in the same order that setupGroupFilter and GroupPickerClickListener
        // walk the membership list, which keeps their indexes aligned.
        for (Group g:getState().getGroupMembership()){
            GroupItem groupItem = new GroupItem();
            String groupName = g.getDescriptionSet().getLocalDescription().getDisplayName();
            groupItem.setGroupName(groupName);
            groupItem.setGroupGuid(g.getGuid());
            groupChoices.add(groupItem);

        }
    }

    /**
     * Shows a plain list dialog. Tapping an item calls listener with that item's index in options,
     * and Cancel only dismisses.
     */
    final void showOptionsDialog(Context context, String title, String[] options,
                                 DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog_theme);
        builder.setTitle(title);
        builder.setItems(options, listener);
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }


    /**
     * Starts the new-message flow: the user settles on a group, then Save opens
     * showNurseMessageDialog with that group's guid. With more than one group, the button opens
     * GroupPickerClickListener's list. With exactly one, that group is preselected and shown on
     * the button.
     */
    private void showGroupPickerDialog() {


        // One-element arrays let the anonymous listeners and GroupPickerClickListener write the
        // selection that the Save handler reads, since a plain local captured by them must be
        // effectively final.
        final boolean[] isGroupSelected = {false};
        final String[] selectedGroupId = {""};

        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext, R.style.dialog_theme);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_group_picker, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        // Not cancelable, so only Save or Cancel closes it.
        dialog.setCancelable(false);

        TextView titleTextView = dialogView.findViewById((R.id.dialog_title));
        titleTextView.setText(getResources().getString(R.string.support_title));


        final Button groupPickerButton = dialogView.findViewById(R.id.btn_select_group);
        // When the first membership entry is null, the button is hidden and isGroupSelected stays
        // false, so Save can only show the select-group alert.
        if (getState().getGroupMembership().get(0)!=null){
            if (getState().getGroupMembership().size()>1){
                groupPickerButton.setOnClickListener(new GroupPickerClickListener(this,
                        groupPickerButton,isGroupSelected,selectedGroupId));
            }else if (getState().getGroupMembership().size()==1){

                // pick a default group - the only one in the account list
                String groupName = getResources().getString(
                        R.string.group_label)
                        +" "+ getState().getGroupMembership().get(0)
                        .getDescriptionSet().getLocalDescription().getDisplayName();

                groupPickerButton.setText(groupName);
                groupPickerButton.setBackgroundResource(R.drawable.selected_group_background);
                groupPickerButton.setVisibility(View.VISIBLE);
                isGroupSelected[0] = true;
                // groupChoices index 0 is the same group named on the button, because both follow
                // membership order.
                selectedGroupId[0] = groupChoices.get(0).getGroupGuid();

            }
        }else{
            groupPickerButton.setVisibility(View.GONE);
        }

        Button saveBtn = dialogView.findViewById(R.id.btn_save);
        Button cancelBtn = dialogView.findViewById(R.id.btn_cancel);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save moves on only once a group has been picked, either preselected or chosen
                // from the list.
                if (isGroupSelected[0]) {
                    dialog.dismiss();
                    showNurseMessageDialog(selectedGroupId[0]);
                }else{
                    DialogHelper.showAlertText(activityContext,getString(R.string.select_group_alert));
                }
            }
        });

        // Any exception from show() is swallowed here and in the other dialogs, so the dialog
        // simply does not appear.
        try {
            dialog.show();
        }catch (Exception e){

        }
    }

    /**
     * Collects the text of a new conversation for groupId and sends it with an empty support id
     * through sendNewSupportMessage.
     */
    private void showNurseMessageDialog(String groupId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext, R.style.dialog_theme);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_nurse_message, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.setCancelable(false);

        final Button saveBtn = dialogView.findViewById(R.id.btn_save);
        final EditText message = dialogView.findViewById(R.id.edit_message);

        TextView titleTextView = dialogView.findViewById((R.id.dialog_title));
        titleTextView.setText(getString(R.string.new_message_title));

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the dialog open and flags the field instead of sending.
                if (!message.getText().toString().isEmpty()) {

                    // The typed text, with any spans it holds, is converted to HTML by Html.toHtml
                    // and wrapped between literal [code] markers before sending.
                    Spannable spanned = new SpannableString(message.getText());
                    String msg = "[code]"+ Html.toHtml(spanned)+"[/code]";

                    sendNewSupportMessage("", getState().getAccountId(), msg,
                            "Nurse Support", "1", "1", false,groupId);
                    dialog.dismiss();
                } else {
                    message.setError(getString(R.string.empty_message_error));
                }
            }
        });

        Button cancelBtn = dialogView.findViewById(R.id.btn_cancel);


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            dialog.show();
        }catch (Exception e){

        }
    }

    /**
     * Lets the user choose between two send routes. Both set sendAsPharmacy and then open the same
     * group picker, so the flag only changes which reply-success text sendSupportReply shows
     * later.
     */
    private void showSendChoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext, R.style.dialog_theme);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_send_choice, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.setCancelable(false);
        // The buttons are looked up after show(). That works because the view was already inflated
        // and set on the builder.
        try {
            dialog.show();
        }catch (Exception e){

        }

        Button cancelBtn = dialogView.findViewById(R.id.btn_cancel);
        Button chooseCc = dialogView.findViewById(R.id.btn_pharmacy);
        Button chooseSf = dialogView.findViewById(R.id.btn_support);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        chooseCc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendAsPharmacy = true;
                showGroupPickerDialog();
            }
        });

        chooseSf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendAsPharmacy = false;
                showGroupPickerDialog();
            }
        });
    }

    /**
     * Returns a new map with threads ordered newest first by the updatedOn of each thread's last
     * message; keys and lists are kept as they are. Each list must hold at least one message,
     * since index size-1 is read.
     */
    private LinkedHashMap<String, List<MessageSupportData>> sortByLatestUpdate(
            LinkedHashMap<String, List<MessageSupportData>> messageDataList) {
        List<Map.Entry<String, List<MessageSupportData>>> list = new ArrayList<>(messageDataList.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, List<MessageSupportData>>>() {
            // The pattern has milliseconds and no zone, so timestamps are read in the device's
            // default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());

            public int compare(Map.Entry<String, List<MessageSupportData>> mp1,
                               Map.Entry<String, List<MessageSupportData>> mp2) {
                try {
                    int l1 = mp1.getValue().size() - 1;
                    int l2 = mp2.getValue().size() - 1;
                    Date d1 = format.parse(mp1.getValue().get(l1).getUpdatedOn());
                    Date d2 = format.parse(mp2.getValue().get(l2).getUpdatedOn());
                    // The reversed comparison sorts in descending order. If thread A's last update
                    // is later than B's and mp1 is A, then d2.compareTo(d1) is negative, so A
                    // comes first.
                    return d2.compareTo(d1);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });

        // A LinkedHashMap keeps the sorted insertion order for the adapter.
        LinkedHashMap<String, List<MessageSupportData>> sortedDataList = new LinkedHashMap<>();
        for (Map.Entry<String, List<MessageSupportData>> aa : list) {
            sortedDataList.put(aa.getKey(), aa.getValue());
        }
        return sortedDataList;
    }

    /**
     * Rebuilds the spinner items from a fresh list on every load, so repeated onStart calls do not
     * stack duplicate entries.
     */
    private void setupGroupFilter() {


        supportList.setHasFixedSize(true);
        supportList.setLayoutManager(new LinearLayoutManager(this));

        groupFilterItems = new ArrayList<>();
        // add "All" group, which is nominal

        GroupItem alllGroupItem = new GroupItem();
        // The filter recognises this item only by its name "All"; it has no guid.
        alllGroupItem.setGroupName("All");
        groupFilterItems.add(alllGroupItem);
        for (Group g:getState().getGroupMembership()
             ) {
             GroupItem groupItem = new GroupItem();
            String groupName = g.getDescriptionSet().getLocalDescription().getDisplayName();
             groupItem.setGroupName(groupName);
             groupItem.setGroupGuid(g.getGuid());
             groupFilterItems.add(groupItem);
        }

        groupAdapter = new GroupAdapter(this,groupFilterItems);
        Spinner groupSpinner = findViewById(R.id.group_spinner);
        groupSpinner.setAdapter(groupAdapter);
        // Selecting an item calls onItemSelected, which runs filterMessagesByGroup.
        groupSpinner.setOnItemSelectedListener(this);

    }

    /**
     * Replaces the thread data with a fresh response sorted newest first. It also clears any group
     * filter, so the adapter shows every thread.
     */
    private void showMessages(MessageSupportResponse supportResponse) {
        // The sort returns a new map, so afterwards allMessages no longer refers to the response's
        // own map.
        allMessages = supportResponse.getSupport_keys();
        allMessages = sortByLatestUpdate(allMessages);
        filteredMessages = null;
        supportAdapter = new GroupedMessageAdapter(activityContext, allMessages, this, activityHelper);
        supportList.setAdapter(supportAdapter);


    }

    /**
     * Builds filteredMessages for the chosen spinner item and swaps in a new adapter. A thread
     * matches when its first message's group name equals the item's guid, ignoring case; a thread
     * whose group name is null never matches. The empty view appears when nothing matches.
     */
    private void filterMessagesByGroup(GroupItem selectedItem) {
        //if "All" selected, show all messages

        filteredMessages = new LinkedHashMap<>();
        if (selectedItem.getGroupName().equals("All")){
            // Aliases allMessages instead of copying it, so a later removal through either field
            // changes both.
            filteredMessages = allMessages;
        } else {

            for (int i = 0; i < allMessages.size(); i++) {

                Object sup_ky = allMessages.keySet().toArray()[i];
                // Values are cast to ArrayList, so the lists stored in allMessages must be
                // ArrayLists.
                ArrayList<MessageSupportData> messageList = (ArrayList<MessageSupportData>) allMessages
                        .get(sup_ky);

                if (messageList.get(0).getGroupName() != null && messageList.get(0).getGroupName()
                        .equalsIgnoreCase(selectedItem.getGroupGuid())) {

                    filteredMessages.put(sup_ky + "", messageList);

                }
            }
        }

        // supportAdapter is replaced here, so later updates from sendSupportReply go to the
        // adapter that holds the filtered map.
        supportAdapter = new GroupedMessageAdapter(activityContext, filteredMessages, this, activityHelper);
        supportList.setAdapter(supportAdapter);
        if (filteredMessages.size() > 0) {
            emptyView.setVisibility(View.GONE);
            supportList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            supportList.setVisibility(View.GONE);
        }
    }

    private void bindViews(){

        supportList = findViewById(R.id.support_list);
        emptyView = findViewById(R.id.empty_view);
    }

    @Override
    public void onPharmacyItemClick(View v, int position, ArrayList<MessageSupportData> data, Boolean isPharmacy) {
        try {
            Intent intent = new Intent(activityContext, SupportDetailActivity.class);
            Bundle bundle = new Bundle();
            if (getState().isMedFriendActive()){
                bundle.putString("userName", getState().getMedFriendUsername());
            }else {
                bundle.putString("userName", getState().getUsername());
            }

            bundle.putBoolean("isPharmacy", isPharmacy);

            com.google.gson.Gson gson = new com.google.gson.Gson();
            String json = "";
            // If Gson overflows the stack, json keeps its initial value and the activity still
            // starts.
            try {
                json = gson.toJson(data);
            } catch (StackOverflowError ex) {
                new StringBuilder().append("StackOverflow while serializing ")
                        .append(data.getClass().getSimpleName());
            }

            bundle.putString("list_of_messages", json);
            intent.putExtras(bundle);

            startActivityForResult(intent, REQUEST_SUPPORT_DETAIL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSupportItemClick(View v, int position, ArrayList<MessageSupportData> data) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext(), R.style.alert_dialog_theme);

        // set dialog message
        alertDialogBuilder
                .setMessage(getString(R.string.close_conversation_confirm))
                .setCancelable(false)
                .setPositiveButton(R.string.confirm_yes,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendSupportReply(data.get(0).getSupportId(),getState().getAccountId(),
                                getString(R.string.close_conversation_message),
                                getString(R.string.support_title),"3","3",false,
                                position,data.get(0).getGroupName());
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.confirm_no,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
        // Button params and window size are set after show(), because the dialog's buttons exist
        // only once it is shown.
        LinearLayout.LayoutParams positiveButtonLL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both buttons get the same params and weight, so they are sized alike.
        positiveButtonLL.weight = 10;
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setLayoutParams(positiveButtonLL);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(positiveButtonLL);

        //Setting Height and Width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        // The dialog takes 70% of the display width and 15% of its height; on a 1080x1920 display
        // that is 756x288 pixels.
        lp.width = (int)(width*0.7f);
        lp.height = (int)(height*0.15f);
        alertDialog.getWindow().setAttributes(lp);

    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.email_account_id){
            AppUtils.emailAccountId(activityContext);
        }
        else if(v.getId() == R.id.study_guide){
            Intent intent = new Intent(this, CareCircleActivity.class);
            intent.putExtra("URL", "https://guide.example/#/guide");
            intent.putExtra("title", getString(R.string.guide_title));
            activityContext.startActivity(intent);
        }
        else if( v.getId()==R.id.new_message){

            showGroupPickerDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops everything saved, including view state, so a recreated
        // activity starts with no saved state.
        outState.clear();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from SupportDetailActivity or any other screen reloads
        // the threads.
        loadSupportMessages();
    }

    /**
     * Loads threads for the account. On success the response is tagged with the account id, stored
     * and shown. On error the stored copy for that account is read off the main thread and shown
     * if one exists. Both paths rebuild the group filter first.
     */
    private void loadSupportMessages() {

        supportApi.getMessageList(activityContext, getState().getAccountId(), new ServerRequests.MessageListCallback() {
            @Override
            public void onSuccess(MessageSupportResponse supportResponse) {
                setupGroupFilter();

                supportResponse.setUserId(getState().getAccountId());
                messageDatabase.insertMessageSupportResponse(supportResponse);
                showMessages(supportResponse);

            }
            @Override
            public void onError(String error) {
                setupGroupFilter();
                new AsyncTask<Void, Void, MessageSupportResponse>() {
                    @Override
                    protected MessageSupportResponse doInBackground(Void... voids) {
                        // The database read runs in the background, and onPostExecute runs on the
                        // main thread, where views can be touched.
                        return messageDatabase.getMessageSupportResponse(getState().getAccountId());
                    }

                    @Override
                    protected void onPostExecute(MessageSupportResponse response) {
                        super.onPostExecute(response);
                        // With no stored copy, the list keeps whatever it showed before.
                        if (response != null)
                            showMessages(response);
                    }
                }.execute();
            }
        });

    }

    /**
     * Posts a message and reacts to the server's message text. The pharmacy-failure text triggers
     * checkMessageStatus with the order messaging guid, and SUCCESS shows a confirmation whose OK
     * reloads the list. Any other text, or a failure, shows nothing.
     */
    private void sendNewSupportMessage(String supportID, String accountID, String message,
                                       String supportType, final String status, String source, boolean read,String groupId) {

        supportApi.sendSupportMessage(activityContext, accountID,
                message, supportID, supportType, status, source, read,groupId,
                new ServerRequests.SupportMessagesCallback() {
                    @Override
                    public void onSuccess(UpdateSupportMessages prescription) {
                        AppLog.log("i am in success");
                        if(prescription.getMessage().equalsIgnoreCase("Message could not be sent to Pharmacy")){
                            AppLog.log("i am in success if");
                            checkMessageStatus(prescription.getResult().getOrderMessagingGuid());
                        }else if(prescription.getMessage().equalsIgnoreCase("SUCCESS")){
                            AppLog.log("i am in success else");

                            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                    activityContext, R.style.dialog_theme);
                            LayoutInflater inflater1 = getLayoutInflater();
                            View dialogView = inflater1.inflate(
                                    R.layout.dialog_message_status, null);
                            dialogBuilder.setView(dialogView);
                            Button btn = dialogView.findViewById(R.id.btn_ok);
                            TextView msg = dialogView.findViewById(R.id.dialog_message);
                            msg.setText(getString(R.string.message_sent_success));
                            final AlertDialog alert = dialogBuilder.create();
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Reloads before dismissing, so the new thread appears in the
                                    // list.
                                    loadSupportMessages();
                                    alert.dismiss();
                                }
                            });
                            try {
                                alert.show();
                            }catch (Exception e){

                            }
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });

    }

    /**
     * Posts a reply into an existing thread and updates local data from the returned result. After
     * the status dialogs, the result's support status alone decides the data change, whatever the
     * message text was: a thread closed by the client is removed, and any other reply is appended
     * to its thread.
     */
    private void sendSupportReply(String supportID, String accountID, String message,
                                       String supportType, final String status, String source, boolean read,
                                       final int position, String groupId) {

        supportApi.sendSupportMessage(activityContext, accountID,
                    message, supportID, supportType, status, source, read,groupId,
                    new ServerRequests.SupportMessagesCallback() {
            @Override
            public void onSuccess(UpdateSupportMessages prescription) {
                AppLog.log("i am in success");
                if(prescription.getMessage().equalsIgnoreCase("Message could not be sent to Pharmacy")){
                    checkMessageStatus(prescription.getResult().getOrderMessagingGuid());
                }else if(prescription.getMessage().equalsIgnoreCase("SUCCESS")){
                    // The confirmation appears only while the thread is still open as Waiting or
                    // In Progress.
                    if(prescription.getResult().getSupportStatus().equalsIgnoreCase("Waiting")
                            ||prescription.getResult().getSupportStatus().equalsIgnoreCase("In Progress")){

                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                activityContext, R.style.dialog_theme);
                        LayoutInflater inflater1 = getLayoutInflater();
                        View dialogView = inflater1.inflate(
                                R.layout.dialog_message_status, null);
                        dialogBuilder.setView(dialogView);
                        Button btn = dialogView.findViewById(R.id.btn_ok);
                        TextView msg = dialogView.findViewById(R.id.dialog_message);
                        if (sendAsPharmacy){
                            msg.setText(getString(R.string.pharmacy_reply_success));

                        }else{
                            msg.setText(getString(R.string.support_reply_success));

                        }

                        final AlertDialog alert = dialogBuilder.create();
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alert.dismiss();
                            }
                        });
                        try {
                            alert.show();
                        }catch (Exception e){

                        }

                    }
                }

                // Runs after the message-text checks in every case, so getResult() must be
                // non-null for every reply response.
                if(prescription.getResult().getSupportStatus().equalsIgnoreCase("Closed by Client")){
                    SupportResult result = prescription.getResult();
                    MessageSupportData supportData=new MessageSupportData(result.getSupportId(),
                            result.getOrderMessagingGuid(), result.getEhrMedicationOrderId(),
                            result.getSenderId(), result.getSenderType(), result.getReceiverId(),
                            result.getReceiverType(), result.getMsg(), result.getEhrPatientId(),
                            result.getEhrPatientMRN(), result.getCreatedOn(), result.getUpdatedOn(),
                            result.getSource(), result.getRead(), result.getType(),
                            result.getPharmacyName(), result.getFacilityName(), result.getMedName(),
                            false,result.getNotified(), result.getSupportStatus());
                    // Finds the thread whose first message has this support id and removes it from
                    // allMessages and from the shown map. With no filter, or with "All", both are
                    // the same map and the second remove finds nothing left.
                    for (int i=0;i<allMessages.size();i++){
                        Object sup_ky = allMessages.keySet().toArray()[i];
                        ArrayList<MessageSupportData> listt = (ArrayList<MessageSupportData>) allMessages.get(sup_ky);
                        if(listt.get(0).getSupportId().equalsIgnoreCase(supportID)){
                            allMessages.remove(sup_ky);
                            LinkedHashMap<String, List<MessageSupportData>> shown =
                                    filteredMessages != null ? filteredMessages : allMessages;
                            shown.remove(sup_ky);
                            supportAdapter.setMessageData(shown);
                            // Only an emptied list switches to the empty view; either way the
                            // method returns after the first match.
                            if(shown.size() > 0) {
                                return;
                            }else{
                                emptyView.setVisibility(View.VISIBLE);
                                supportList.setVisibility(View.GONE);
                            }
                            return;
                        }
                    }
                }else{
                    SupportResult result = prescription.getResult();
                    MessageSupportData supportData=new MessageSupportData(result.getSupportId(),
                            result.getOrderMessagingGuid(), result.getEhrMedicationOrderId(),
                            result.getSenderId(), result.getSenderType(), result.getReceiverId(),
                            result.getReceiverType(), result.getMsg(), result.getEhrPatientId(),
                            result.getEhrPatientMRN(), result.getCreatedOn(), result.getUpdatedOn(),
                            result.getSource(), result.getRead(), result.getType(),
                            result.getPharmacyName(), result.getFacilityName(), result.getMedName(),
                            false,result.getNotified(), result.getSupportStatus());
                    // The new message goes into the first thread whose first message matches
                    // supportID. That list object is shared by allMessages and any filtered map.
                    for (List<MessageSupportData> listt : allMessages.values()){
                        if(listt.get(0).getSupportId().equalsIgnoreCase(supportID)){
                            listt.add(supportData);
                            break;
                        }
                    }
                    // notifyDataSetChanged redraws every row, which covers the item at position as
                    // well.
                    supportAdapter.notifyItemChanged(position);
                    supportAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {

            }
        });

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        GroupItem item = groupFilterItems.get(position);
        selectedGroup = item;

        if (item != null)
            filterMessagesByGroup(item);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Fetches the message by its order messaging guid. On any successful response it tells the
     * user the message was sent to the pharmacy; failures are silent.
     */
    public void checkMessageStatus(String message_id){
        supportApi.getSupportMessages(activityContext, message_id,
                new ServerRequests.SupportMessagesCallback() {
                    @Override
                    public void onSuccess(UpdateSupportMessages prescription) {
                        // getResult() must be non-null here, because its support id is read for
                        // logging.
                        String supportId = prescription.getResult().getSupportId();
                        AppLog.log("Support Id is"+supportId);
                        AppLog.log("i am in success message");
                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                activityContext, R.style.dialog_theme);
                        LayoutInflater inflater1 = getLayoutInflater();
                        View dialogView = inflater1.inflate(
                                R.layout.dialog_message_status, null);
                        dialogBuilder.setView(dialogView);
                        Button btn = dialogView.findViewById(R.id.btn_ok);
                        TextView msg = dialogView.findViewById(R.id.dialog_message);
                        msg.setText(getString(R.string.message_sent_pharmacy));
                        final AlertDialog alert = dialogBuilder.create();
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alert.dismiss();
                            }
                        });
                        try {
                            alert.show();
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }
}
