/*
 * Shows the registration terms and, when the user continues, empties the stored account and
 * technician preferences, resets the app state and starts a login and sync. The continue listener
 * clears the preferences and the cached device identity before it calls resetState and
 * loginAndSync. On success the user is marked as a logged-in guest and sent into a new task: the
 * drug list when the intent came from an overdue-drug notification, the dashboard otherwise. In
 * onStop the request helper's progress dialog is reset.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.DeviceIdentity;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerRequests;

import com.lannotor.pillpopper.R;

public class RegistrationActivity extends BaseActivity {

	private ServerRequests registrationHelper;
	private DoseCastPreferences userPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityRegistration);
		// This back listener reports RESULT_CANCELED to the caller before finishing.
		super.setBackClickListener(0, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent data = new Intent();
				activity.setResult(RESULT_CANCELED, data);
				activity.finish();
			}
		});



		TextView tv = findViewById(R.id.registrationText);
		tv.setText(FileViewerActivity.readContentText(activity, R.raw.registrationTerms, true, null));
		tv.setMovementMethod(new ScrollingMovementMethod());

		// Warn if detached before...
		if (getState().wasDetached()) {
			getState().setDetachedWarning(false);

			DialogHelper.showMessageById(activity, R.string.detachedWarning);

		}

		findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		userPrefs = new DoseCastPreferences(activity);

		registrationHelper = new ServerRequests(activity);

		Button btn = findViewById(R.id.registrationContinueButton);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every stored id is set to empty, and the cached device id is nulled before
				// DeviceIdentity.initialize runs again; an exception here is only printed, so the
				// state reset and the login below still go ahead.
				try {
					userPrefs.setTechnicianId("");
					userPrefs.setTechnicianName("");
					userPrefs.setAccountId("");
					userPrefs.setHardwareId("");
					userPrefs.setSelectedOutPatientGuid("");
					userPrefs.setOldHardwareId("");
					userPrefs.setTechnicianIdOutPatient("");
					userPrefs.setOutPatientGroupId("");
					userPrefs.setPatientType("");
					DeviceIdentity.cachedId = null;
					DeviceIdentity.initialize(activity);
					userPrefs.setOldAccountId("");
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.getAppContext().resetState();
				registrationHelper.loginAndSync(activity, false, new ServerRequests.RegistrationCallback() {
					@Override
					public void onSuccess(String Object) {
						userPrefs.setGuestMode(true);
						userPrefs.setOnboardingStatus(true);
						userPrefs.setUserLoggedIn(true);
						// The string passed to onSuccess is stored as the user id.
						userPrefs.setUserId(Object);
						Intent redirect=null;
						// The null check guards the case-insensitive match; only the overdue-drug
						// notification type sends the user to the drug list and passes that type
						// on, while any other intent opens the dashboard with redirectToReminders
						// set.
						if (getIntent().getStringExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE")!=null && getIntent().getStringExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE").equalsIgnoreCase("com.lannotor.pillpopper.OVERDUE_DRUG_TAPPED")){
							 redirect = new Intent(activity, DrugListFragment.class).putExtra("FromSplash", true);
							redirect.putExtra("FromOnBoarding",true);
                            redirect.putExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE",getIntent().getStringExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE"));
                            redirect.putExtra("new_user",true);

						}else{
							 redirect = new Intent(activity, DashboardActivity.class).putExtra("FromSplash", true);
							redirect.putExtra("FromOnBoarding",true);
							redirect.putExtra("redirectToReminders",true);
							redirect.putExtra("new_user",true);
						}
						// NEW_TASK together with CLEAR_TASK drops the existing back stack, so
						// pressing back at the destination does not return to registration.
						redirect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(redirect);
						finish();
					}

					@Override
					public void onFailure() {
					}
				});
			}
		});

	}



	@Override
	public void onStop() {
		super.onStop();
		registrationHelper.resetProgressDialog();
	}
}
