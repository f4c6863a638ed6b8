/*
 * Lists the user's MedFriend connections from two sources. At creation initViews starts a server
 * fetch, which on success overwrites the local table and redraws, while loadMedFriendsAsync reads
 * the stored copy on an io thread; whichever arrives last sets the adapter. An edit tap sends the
 * friend as JSON to AddMedFriendActivity under request code 7, and an OK result fetches again. The
 * other action asks for confirmation, sends a delete request, then fetches again after the user
 * closes the result alert. loadingDialog and pendingDialog point at the latest request's progress
 * dialog; callbacks dismiss through pendingDialog, and onPause dismisses both.
 */
package com.lannotor.pillpopper.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotor.pillpopper.android.adapter.MedFriendAdapter;
import com.lannotor.pillpopper.android.bottomsheet.ContactPickerSheet;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.database.prescriptionTable.PrescriptionStore;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.model.GetMedFriends;
import com.lannotor.pillpopper.model.MedFriendResponse;

import io.reactivex.Observable;

import java.util.List;

import com.lannotor.pillpopper.R;

/***
 * Activity to manage list of users with invitations to connect in MedFriends
 */
public class MedFriendActivity extends BaseActivity implements View.OnClickListener, MedFriendAdapter.OnMedFriendActionListener {

    /**
     * Filled by showMedFriends; its row actions come back to onMedFriendAction.
     */
    private MedFriendAdapter friendAdapter;
    private String logTag = getClass().getSimpleName();
    private ConstraintLayout rootLayout;
    private ServerRequests medFriendService;
    /**
     * Written on each successful server fetch and read by fetchMedFriends for the current account.
     */
    private PrescriptionStore medFriendTable;
    private DoseCastPreferences sessionStore;
    /**
     * Alias of the latest loading dialog, used by the request callbacks to dismiss it.
     */
    ProgressDialog pendingDialog;

    /***
     * Method on activity creation
     *
     * @param savedInstanceState saved instance
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medfriendactivity);
        initViews();
        loadMedFriendsAsync();
    }

    /**
     * Subscription for the local read; it is disposed in onDestroy so no result is delivered to a
     * destroyed activity.
     */
    private io.reactivex.disposables.Disposable subscription;

    /**
     * Loads the stored med friends in the background and shows them
     */
    public void loadMedFriendsAsync() {
        // fetchMedFriends runs on the io scheduler and its result reaches showMedFriends on the
        // main thread; errors are only printed, including the error RxJava 2 raises if the
        // callable returns null.
        subscription = Observable.fromCallable(this::fetchMedFriends)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showMedFriends, Throwable::printStackTrace);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription!=null && !subscription.isDisposed()){
            subscription.dispose();
        }
    }

    /**
     * Method to initiate views and bind listeners
     */
    private void initViews() {

        TextView screenTitle = findViewById(R.id.textViewTitle);
        screenTitle.setVisibility(View.VISIBLE);
        screenTitle.setText(getString(R.string.medFriendsTitle));
        // Created before loadMedFriends runs at the end of this method, because its success
        // handler writes to this table.
        medFriendTable = new PrescriptionStore(activity);
        ImageView imageViewLeft = findViewById(R.id.backImage);
        imageViewLeft.setOnClickListener(v -> activity.finish());
        // The request service must exist before loadMedFriends is called below.
        medFriendService = new ServerRequests(activity);
        Button sendInviteButton = findViewById(R.id.addMedFriend);
        sendInviteButton.setOnClickListener(this);
        rootLayout = findViewById(R.id.container);
        RecyclerView list = findViewById(R.id.medFriendList);
        list.setLayoutManager(new LinearLayoutManager(activity));
        friendAdapter = new MedFriendAdapter(activity);
        friendAdapter.setListener(this);
        list.setAdapter(friendAdapter);
        sessionStore = new DoseCastPreferences(activity);
        loadMedFriends();
    }

    /***
     * List clicks assigned to the adapter
     *
     * @param friend clicked item data
     * @param type type of action
     */
    @Override
    public void onMedFriendAction(GetMedFriends.MedFriend friend, String type) {
        if (friend != null) {
            // Only the exact type "Edit" opens the editor; any other type goes to the delete path.
            if (type.equals("Edit")) {
                Intent getMedFriend = new Intent(getActivity(), AddMedFriendActivity.class);
                com.google.gson.Gson gson = new com.google.gson.Gson();
                String result = "";
                try {
                    // If serialization overflows the stack, the extra is still sent, holding the
                    // initial value of result.
                    result = gson.toJson(friend);
                } catch (StackOverflowError ex) {
                    new StringBuilder().append("StackOverflow while serializing ").append(friend.getClass().getSimpleName());
                }
                getMedFriend.putExtra("getMedFriendsObject", result);
                getMedFriend.putExtra("flag", "Edit");
                // Request code 7 is matched in onActivityResult, which reloads the list.
                startActivityForResult(getMedFriend, 7);
            } else {
                // While MedFriend mode is active in the state, deletion is refused with a message.
                if (getState()!= null && getState().isMedFriendActive()){
                    DialogHelper.showAlertText(activity, getString(R.string.medFriendActiveMessage));
                }else {
                    DialogHelper.showTwoButtonAlert(activity, getString(R.string.deleteMedFriendTitle), getString(R.string.deleteMedFriendMessage), getString(R.string.yes), getString(R.string.no), new DialogHelper.ConfirmedListener() {
                        @Override
                        public void onConfirmed() {
                            sendInvite(friend);
                        }
                    });
                }
            }
        }
    }

    /***
     * Sends the delete request for the med friend
     */
    private void sendInvite(GetMedFriends.MedFriend medFriend) {

        // If the activity is destroyed, no new dialog is shown and loadingDialog keeps its
        // previous dialog, which pendingDialog then points at.
        if (!getActivity().isDestroyed()) {
            loadingDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loadingMessage));
        }
        pendingDialog = loadingDialog;
        try {
            // Arguments: an empty first string, the invitee email, the phone, the type
            // "MEDFRIEND", the requested permissions and the account id.
            medFriendService.deleteMedFriend((BaseActivity) getActivity(), "", medFriend.getInviteeEmail(), medFriend.getPhone(), "MEDFRIEND", medFriend.getRequestedPermissions(), getState().getAccountId(), new ServerRequests.DeleteMedFriendCallback() {
                @Override
                public void onSuccess(MedFriendResponse medFriendResponse) {
                    if (!getActivity().isDestroyed()) {
                        if (pendingDialog != null && pendingDialog.isShowing()) {
                            pendingDialog.dismiss();
                        }
                    }
                    // Shows the server's message, and the list is fetched again only after the
                    // user confirms that alert.
                    DialogHelper.showAlert(getActivity(), medFriendResponse.getPillpopperResponse().getMessage(), new DialogHelper.ConfirmedListener() {
                        @Override
                        public void onConfirmed() {

                            loadMedFriends();
                        }
                    });
                }
                @Override
                public void onError(String error) {
                    if (!getActivity().isDestroyed()) {
                        if (pendingDialog != null && pendingDialog.isShowing()) {
                            pendingDialog.dismiss();
                        }
                    }
                    // On error only the text is shown; the list is not reloaded.
                    DialogHelper.showAlertText(getActivity(), error);
                }
            });
        } catch (Exception e) {
            if (!getActivity().isDestroyed()) {
                if (pendingDialog != null && pendingDialog.isShowing()) {
                    pendingDialog.dismiss();
                }
            }
            e.printStackTrace();
        }
    }

    /***
     * Show list into the recycler view
     *
     * @param medFriends input list
     */
    private void showMedFriends(GetMedFriends medFriends) {

        // A null result or a missing response body leaves the adapter's current contents
        // untouched.
        if (medFriends != null && medFriends.getPillpopperResponse() != null) {

            List<GetMedFriends.MedFriend> userList = medFriends.getPillpopperResponse().getMedFriends();
            friendAdapter.setFriends(userList, "MedFriend");
        }
    }

    /**
     * The most recently shown progress dialog, reused by both request methods.
     */
    ProgressDialog loadingDialog = null;

    /**
     * Fetch med friends from the server
     **/
    public void loadMedFriends() {

        if (!getActivity().isDestroyed()) {
            loadingDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loadingMessage));
        }
        pendingDialog = loadingDialog;
        try {
            // On failure the dialog is only dismissed, so the list read from the local table stays
            // on screen.
            medFriendService.getMedFriends(activity, new ServerRequests.MedFriendsCallback() {
                @Override
                public void onFailure() {
                    if (!getActivity().isDestroyed()) {
                        if (pendingDialog != null && pendingDialog.isShowing()) {
                            pendingDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onSuccess(GetMedFriends getMedFriends) {
                    if (!getActivity().isDestroyed()) {
                        if (pendingDialog != null && pendingDialog.isShowing()) {
                            pendingDialog.dismiss();
                        }
                    }
                    // Stamps the account id before storing, so the saved copy carries the same id
                    // that fetchMedFriends queries by.
                    getMedFriends.setUserId(getState().getAccountId());
                    medFriendTable.insertGetMedFriends(getMedFriends);
                    showMedFriends(getMedFriends);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (!getActivity().isDestroyed()) {
                if (pendingDialog != null && pendingDialog.isShowing()) {
                    pendingDialog.dismiss();
                }
            }
        }
    }

    /***
     * On click of the add button
     *
     * @param v View clicked
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addMedFriend) {
            // Opens the contact picker as a bottom sheet tagged "BottomDialog".
            ContactPickerSheet sheet = new ContactPickerSheet();
            sheet.show(getSupportFragmentManager(), "BottomDialog");
        }
    }

    /**
     * Receive the activity result
     *
     * @param requestCode to identify unique activity
     * @param resultCode  on completion of activity
     * @param data        received from caller
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only an OK result from the edit screen started with code 7 triggers a new fetch.
            if (requestCode == 7) {
                loadMedFriends();
            }
        }
    }

    @Override
    public void onPause() {
        // Each dismissal has its own try block, so a failure on one still lets the other run and
        // super.onPause be reached.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (pendingDialog != null) {
                pendingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /***
     * Retrieve med friend list
     *
     * @return stored med friends
     */
    private GetMedFriends fetchMedFriends() throws Exception {
        // Runs on the io thread from loadMedFriendsAsync and reads the stored copy by the current
        // account id.
        return medFriendTable.getGetMedFriends(getState().getAccountId());
    }
}
