/*
 * Shows one group's name, description, logo and terms, and lets the user join it, leave it, or
 * continue to the next screen. The three static launchers put a mode, the group, and password and
 * nickname strings into the intent extras, then start this screen for a result. launchViewArum
 * also stores a group type, a group id and a technician id in static fields, which only the
 * continue button reads. onCreate reads the extras, fills the views, and wires the buttons. It
 * then sets section visibility, first from the terms addendum and the mode, then again by mode
 * alone. Join and leave send server requests, update DoseCastPreferences, and end through
 * finishWithResult with RESULT_OK. Continue either opens the patient list or syncs state and then
 * opens the managers list.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.IntentExtras;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.android.view.ServerTaskRunner;
import com.lannotor.pillpopper.model.Group;
import com.lannotor.pillpopper.model.GroupDescription;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.State;

import com.lannotor.pillpopper.R;

public class GroupInfoActivity extends BaseActivity {
	/**
	 * GroupJoin shows the password, nickname and join controls. GroupView shows the leave button.
	 * GroupViewArum shows only the continue button.
	 */
	private enum GroupMode {
		GroupJoin,
		GroupView,
		GroupViewArum,

	}
	/**
	 * These are static, so they are shared by every instance and outlive any one screen. Only
	 * launchViewArum writes them, so the other launchers leave the earlier values in place.
	 */
	private static String groupType = "";
	private static String groupId ="";
	private static String medTechId="";
	
	/**
	 * Keys for the values the launchers put into the intent and onCreate reads back out.
	 */
	private static String groupExtraKey = "KEY_GROUP";
	private static String passwordExtraKey = "KEY_GROUP_PASSWORD";
	private static String nicknameExtraKey = "KEY_NICKNAME";
	private static String groupTypeExtraKey = "KEY_GROUP_TYPE";
	private static String modeExtraKey = "KEY_MODE";

	
    private GroupMode mode;
    private Group group;
    private GroupDescription groupDescription;
    private ProgressDialog progressDialog = null;
    private ServerRequests groupService;
    private ServerTaskRunner<Group.GroupJoinResult> joinTask = null;
    private ServerTaskRunner<Group.GroupLeaveResult> leaveTask = null;
    private DoseCastPreferences userPrefs;
    /** Group join time as saved in the preferences; -1 when not in a group. */
    private long groupJoinTime = -1L;
    
    /**
     * True only when the user's premium status depends on group membership and the membership
     * state says leaving this group drops premium. It decides whether the join and leave messages
     * carry a premium note.
     */
    private boolean leavingLosesPremium(Group group){
      return !intentExtras.getPremiumState().
             isPremiumWithoutGroupMembership() &&
             getState().getGroupMembership().
             leavingGroupWillLosePremium(group);
   }

   // Opens the group view; the type, group id and technician id are kept for the continue button
   public static void launchViewArum(BaseActivity act, Group group, String newGroupType, String newGroupId, String newMedTechId, int resultCode) {
        groupType = newGroupType;
        groupId = newGroupId;
        medTechId = newMedTechId;
        Intent intent = new Intent(act.getApplicationContext(), GroupInfoActivity.class);
        try {
            // If any put throws, the empty catch skips startActivityForResult, so the screen is
            // simply not opened.
            act.intentExtras.fromIntent(act, intent)
                    .put(modeExtraKey, GroupMode.GroupViewArum)
                    .put(groupExtraKey, group)
                    .put(passwordExtraKey, "");
            act.startActivityForResult(intent, resultCode);
        }
        catch (IntentExtras.ExtrasException ee) {
        }
    }

   /**
    * The password and nickname given here fill the form. A non-empty nickname also locks its field
    * in onCreate.
    */
   public static void launchJoin(BaseActivity act, Group group, int resultCode, String groupPassword, String nickName) {
        Intent intent = new Intent(act.getApplicationContext(), GroupInfoActivity.class);
        try {
            act.intentExtras.fromIntent(act, intent)
                    .put(modeExtraKey, GroupMode.GroupJoin)
                    .put(groupExtraKey, group)
                    .put(passwordExtraKey, groupPassword)
                    .put(nicknameExtraKey, nickName);
            act.startActivityForResult(intent, resultCode);
        }
        catch (IntentExtras.ExtrasException ee) {
        }
    }

    /**
     * Empty password and nickname strings make onCreate leave both fields blank.
     */
    public static void launchView(BaseActivity act, Group group, int resultCode) {
        Intent intent = new Intent(act.getApplicationContext(), GroupInfoActivity.class);
        try {
            act.intentExtras.fromIntent(act, intent)
                    .put(modeExtraKey, GroupMode.GroupView)
                    .put(groupExtraKey, group)
                    .put(passwordExtraKey, "")
                    .put(nicknameExtraKey, "");
            act.startActivityForResult(intent, resultCode);
        }
        catch (IntentExtras.ExtrasException ee) {
        }
    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityGroupInfo);

        // get user preferences
        userPrefs = new DoseCastPreferences(hostActivity);

        final EditText passwordEdit = findViewById(R.id.groupPassword);
        final EditText nicknameEdit = findViewById(R.id.groupNickname);
        final LinearLayout addendumLayout = findViewById(R.id.groupAddendumLayout);
        TextView addendumText = findViewById(R.id.headerText);

        addendumText.setVisibility(View.VISIBLE);
        addendumText.setText(getString(R.string.groupInfoTitle));
        
        // Read intent extras
        try{
            // A failure to read any extra ends the screen before views are filled or listeners are
            // set.
            IntentExtras intentExtras = this.intentExtras.fromIntent(this, getIntent());
            mode = intentExtras.get(modeExtraKey, GroupMode.class);
            group = intentExtras.get(groupExtraKey, Group.class);
            // This local description supplies the name, description, logo and terms addendum used
            // below.
            groupDescription = group.getDescriptionSet().getLocalDescription();
            // Text is filled in only when the extra is non-null and non-empty, so an empty string
            // leaves the field's default in place.
            if(intentExtras.get(passwordExtraKey, String.class) !=null && !intentExtras.get(passwordExtraKey, String.class).equalsIgnoreCase("")) {
                passwordEdit.setText(intentExtras.get(passwordExtraKey, String.class));
            }
            if(intentExtras.get(nicknameExtraKey, String.class) !=null && !intentExtras.get(nicknameExtraKey, String.class).equalsIgnoreCase("")) {
                nicknameEdit.setText(intentExtras.get(nicknameExtraKey, String.class));
            }
            // A supplied nickname is fixed. Disabling focus keeps the user from editing it.
            if(intentExtras.get(nicknameExtraKey, String.class) !=null && !intentExtras.get(nicknameExtraKey, String.class).equalsIgnoreCase("")) {
                nicknameEdit.setEnabled(false);
                nicknameEdit.setFocusable(false);
                nicknameEdit.setFocusableInTouchMode(false);
            }

            groupService = new ServerRequests(hostActivity);
        }
        catch(IntentExtras.ExtrasException ee) {
            ee.printStackTrace();
            finish();
            return;
        }

        // The toolbar button returns RESULT_OK, the same as a finished join or leave.
        setupButton(R.id.toolbar, 0, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        final TextView nameView = findViewById(R.id.groupName);
        nameView.setText(groupDescription.getDisplayName());
        ((TextView) findViewById(R.id.groupDescription)).setText(groupDescription.getDescription());


        // When a technician id is saved, the group name view is hidden.
        if (userPrefs != null && !userPrefs.getTechnicianId().equals("")) {

            nameView.setVisibility(View.GONE);

        }

        Drawable logoImage = groupDescription.getLogoDrawable(hostActivity);
        final ImageView logoView = findViewById(R.id.groupLogo);
        // Without a logo the image view is removed from the layout instead of being left empty.
        if (logoImage != null) {
            logoView.setImageDrawable(logoImage);
        }
        else {
            logoView.setVisibility(View.GONE);
        }

        final Button joinButton = findViewById(R.id.groupJoinButton);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is required, but the nickname may be null and is sent as it is.
                String password = AppUtils.trimToNull(passwordEdit.getText().toString());
                String nickname = AppUtils.trimToNull(nicknameEdit.getText().toString());

                if (password == null) {
                    DialogHelper.showMessageById(hostActivity, R.string.groupPasswordRequired);
                    return;
                }

                // Any earlier join task's dialog is cleared so that dialogs do not pile up.
                if (joinTask != null) {
                    joinTask.clearProgressDialog();
                    joinTask = null;
                }

                // Blocks a second join while one is in flight. Every result except Success enables
                // the button again, and on Success it stays disabled until the screen finishes.
                joinButton.setEnabled(false);

                groupService.joinGroup(hostActivity, getState(), group.getGuid(), password, nickname, new ServerRequests.GroupJoinCallback() {
                    @Override
                    public void onSuccess(Group.GroupJoinResult joinResult) {
                        if (joinResult == Group.GroupJoinResult.Success) {
                            StringBuilder msgBuilder = new StringBuilder();
                            // The join time saved here is read back so the field matches what the
                            // preferences hold.
                            userPrefs.
                                    setGroupJoinTime(PillpopperTime.nowTimestamp());
                            groupJoinTime = userPrefs.getGroupJoinTime();
                            msgBuilder.append(String.format(hostActivity.getString(R.string.groupJoined),
                                    groupDescription.getDisplayName()));
                            // Checked after the join succeeds, so the note tells the user that
                            // premium now depends on this group.
                            if (leavingLosesPremium(group)) {
                                msgBuilder.append(" ").append(hostActivity.getString(R.string.groupJoinedPremiumNote));
                            }
                            DialogHelper.showConfirmDialog(hostActivity, msgBuilder
                                    , new DialogHelper.ConfirmedListener() {
                                @Override
                                public void onConfirmed() {
                                    finishWithResult();
                                }
                            });
                        } else {
                            // Each failure result maps to its own message. A result not listed
                            // here leaves messageId at 0.
                            int messageId = 0;

                            switch (joinResult) {
                                case AlreadyMember:
                                    messageId = R.string.groupAlreadyMember;
                                    break;

                                case IncorrectPassword:
                                    messageId = R.string.groupIncorrectPassword;
                                    break;

                                case NoSuchGroup:
                                    messageId = R.string.groupNotFound;
                                    break;

                                case PasswordUsed:
                                    messageId = R.string.groupPasswordUsed;
                                    break;
                                case Success:
                                    messageId = R.string.serverErrorMessage; //This message is for the backend exception
                                    break;
                                default:
                                    break;
                            }

                            DialogHelper.showMessageById(hostActivity, messageId);
                            joinButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure() {
                        joinButton.setEnabled(true);
                    }
                });
            }
        });

        final Button leaveButton = findViewById(R.id.groupLeaveButton);
        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder msgBuilder = new StringBuilder();
                // Evaluated before the leave request is sent and reused in the success message, so
                // the premium note reflects membership as it was before leaving.
                boolean losesPremium = leavingLosesPremium(group);

                msgBuilder.append(hostActivity.getString(R.string.groupLeaveConfirm));

                if (losesPremium) {
                    msgBuilder.append(" ").append(hostActivity.getString(R.string.groupLeavePremiumWarning));
                }

                DialogHelper.showQuestion(hostActivity, msgBuilder.toString(), new DialogHelper.ConfirmedListener() {
                    @Override
                    public void onConfirmed() {
                        // Clears any earlier leave task's dialog before a new request starts.
                        if (leaveTask != null) {
                            leaveTask.clearProgressDialog();
                            leaveTask = null;
                        }

                        leaveButton.setEnabled(false);

                        groupService.leaveGroup(hostActivity, getState(), group.getGuid(), new ServerRequests.GroupLeaveCallback() {
                            @Override
                            public void onSuccess(Group.GroupLeaveResult leaveResult) {

                                // NotAMember counts as having left, so the local cleanup runs
                                // whether or not the server still held the membership.
                                if (leaveResult == Group.GroupLeaveResult.Success || leaveResult == Group.GroupLeaveResult.NotAMember) {
                                    // A join time of -1 marks no group. Clearing the technician id
                                    // lets later GroupView screens show the leave button again.
                                    userPrefs.setGroupJoinTime(-1L);
                                    userPrefs.setTechnicianId("");
                                    userPrefs.setTechnicianName("");
                                    groupJoinTime = -1L;
                                    // After leaving, the notification action and the early-dose
                                    // warning are both turned back on.
                                    if (getState() != null) {
                                        getState().setShowActionInNotification(true);
                                        getState().setWarnOnEarlyDose(true);
                                    }
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(String.format(hostActivity.getString(R.string.groupLeft),
                                            groupDescription.getDisplayName()));
                                    if (losesPremium) {
                                        builder.append(" ").append(hostActivity.getString(R.string.groupLeftPremiumNote));
                                    }
                                    DialogHelper.showConfirmDialog(hostActivity, builder.toString()
                                            , new DialogHelper.ConfirmedListener() {
                                        @Override
                                        public void onConfirmed() {
                                            finishWithResult();
                                        }
                                    });
                                } else {
                                    // Any other result shows the generic server error and lets the
                                    // user try again.
                                    DialogHelper.showMessageById(hostActivity, R.string.serverErrorMessage);
                                    leaveButton.setEnabled(true);
                                }
                            }

                            @Override
                            public void onFailure() {
                                leaveButton.setEnabled(true);
                            }
                        });
                    }
                });
            }
        });

        final View passwordSection = findViewById(R.id.groupPasswordSection);
        final View addendumSection = findViewById(R.id.groupAddendumSection);
        final View nicknameSection = findViewById(R.id.groupNicknameSection);
        final View tosSection = findViewById(R.id.groupTosSection);

        final String tosAddendum = groupDescription.getTosAddendum();
        final Button continueButton = findViewById(R.id.groupContinueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // groupType comes from the static field set by launchViewArum. For "OUT_PATIENT",
                // the stored group id and technician id go to the patient list.
                if(groupType.equals("OUT_PATIENT")) {
                    Intent intent = new Intent(GroupInfoActivity.this, PatientListActivity.class);
                    intent.putExtra("GroupId", groupId);
                    intent.putExtra("MedTechId",medTechId);
                    startActivity(intent);
                    hostActivity.finish();
                }
                else {
                    // Creates at most one wait dialog while a sync is pending.
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog.show(hostActivity, "", hostActivity.getString(R.string.pleaseWait));
                        progressDialog.show();
                    }
                    // The managers list opens only after the sync completes, and the dialog is
                    // closed before it opens.
                    getState().syncNow(hostActivity.getSyncContext(), false, new State.OnSyncComplete() {
                        @Override
                        public void onSyncComplete() {
                            DialogHelper.cancelDialog(progressDialog);
                            progressDialog = null;
                            Intent intent = new Intent(GroupInfoActivity.this, ManagersListActivity.class);
                            startActivity(intent);
                            hostActivity.finish();
                        }
                    });
                }
            }
        });
        // Hidden by default. Only the GroupViewArum paths below make it visible.
        continueButton.setVisibility(View.GONE);

        // Visibility is set in two passes, and the mode switch below runs last, so it overrides
        // this block. With no addendum, the terms sections are hidden whatever the mode.
        if (tosAddendum == null || mode == GroupMode.GroupView) {
            addendumSection.setVisibility(View.GONE);
            addendumLayout.setVisibility(View.GONE);
            if (userPrefs != null &&
                    !userPrefs.getTechnicianId().equals("")) {
                leaveButton.setVisibility(View.GONE);
            }
        } else {
            // GroupViewArum with an addendum still hides the terms section and shows only
            // continue.
            if (mode == GroupMode.GroupViewArum) {
                addendumSection.setVisibility(View.GONE);
                continueButton.setVisibility(View.VISIBLE);
                leaveButton.setVisibility(View.GONE);
            } else {
                // In GroupJoin with an addendum, the join button reads as agree-and-join. The
                // standard terms are read from a raw resource and shown above the group's own
                // addendum.
                addendumSection.setVisibility(View.VISIBLE);

                joinButton.setText(getString(R.string.groupAgreeAndJoin));

                final String codes = FileViewerActivity.readContentText(hostActivity, R.raw.groupTerms, true, null).toString();
                ((TextView) findViewById(R.id.groupTermsText)).setText(codes);
                ((TextView) findViewById(R.id.groupTosAddendum)).setText(tosAddendum);

            }
        }

        // This runs after the block above and overrides it. For example, GroupJoin hides leave and
        // shows the terms section only when an addendum exists.
        switch (mode) {
            case GroupJoin:
                joinButton.setVisibility(View.VISIBLE);
                passwordSection.setVisibility(View.VISIBLE);
                nicknameSection.setVisibility(View.VISIBLE);
                tosSection.setVisibility(tosAddendum == null ? View.GONE : View.VISIBLE);
                leaveButton.setVisibility(View.GONE);
                // Keeps the keyboard closed when the screen opens, even though the password field
                // is visible.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                break;
            case GroupView:
            	joinButton.setVisibility(View.GONE);
                passwordSection.setVisibility(View.GONE);
                nicknameSection.setVisibility(View.GONE);
                tosSection.setVisibility(View.GONE);
                leaveButton.setVisibility(View.VISIBLE);
                // A saved technician id hides leave, so a user with a technician cannot leave from
                // this screen.
                if (userPrefs != null &&
                        !userPrefs.getTechnicianId().equals("")) {
                    leaveButton.setVisibility(View.GONE);
                }
                break;
            case GroupViewArum:
                joinButton.setVisibility(View.GONE);
                passwordSection.setVisibility(View.GONE);
                nicknameSection.setVisibility(View.GONE);
                tosSection.setVisibility(View.GONE);
                leaveButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    // For ending the GroupInfoActivity
    private void finishWithResult() {
        // The result intent carries no data. The caller learns only that the screen finished with
        // RESULT_OK.
        Intent result = new Intent();
        hostActivity.setResult(Activity.RESULT_OK, result);

        hostActivity.finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears any task dialogs so they do not stay open after the screen stops.
        if (joinTask != null) {
            joinTask.clearProgressDialog();
        }
        if (leaveTask != null) {
            leaveTask.clearProgressDialog();
        }
    }
}
