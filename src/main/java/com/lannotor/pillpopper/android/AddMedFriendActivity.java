/*
 * Invites a med friend or edits an existing one, sending the request through a Retrofit service
 * whose base URL comes from app metadata. initViews prefills the form either from plain contact
 * extras or from a Gson-encoded MedFriend whose email and phone are stored encrypted. The mode
 * extra picks the path on submit: "Edit" sends an edit-permissions request built from the old and
 * new contact data, and any other mode validates the form and sends an invite. Both paths show a
 * progress dialog that is dismissed on validation errors, in each response callback and in
 * onPause. Only a server reply carrying a message, once confirmed, sets RESULT_OK and closes the
 * screen.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannotor.pillpopper.android.util.ApiClient;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.model.AddMedFriendRequest;
import com.lannotor.pillpopper.model.AddMedFriendResponse;
import com.lannotor.pillpopper.model.EditMedFriend;
import com.lannotor.pillpopper.model.EditMedFriendResponse;
import com.lannotor.pillpopper.model.GetMedFriends;

import com.lannotor.pillpopper.R;

import retrofit2.Call;
import retrofit2.Response;

public class AddMedFriendActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView backIcon;
	private EditText nameInput, emailInput, phoneInput;
	private Button submitButton;
	private TextView titleView;
	private String nickname, email, phone;
	/**
	 * The edit values are read from the form on submit, while nickname, email and phone keep the
	 * values loaded in initViews, which the edit request sends as the old data.
	 */
	private String editNickname, editEmail, editPhone,pendingNickname;
	private DoseCastPreferences contactHelper;
	private String mode;
	private GetMedFriends.MedFriend medFriend;
	/**
	 * Points at the dialog shown on the latest submit, so the validation branches and the
	 * callbacks dismiss that same dialog.
	 */
	ProgressDialog activeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_med_friend);
		initViews(savedInstanceState);
	}

	private void initViews(Bundle savedInstanceState)
	{
		// Creates a dialog that is never shown, so progressDialog is non-null even when a submit
		// happens after the activity is destroyed.
		progressDialog = new ProgressDialog(context);

		backIcon = findViewById(R.id.back_button);
		backIcon.setOnClickListener(this);

		titleView = findViewById(R.id.header_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.add_med_friend_title));

		nameInput = findViewById(R.id.friend_name_input);
		phoneInput = findViewById(R.id.friend_phone_input);
		emailInput = findViewById(R.id.friend_email_input);
		contactHelper = new DoseCastPreferences(context);

		submitButton = findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);

		Intent intent = getIntent();
		if (intent != null)
		{
			nickname = intent.getStringExtra("contactName");
			phone = intent.getStringExtra("contactPhoneNumber");
			email = intent.getStringExtra("contactEmail");

			// Without a flag extra the screen acts in add mode; only the exact value "Edit" takes
			// the edit path on submit.
			mode = intent.getStringExtra("flag");
			if (mode == null)
				mode = "Add";

			// A MedFriend extra replaces any contact extras read above. Its email and phone are
			// decrypted for display, and its title depends on the mode: edit, or existing friend.
			if (intent.hasExtra("getMedFriendsObject"))
			{
				String strGetMedFriendsObject = intent.getStringExtra("getMedFriendsObject");
				medFriend = new Gson().fromJson(strGetMedFriendsObject, GetMedFriends.MedFriend.class);

				if(mode.equals("Edit")){
					titleView.setText(getString(R.string.edit_med_friend_title));
					submitButton.setText(getString(R.string.edit_med_friend_button));
				}else{
					titleView.setText(getString(R.string.existing_med_friend_title));
				}

				nickname = medFriend.getNickname();
				email = AppUtils.decryptAes(medFriend.getInviteeEmail());
				phone = AppUtils.decryptAes(medFriend.getPhone());
			}
		}
		// The form is filled only if at least one value arrived; otherwise the fields keep their
		// layout defaults.
		if (nickname != null || phone != null || email != null)
		{
			nameInput.setText(nickname);
			phoneInput.setText(phone);
			emailInput.setText(email);
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.back_button)
		{
			onBackPressed();
		}
		else if (id == R.id.submit_button)
		{
			// The dialog is shown only while the activity is alive; otherwise activeDialog takes
			// the unshown dialog from initViews.
			if(!getActivity().isDestroyed()) {
				progressDialog = ProgressDialog.show(this, "", getString(R.string.progress_message));
			}
			activeDialog = progressDialog;
			if (mode.equals("Edit"))
			{
				editNickname = nameInput.getText().toString();
				editEmail = emailInput.getText().toString();
				editPhone = phoneInput.getText().toString();

				EditMedFriend eMedFriend = new EditMedFriend();
				EditMedFriend.PillpopperRequest ppRequest;
				try
				{
					// Old and new contact data go together. The stored encrypted email is sent
					// with the hash of the plain email (as the invite hashed it), the displayed
					// phone is re-encrypted, and the new email and phone are hashed or encrypted.
					// Encryption failures become an unchecked exception.
					ppRequest = new EditMedFriend.PillpopperRequest(medFriend.getCurrentPermissions(), AppUtils.sha256(email), AppUtils.encryptAes(phone),
							AppUtils.sha256(editEmail), medFriend.getRequestedPermissions(), medFriend.getInviteeEmail(),
							AppUtils.encryptAes(editEmail), "MEDFRIEND", "EditPermissionsForMedFriendOrCaregiver",
							getState().getAccountId(), editNickname, "", AppUtils.encryptAes(editPhone));
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
				eMedFriend.setPillpopperRequest(ppRequest);

				// The server name from metadata gets a trailing slash, which Retrofit requires of
				// a base URL.
				ApiClient.reinitialize(getAppContext().getMetaData("com.lannotor.pillpopper.serverName") + "/", context).getService().editMedFriend(eMedFriend).enqueue(new retrofit2.Callback()
				{
					@Override
					public void onFailure(Call call, Throwable t)
					{
						// Each callback checks isDestroyed and isShowing before dismissing,
						// because the reply can arrive after the screen has gone.
						if (!isDestroyed() && activeDialog != null && activeDialog.isShowing()) {
							activeDialog.dismiss();
						}
						DialogHelper.showAlertText(getActivity(), t.getMessage());
						t.printStackTrace();
					}
					@Override
					public void onResponse(Call call, Response response){
						EditMedFriendResponse sMedFriendResponse = (EditMedFriendResponse) response.body();
						if (response.isSuccessful()) {
							if (!isDestroyed() && activeDialog != null && activeDialog.isShowing()) {
								activeDialog.dismiss();
							}
							// On a successful reply the error text takes priority over the
							// message. An error alert leaves the form open for correction, and
							// only a confirmed message returns RESULT_OK and finishes.
							if (sMedFriendResponse.getPillpopperResponse().getErrorText() != null){
								DialogHelper.showAlert(getActivity(), sMedFriendResponse.getPillpopperResponse().getErrorText(), new DialogHelper.ConfirmedListener() {
									@Override
									public void onConfirmed()
									{
									}
								});

							}else if (sMedFriendResponse.getPillpopperResponse().getMessage() != null){
								DialogHelper.showAlert(getActivity(), sMedFriendResponse.getPillpopperResponse().getMessage(), new DialogHelper.ConfirmedListener() {
									@Override
									public void onConfirmed()
									{
										setResult(Activity.RESULT_OK);
										finish();
									}
								});
							}
						}else{
							if (!isDestroyed() && activeDialog != null && activeDialog.isShowing()) {
								activeDialog.dismiss();
							}
							// an unsuccessful response carries no body
							if(sMedFriendResponse != null && sMedFriendResponse.getPillpopperResponse().getMessage() != null) {
								// On this path the message is checked before the error text, the
								// reverse of the success path, with a generic error as the last
								// fallback.
								DialogHelper.showAlertText(getActivity(), sMedFriendResponse.getPillpopperResponse().getMessage());
							}else if(sMedFriendResponse != null && sMedFriendResponse.getPillpopperResponse().getErrorText() != null){
								DialogHelper.showAlertText(getActivity(), sMedFriendResponse.getPillpopperResponse().getErrorText());
							}else{
								DialogHelper.showAlertText(getActivity(), getResources().getString(R.string.generic_error_message));
							}
						}
					}
				});
			}
			else
			{
				sendInvite();
			}
		}
	}

	private void sendInvite()
	{
		nickname = nameInput.getText().toString();
		phone = phoneInput.getText().toString();
		email = emailInput.getText().toString();

		if (nickname.equals("") || nickname == null)
		{
			if (!isDestroyed() && activeDialog != null && activeDialog.isShowing()) {
				activeDialog.dismiss();
			}
			DialogHelper.showAlertText(context, getString(R.string.error_name_required));
		}
		else if (email.equals("") && phone.equals(""))
		{

			if (!isDestroyed() && activeDialog != null && activeDialog.isShowing()) {
				activeDialog.dismiss();
			}
			DialogHelper.showAlertText(context, getString(R.string.error_email_or_phone_required));
		}
		else if (!phone.equals("") && phone.length() < 10)
		{
			if (!isDestroyed() && activeDialog != null && activeDialog.isShowing()) {
				activeDialog.dismiss();
			}
			DialogHelper.showAlertText(context, getString(R.string.error_phone_too_short));
		}
		else
		{
			AddMedFriendRequest.PillpopperRequest pillpopperRequest = null;
			try
			{
				// The email is sent both hashed and encrypted, and the phone encrypted. An
				// encryption failure becomes an unchecked exception, so no request is sent.
				pillpopperRequest = new AddMedFriendRequest.PillpopperRequest("SendInviteForSharingProfile",
						this.getState().getAccountId(), AppUtils.sha256(email),
						AppUtils.encryptAes(email), AppUtils.encryptAes(phone), "",
						"notify", nickname, "");
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
			AddMedFriendRequest sRequest = new AddMedFriendRequest();
			sRequest.setPillpopperRequest(pillpopperRequest);

			ApiClient.reinitialize(getAppContext().getMetaData("com.lannotor.pillpopper.serverName") + "/", context).getService().addMedFriend(sRequest).enqueue(new retrofit2.Callback()
			{
				@Override
				public void onFailure(Call call, Throwable t)
				{
					if (!isDestroyed() && activeDialog != null && activeDialog.isShowing()) {
						activeDialog.dismiss();
					}
					DialogHelper.showAlertText(context, t.getMessage());
				}
				@Override
				public void onResponse(Call call, Response response){
					AddMedFriendResponse sMedFriendResponse = (AddMedFriendResponse) response.body();
					if (response.isSuccessful()) {
						if (!isDestroyed() && activeDialog != null && activeDialog.isShowing()) {
							activeDialog.dismiss();
						}
						// Same order as the edit path: an error text leaves the form open, and a
						// message, once confirmed, returns RESULT_OK and closes the screen.
						if (sMedFriendResponse.getPillpopperResponse().getErrorText() != null)
						{
							DialogHelper.showAlert(getActivity(), sMedFriendResponse.getPillpopperResponse().getErrorText(),  new DialogHelper.ConfirmedListener() {
								@Override
								public void onConfirmed()
								{

								}
							});
						}
						else if (sMedFriendResponse.getPillpopperResponse().getMessage() != null)
						{
							DialogHelper.showAlert(context, sMedFriendResponse.getPillpopperResponse().getMessage(), new DialogHelper.ConfirmedListener() {
								@Override
								public void onConfirmed()
								{
									setResult(RESULT_OK);
									finish();
								}
							});
						}
					}else{
						if (!isDestroyed() && activeDialog != null && activeDialog.isShowing()) {
							activeDialog.dismiss();
						}
						// an unsuccessful response carries no body
						if(sMedFriendResponse != null && sMedFriendResponse.getPillpopperResponse().getMessage() != null){
							DialogHelper.showAlertText(getActivity(),sMedFriendResponse.getPillpopperResponse().getMessage());
						}else if(sMedFriendResponse != null && sMedFriendResponse.getPillpopperResponse().getErrorText() != null){
							DialogHelper.showAlertText(getActivity(),sMedFriendResponse.getPillpopperResponse().getErrorText());
						}else{
							DialogHelper.showAlertText(getActivity(), getResources().getString(R.string.generic_error_message));
						}

					}
				}
			});
		}
	}

	/**
	 * Declared here but first assigned in initViews, and replaced by the shown dialog on each live
	 * submit.
	 */
	ProgressDialog progressDialog = null;

	@Override
	public void onPause() {
		// Each dialog is dismissed in its own try block, so an exception on the first does not
		// stop the second from being dismissed before super.onPause.
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e)
		{e.printStackTrace();}
		try {
			if (activeDialog != null)
				activeDialog.dismiss();
		} catch (Exception e)
		{e.printStackTrace();}
		super.onPause();
	}
}
