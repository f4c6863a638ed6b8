/*
 * Shows the user's care circle, filled from the cached med-friend response in DoseCastPreferences
 * rather than from a network call. initViews fills one RecyclerView adapter with med friends and
 * another with caregivers, and routes the invite, profile and info links to onClick. The adapters
 * report taps back through onMedFriendAction and onCaregiverAction. These either open an edit
 * screen, accept a caregiver invite through ServerRequests, or confirm and then send a
 * deleteMedFriendOrCaregiver request through ApiClient. The session field is only set in
 * initViews, so every action that reads the user id depends on onCreateView having run first.
 */
package com.lannotor.pillpopper.android.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.CareCircleDialogActivity;
import com.lannotor.pillpopper.android.DashboardActivity;
import com.lannotor.pillpopper.android.InviteMedFriendActivity;
import com.lannotor.pillpopper.android.ProfileActivity1;
import com.lannotor.pillpopper.android.adapter.CaregiverAdapter;
import com.lannotor.pillpopper.android.adapter.MedFriendAdapter;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.model.DeleteCareReceiverRequest;
import com.lannotor.pillpopper.model.DeleteCareReceiverResponse;
import com.lannotor.pillpopper.model.GetMedFriends;
import com.lannotor.pillpopper.model.MedFriendResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.lannotor.pillpopper.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class CareCircleFragment extends Fragment implements MedFriendAdapter.OnMedFriendActionListener, View.OnClickListener, CaregiverAdapter.CaregiverActionListener {


    private RecyclerView medFriendsList;
    private MedFriendAdapter medFriendAdapter;
    private RecyclerView caregiversList;
    private CaregiverAdapter caregiverAdapter;
    private TextView userName, userEmail, inviteButton, profileButton;
    private TextView medFriendsEmptyText;
    private TextView faqLink, termsLink, privacyLink;
    private TextView caregiversEmptyText;
    /**
     * Created in initViews; supplies the cached lists, the user name and email, and the user id
     * put into every request.
     */
    private DoseCastPreferences session;
    private ConstraintLayout rootLayout;
    private String tag = this.getClass().getSimpleName();

    public CareCircleFragment() {
        // Required empty public constructor
    }

    /**
     * Builds a MEDFRIEND delete request from the current user id, the friend's user id and invitee
     * email, an empty fifth argument and the friend's current permissions, then sends it
     * asynchronously. data.getUserId() must be non-null, because toString is called on it.
     */
    private void deleteMedFriend(GetMedFriends.MedFriend data) {
        DeleteCareReceiverRequest deleteCareReceiverMedFriendOrCaregiver = new DeleteCareReceiverRequest();
        deleteCareReceiverMedFriendOrCaregiver.setPillpopperRequest(new DeleteCareReceiverRequest.PillpopperRequest("deleteMedFriendOrCaregiver", session.getUserId(), data.getUserId().toString(), data.getInviteeEmail(), "", "MEDFRIEND", data.getCurrentPermissions()));
        String params = new Gson().toJson(deleteCareReceiverMedFriendOrCaregiver);

        // The parsed JSONObject is not kept; a JSONException is only printed. The Retrofit call
        // below receives the request object itself, not params.
        try {
            new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The base URL is the manifest meta-data value for the server name plus a trailing slash,
        // which Retrofit requires. The client is reinitialized on every delete.
        Call deleteCall = ApiClient
                .reinitialize(AppContext.getInstance(getContext()).getMetaData("com.lannotor.pillpopper.serverName") + "/", getContext())
                .getService()
                .deleteCareReceiver(deleteCareReceiverMedFriendOrCaregiver);

        deleteCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Retrofit leaves body() null for a non-2xx response, so the cast result is
                // dereferenced only inside the isSuccessful branch.
                final DeleteCareReceiverResponse deleteCareReceiverResponse = (DeleteCareReceiverResponse) response.body();

                if (response.isSuccessful()) {
                    // Only status code 100 leads to the confirm dialog and the dashboard restart;
                    // any other code just shows the server's message.
                    if (deleteCareReceiverResponse.getPillpopperResponse().getStatusCode() == 100) {

                        DialogHelper.showConfirmDialog(getActivity(), deleteCareReceiverResponse.getPillpopperResponse().getMessage(), new DialogHelper.ConfirmedListener() {
                            @Override
                            public void onConfirmed() {
                                Intent intent = new Intent(getContext(), DashboardActivity.class);
                                // NEW_TASK together with CLEAR_TASK drops the existing back stack,
                                // so the dashboard starts as the only activity and reloads with
                                // the "FromSplash" extra; the current host is finished as well.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("FromSplash", true);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        });

                    } else {
                        DialogHelper.showMessageText(getActivity(), deleteCareReceiverResponse.getPillpopperResponse().getMessage());
                    }
                } else {
                    // An HTTP-level error shows the response's status message rather than a body
                    // message, since there is no parsed body.
                    DialogHelper.showMessageText(getActivity(), response.message());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Covers network errors and failures to convert the response, shown using the
                // throwable's message.
                DialogHelper.showMessageText(getActivity(), t.getMessage());
            }


        });

    }

    /**
     * A null entry is ignored, and type must be non-null because equals is called on it. "Edit"
     * opens InviteMedFriendActivity with the friend as JSON and flag "Edit"; any other type goes
     * to the delete prompt.
     */
    @Override
    public void onMedFriendAction(GetMedFriends.MedFriend data, String type) {


        if (data != null) {
            if (type.equals("Edit")) {
                Intent intent = new Intent(getActivity(), InviteMedFriendActivity.class);
                Gson gsonObj = new Gson();
                String jsonObjectForm = "";
                try {
                    jsonObjectForm = gsonObj.toJson(data);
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
                                        // The delete request is sent only from the positive
                                        // button, never directly from the adapter tap.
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
                // With cancel disabled, back or an outside touch cannot dismiss the prompt; the
                // user must choose one of the two buttons.
                alert.setCancelable(false);
                try {
                    // Any exception from show is swallowed, so the prompt simply does not appear
                    // and nothing is deleted.
                    alert.show();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Order matters: both adapters are attached with their listeners before data is set, and
     * session is created before the cache, user name and email are read.
     */
    public void initViews(View view) {
        rootLayout = view.findViewById(R.id.root_layout);
        medFriendsList = view.findViewById(R.id.med_monitor_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        medFriendsList.setLayoutManager(layoutManager);
        medFriendAdapter = new MedFriendAdapter(getContext());
        medFriendsList.setAdapter(medFriendAdapter);
        medFriendAdapter.setListener(this);

        caregiversList = view.findViewById(R.id.caregivers_recycler_view);
        LinearLayoutManager layoutCaregiverManager = new LinearLayoutManager(getContext());
        caregiversList.setLayoutManager(layoutCaregiverManager);
        caregiverAdapter = new CaregiverAdapter(getContext());
        caregiversList.setAdapter(caregiverAdapter);
        caregiverAdapter.setOnCaregiverActionListener(this);

        session = new DoseCastPreferences(getContext());

        try {
            // This local shadows the RecyclerView field of the same name and holds the cached
            // GetMedFriends response.
            GetMedFriends medFriendsList = session.getMedFriends();

            List<GetMedFriends.MedFriend> mMedFriend = medFriendsList.getPillpopperResponse().getMedFriends();
            // The flag starts true and stays true only if every friend's current permission is
            // exactly "notify". For example, ["notify","notify"] gives true, so the empty text is
            // shown and the adapter gets nothing. ["notify", any other value] gives false, and the
            // whole list, notify entries included, goes to the adapter.
            boolean notifyShowHide = true;
            for (int i = 0; i < mMedFriend.size(); i++) {
                notifyShowHide = notifyShowHide && "notify".equals(mMedFriend.get(i).getCurrentPermissions());
            }

            medFriendsEmptyText = view.findViewById(R.id.med_friends_empty_text);
            // An empty list also leaves the flag true, but this size check catches it first; both
            // cases show the same empty text.
            if (mMedFriend.size() == 0) {
                medFriendsEmptyText.setVisibility(View.VISIBLE);

            } else if (notifyShowHide) {
                medFriendsEmptyText.setVisibility(View.VISIBLE);

            } else {

                // The adapter receives the full list in "Med-Monitor" mode; rows are not filtered
                // here.
                medFriendAdapter.setFriends(mMedFriend, "Med-Monitor");
            }

            List<GetMedFriends.Caregiver> mCaregiver = medFriendsList.getPillpopperResponse().getCaregivers();

            caregiversEmptyText = view.findViewById(R.id.caregivers_empty_text);

            // A null or empty caregiver list shows the caregivers empty text and leaves that
            // adapter without data.
            if (mCaregiver != null && mCaregiver.size() != 0) {

                caregiverAdapter.setCaregivers(mCaregiver);
            } else {
                caregiversEmptyText.setVisibility(View.VISIBLE);
            }

        } catch (NullPointerException e) {
            // Reached when the cache, its pillpopperResponse or the med-friend list is null. Both
            // empty texts are then shown, and the caregiver list is not filled even if the
            // response holds caregivers.
            e.printStackTrace();
            medFriendsEmptyText = view.findViewById(R.id.med_friends_empty_text);
            medFriendsEmptyText.setVisibility(View.VISIBLE);
            caregiversEmptyText = view.findViewById(R.id.caregivers_empty_text);
            caregiversEmptyText.setVisibility(View.VISIBLE);
        }

        // Name and email are set after the try block, so they appear even when the cached lists
        // are missing.
        userName = view.findViewById(R.id.user_name_text);
        userName.setText(session.getUsername());

        userEmail = view.findViewById(R.id.user_email_text);
        userEmail.setText(session.getUserEmailId());


        inviteButton = view.findViewById(R.id.invite_button);
        inviteButton.setOnClickListener(this);

        profileButton = view.findViewById(R.id.profile_button);
        profileButton.setOnClickListener(this);

        faqLink = view.findViewById(R.id.faq_link);
        termsLink = view.findViewById(R.id.terms_link);
        privacyLink = view.findViewById(R.id.privacy_link);

        // All three links route to this fragment's onClick, which tells them apart by view id.
        faqLink.setOnClickListener(this);
        privacyLink.setOnClickListener(this);
        termsLink.setOnClickListener(this);
    }

    /**
     * initViews runs synchronously here, so the lists come only from the cache as it stands when
     * the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_care_circle, container, false);
        initViews(view);
        return view;
    }

    /**
     * Dispatches on the view id. The invite button opens InviteMedFriendActivity with flag "Add",
     * the profile button opens ProfileActivity1, and the three links show titled text dialogs. Any
     * other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.invite_button) {
            Intent intent = new Intent(getActivity(), InviteMedFriendActivity.class);
            intent.putExtra("flag", "Add");
            startActivity(intent);
        } else if (id == R.id.profile_button) {
            Intent intent = new Intent(getActivity(), ProfileActivity1.class);
            startActivity(intent);
        } else if (id == R.id.faq_link) {
            DialogHelper.showCustomDialog(getActivity(), getString(R.string.faq_title), getResources().getString(R.string.faq_message));
        } else if (id == R.id.privacy_link) {
            DialogHelper.showCustomDialog(getActivity(), getString(R.string.privacy_title), getResources().getString(R.string.privacy_message));
        } else if (id == R.id.terms_link) {
            DialogHelper.showCustomDialog(getActivity(), getString(R.string.terms_title), getResources().getString(R.string.terms_message));
        }
    }



    /**
     * "Accept" accepts the caregiver's pending invitation and reloads the care circle; any other
     * action leads to the delete prompt. A null entry is ignored.
     */
    @Override
    public void onCaregiverAction(GetMedFriends.Caregiver data, String type) {
        // type must be non-null because equals is called on it; a null data falls through both
        // branches and nothing happens.
        if (data != null && type.equals("Accept")) {
            // The host is cast to BaseActivity here and to CareCircleDialogActivity on success.
            // The accept path therefore needs that activity as the host, or the cast throws.
            final BaseActivity host = (BaseActivity) getActivity();
            // Accepts the invite using the caregiver's email and the current user id.
            new ServerRequests(host).acceptMedFriendInvite(host, data.getEmail(), session.getUserId(), new ServerRequests.AcceptMedFriendCallback() {
                @Override
                public void onSuccess(MedFriendResponse response) {
                    // After showing the server message, loadMedFriends on the host refreshes the
                    // circle; this fragment does not rebuild its own lists.
                    DialogHelper.showMessageText(host, response.getPillpopperResponse().getMessage());
                    ((CareCircleDialogActivity) host).loadMedFriends();
                }

                @Override
                public void onError(String errmesg) {
                    DialogHelper.showMessageText(host, errmesg);
                }
            });
        } else if (data != null) {


            // Same confirm flow as the med-friend delete, with the request built inline inside the
            // positive button.
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext(), R.style.alert_dialog_theme);
            builder1.setMessage("Are you sure want to delete?")
                    .setPositiveButton(R.string.dialog_positive,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    DeleteCareReceiverRequest deleteCareReceiverMedFriendOrCaregiver = new DeleteCareReceiverRequest();
                                    // Same argument layout as deleteMedFriend, but with the
                                    // caregiver's email and the "CAREGIVER" type; data.getUserId()
                                    // must be non-null.
                                    deleteCareReceiverMedFriendOrCaregiver.setPillpopperRequest(new DeleteCareReceiverRequest.PillpopperRequest("deleteMedFriendOrCaregiver", session.getUserId(), data.getUserId().toString(), data.getEmail(), "", "CAREGIVER", data.getCurrentPermissions()));
                                    String params = new Gson().toJson(deleteCareReceiverMedFriendOrCaregiver);

                                    try {
                                        new JSONObject(params);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    Call deleteCall = ApiClient
                                            .reinitialize(AppContext.getInstance(getContext()).getMetaData("com.lannotor.pillpopper.serverName") + "/", getContext())
                                            .getService()
                                            .deleteCareReceiver(deleteCareReceiverMedFriendOrCaregiver);

                                    deleteCall.enqueue(new Callback() {
                                        @Override
                                        public void onResponse(Call call, Response response) {
                                            // The body is null for a non-2xx response and is only
                                            // used inside the success branch.
                                            DeleteCareReceiverResponse medFriendResponse = (DeleteCareReceiverResponse) response.body();
                                            if (response.isSuccessful()) {

                                                // As with med friends, only status code 100 triggers
                                                // the dashboard restart; other codes show the
                                                // message.
                                                if (medFriendResponse.getPillpopperResponse().getStatusCode() == 100) {


                                                    DialogHelper.showConfirmDialog(getActivity(), medFriendResponse.getPillpopperResponse().getMessage(), new DialogHelper.ConfirmedListener() {
                                                        @Override
                                                        public void onConfirmed() {
                                                            Intent intent = new Intent(getContext(), DashboardActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            intent.putExtra("FromSplash", true);
                                                            startActivity(intent);
                                                            getActivity().finish();
                                                        }
                                                    });

                                                } else {
                                                    DialogHelper.showMessageText(getActivity(), medFriendResponse.getPillpopperResponse().getMessage());
                                                }
                                            } else {
                                                DialogHelper.showMessageText(getActivity(), response.message());
                                            }

                                        }

                                        @Override
                                        public void onFailure(Call call, Throwable t) {
                                            DialogHelper.showMessageText(getActivity(), t.getMessage());
                                        }


                                    });

                                }
                            })
                    .setNegativeButton(R.string.dialog_negative,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DialogHelper.cancelDialog(dialog);
                                }
                            });

            AlertDialog alert = builder1.create();
            alert.setCancelable(false);
            try {
                alert.show();
            } catch (Exception ignored) {
            }


        }
    }

    /**
     * Only calls super, so returning to this screen shows the lists read in onCreateView without
     * reloading them.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
