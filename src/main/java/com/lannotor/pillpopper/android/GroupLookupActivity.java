/*
 * Lets the user enter a group code, looks the group up on the server, and hands a found group to
 * GroupInfoActivity's join screen. launch puts the request code, group name, password and nickname
 * into the intent extras and starts this screen for a result. onCreate builds the views and a
 * ServerRequests instance. If the name extra is not blank after trimming, onCreate copies it into
 * the input and looks it up at once. performLookup disables the join button while a request is
 * out, and either callback turns it back on.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.android.view.ServerTaskRunner;
import com.lannotor.pillpopper.model.Group;

import com.lannotor.pillpopper.R;

public class GroupLookupActivity extends BaseActivity {
	private ServerTaskRunner<Group> lookupTask = null;

	Button joinButton;
	EditText groupCodeInput;

	/**
	 * Extra keys that launch writes; onCreate and the success callback read them back from this
	 * screen's intent.
	 */
	private static String resultCodeKey = "KEY_RESULTCODE";
	private static String groupNameKey = "KEY_GROUP_NAME";
	private static String groupPasswordKey = "KEY_GROUP_PASSWORD";
	private static String nicknameKey = "KEY_NICKNAME";

	public static void launch(Activity act, int resultCode, String name, String password,
			String nickName) {
		Intent launch = new Intent(act.getApplicationContext(), GroupLookupActivity.class);
		launch.putExtra(resultCodeKey, resultCode);
		launch.putExtra(groupNameKey, name);
		launch.putExtra(groupPasswordKey, password);
		launch.putExtra(nicknameKey, nickName);
		act.startActivityForResult(launch, resultCode);
	}

	private ServerRequests groupService;

	private void performLookup() {
		// trimToNull turns input with no content into null, so the user sees the required-code
		// message and no request reaches the server.
		String groupCode = AppUtils.trimToNull(groupCodeInput.getText().toString());
		if (groupCode == null) {
			DialogHelper.showMessageById(activity, R.string.group_code_required);
		} else {
			// Keeps a second tap from sending a duplicate request while this one is pending;
			// onSuccess and onFailure both re-enable the button.
			joinButton.setEnabled(false);
			groupService.getGroupInfo(activity, groupCode, new ServerRequests.GroupInfoCallback() {
				@Override
				public void onSuccess(Group group) {
					joinButton.setEnabled(true);

					// An unknown code comes back as a NoSuchGroup instance, not as null, so it is
					// checked before the group's guid is used.
					if (group instanceof Group.NoSuchGroup) {
						DialogHelper.showMessageById(activity, R.string.group_not_found);
						joinButton.setEnabled(true);
						return;
					}

					Intent returnIntent = new Intent();
					// This screen returns RESULT_CANCELED and closes, and the join screen gets the
					// caller's request code instead. If launch was called with 5, launchJoin
					// receives 5; with no code in the intent it receives 999.
					activity.setResult(RESULT_CANCELED, returnIntent);
					activity.finish();
					AppLog.debug("Starting group join activity for group guid %s",
							group.getGuid());
					GroupInfoActivity.launchJoin(activity, group, activity.getIntent().getIntExtra(
							resultCodeKey, 999), getIntent().getStringExtra(
							groupPasswordKey), getIntent().getStringExtra(nicknameKey));

				}

				@Override
				public void onFailure() {
					joinButton.setEnabled(true);
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.group_lookup);

		groupCodeInput = findViewById(R.id.group_code_input);
		AppUtils.focusEditText(groupCodeInput);

		groupService = new ServerRequests(activity);

		TextView header = findViewById(R.id.header_title);
		header.setVisibility(View.VISIBLE);
		header.setText(getString(R.string.group_lookup_title));
		setupButton(R.id.header_back_button, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				activity.setResult(RESULT_CANCELED, returnIntent);
				activity.finish();
			}
		});
		joinButton = findViewById(R.id.join_button);
		joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performLookup();
			}
		});
		if (!getIntent().getStringExtra(groupNameKey).trim().equalsIgnoreCase("")) {
			groupCodeInput.setText(getIntent().getStringExtra(groupNameKey));
			performLookup();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Clears any progress dialog held by the lookup task so it does not stay on screen after
		// the activity stops.
		if (lookupTask != null) {
			lookupTask.clearProgressDialog();
		}

	}

}
