/*
 * Lists the user's med friends from the cached GetMedFriends in DoseCastPreferences and lets the
 * user edit, delete or add one. setupViews creates the ServerRequests helper and the session that
 * deleteMedFriend later uses, so callbacks depend on onCreateView having run. Edit opens
 * AddMedFriendActivity with the friend as JSON. Delete goes through ServerRequests and, once the
 * server message is confirmed, restarts DashboardActivity in a cleared task. The button opens a
 * ContactPickerSheet.
 */
package com.lannotor.pillpopper.android.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannotor.pillpopper.android.AddMedFriendActivity;
import com.lannotor.pillpopper.android.DashboardActivity;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.adapter.MedFriendAdapter;
import com.lannotor.pillpopper.android.bottomsheet.ContactPickerSheet;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.model.GetMedFriends;
import com.lannotor.pillpopper.model.MedFriendResponse;

import java.util.List;

import com.lannotor.pillpopper.R;

public class MedFriendsFragment extends Fragment implements View.OnClickListener, MedFriendAdapter.OnMedFriendActionListener{

    private DoseCastPreferences session;
    private ServerRequests medFriendInviter;
    private MedFriendAdapter medFriendAdapter;
    private ConstraintLayout rootLayout;
    ProgressDialog progressDialog;

    private String tag = this.getClass().getSimpleName();

    /**
     * Dismissed in onPause when non-null, like progressDialog.
     */
    ProgressDialog loadingDialog = null;

    public MedFriendsFragment() {
    }

    /**
     * Passes an empty first argument, the invitee email, phone, the "MEDFRIEND" type, the
     * requested permissions and the current user id. Any exception while starting the request is
     * only printed, and the user sees nothing.
     */
    private void deleteMedFriend(GetMedFriends.MedFriend data) {

        try {
            medFriendInviter.deleteMedFriend((BaseActivity) getActivity(), "", data.getInviteeEmail(), data.getPhone(), "MEDFRIEND", data.getRequestedPermissions(), session.getUserId(), new ServerRequests.DeleteMedFriendCallback() {
                @Override
                public void onSuccess(MedFriendResponse deleteMedFriendResponse) {
                    // Only the success callback shows a confirm dialog; confirming clears the task
                    // and restarts the dashboard with the "FromSplash" extra.
                    DialogHelper.showConfirmDialog(getActivity(), deleteMedFriendResponse.getPillpopperResponse().getMessage(), new DialogHelper.ConfirmedListener() {
                        @Override
                        public void onConfirmed() {
                            Intent intent = new Intent(getContext(), DashboardActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("FromSplash", true);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });

                }

                @Override
                public void onError(String errorMsg) {
                    DialogHelper.showMessageText(getActivity(), errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews(View view) {

        // The host activity must be a BaseActivity, or this cast throws while the view is being
        // built.
        medFriendInviter = new ServerRequests((BaseActivity) getActivity());

        Button btnSetBottomSheet = view.findViewById(R.id.bottom_sheet_button);
        btnSetBottomSheet.setOnClickListener(this);

        rootLayout = view.findViewById(R.id.root_layout);

        RecyclerView medFriendsRecycler = view.findViewById(R.id.med_friends_recycler_view);
        medFriendsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        medFriendAdapter = new MedFriendAdapter(getContext());
        medFriendAdapter.setListener(this);
        medFriendsRecycler.setAdapter(medFriendAdapter);
        session = new DoseCastPreferences(getContext());

        try {

            // A null cache or response throws NullPointerException, which is caught. The adapter
            // then stays empty, and this layout has no empty-state text. Otherwise every friend is
            // passed in "MedFriend" mode, with no "notify" filtering.
            GetMedFriends medFriendsList = session.getMedFriends();
            List<GetMedFriends.MedFriend> mMedFriend = medFriendsList.getPillpopperResponse().getMedFriends();
            medFriendAdapter.setFriends(mMedFriend, "MedFriend");

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null entry is ignored and type must be non-null. "Edit" opens AddMedFriendActivity with
     * the friend as JSON; any other type shows the delete prompt.
     */
    @Override
    public void onMedFriendAction(GetMedFriends.MedFriend data, String type) {

        if (data != null) {
            if (type.equals("Edit")) {
                Intent intent = new Intent(getActivity(), AddMedFriendActivity.class);
                Gson gson = new Gson();
                String jsonObjectForm = "";
                try {
                    jsonObjectForm = gson.toJson(data);
                } catch (StackOverflowError e) {
                    // The extra stays empty when the object can't be serialized.
                }

                intent.putExtra("getMedFriendsObject", jsonObjectForm);
                intent.putExtra("flag", "Edit");
                startActivity(intent);
            } else {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext(), R.style.alert_dialog_theme);
                builder1.setMessage("Are you sure want to delete?")
                        .setPositiveButton(R.string.dialog_positive,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        deleteMedFriend(data);

                                    }
                                })
                        .setNegativeButton(R.string.dialog_negative,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        DialogHelper.cancelDialog(dialog);
                                    }
                                });

                AlertDialog alert = builder1.create();
                // Not cancelable, so only the two buttons close the prompt; any exception from
                // show is swallowed and nothing is deleted.
                alert.setCancelable(false);
                try {
                    alert.show();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_med_friends, container, false);
        setupViews(view);
        return view;
    }

    /**
     * Each dismiss has its own try block, so a failure on one dialog does not stop the other;
     * super.onPause runs last.
     */
    @Override
    public void onPause() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bottom_sheet_button) {
            showBottomSheetDialog();
        }
    }

    private void showBottomSheetDialog() {
        ContactPickerSheet menuSheet = new ContactPickerSheet();
        // Using the child fragment manager ties the sheet to this fragment's lifecycle; it is
        // added under the tag "BottomDialog".
        menuSheet.show(getChildFragmentManager(), "BottomDialog");
    }
}
