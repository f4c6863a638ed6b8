/*
 * Dashboard screen that greets the user by the first word of their name and sends taps on its five
 * tiles to other screens. initViews clears stored med-friend data, wires every tile to onClick and
 * resets the notification-bar state. It also reads the launch extras: with none, it starts
 * SplashActivity and finishes this screen. onResume sets the name again from state each time the
 * screen returns to the front.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.NotificationBarManager;
import com.lannotor.pillpopper.android.util.IntentExtras;

import com.lannotor.pillpopper.R;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

	private TextView usernameView;
	private LinearLayout moreLayout;
	private RelativeLayout drugListLayout, patientsLayout, servicesLayout, careCircleLayout;
	private DoseCastPreferences sessionManager;
	/**
	 * Static, so its value is shared by every instance and outlives this activity. It changes only
	 * when the isReminder extra is present, so a launch without that extra keeps the previous
	 * value.
	 */
	public static boolean isNormalLaunch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		initViews(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getState().getUsername() != null && !getState().getUsername().equalsIgnoreCase("")) {
			// Shows only the text before the first space, so "Ana Maria Lopez" is displayed as
			// "Ana".
			usernameView.setText(getState().getUsername().split(" ")[0]);
		}

	}

	private void initViews(Bundle savedInstanceState) {
		sessionManager = new DoseCastPreferences(this);
		// Med-friend data in preferences is cleared each time the dashboard is created.
		sessionManager.clearMedFriends();
		usernameView = findViewById(R.id.username_text);
		moreLayout = findViewById(R.id.more_layout);
		moreLayout.setOnClickListener(this);
		drugListLayout = findViewById(R.id.drug_list_layout);
		patientsLayout = findViewById(R.id.patients_layout);
		servicesLayout = findViewById(R.id.services_layout);

		drugListLayout.setOnClickListener(this);
		patientsLayout.setOnClickListener(this);
		servicesLayout.setOnClickListener(this);

		careCircleLayout = findViewById(R.id.care_circle_layout);
		careCircleLayout.setOnClickListener(this);

		Bundle extras = activity.getIntent().getExtras();

		if (extras != null) {
			boolean fromSplash = extras.getBoolean("FromSplash");
			// isReminder true sets isNormalLaunch to false, and isReminder false sets it back to
			// true.
			if (extras.get("isReminder") != null) {
				isNormalLaunch = !extras.getBoolean("isReminder");
			}

		} else {
			// With no extras at all, the splash screen is started and this activity is finished.
			// The rest of initViews still runs in this pass.
			Intent splashIntent = new Intent(HomeActivity.this, SplashActivity.class);
			startActivity(splashIntent);
			finish();
		}
		NotificationBarManager.resetNotificationState();
		try {
			// If state has no username, the name falls back to the one stored in preferences. Any
			// exception, such as a null stored name reaching split, is printed, and the label
			// keeps its layout text.
			if (getState().getUsername() != null && !getState().getUsername().equalsIgnoreCase("")) {
				usernameView.setText(getState().getUsername().split(" ")[0]);
			} else {
				usernameView.setText(sessionManager.getUsername().split(" ")[0]);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.more_layout) {
			Intent intent = new Intent(getApplicationContext(), MoreActivity.class);
			intent.putExtra("fromDashboard", true);
			activity.startActivity(intent);
		} else if (id == R.id.drug_list_layout) {
			Intent intent = new Intent(this, DrugListFragment.class);
			intent.putExtra("FromSplash", true);
			activity.startActivity(intent);
		} else if (id == R.id.services_layout) {
			Intent intent = new Intent(this, ServicesActivity.class);
			activity.startActivity(intent);
		} else if (id == R.id.patients_layout) {

			// A static field on SelectPatientActivity, so it must be set before startActivity for
			// the new screen to see it.
			SelectPatientActivity.displayMode = "false";
			Intent intent = new Intent(activity.getApplicationContext(),
					SelectPatientActivity.class);
			try {
				intent.putExtra("isFromUserManagement", true);
				// The person list travels through appContext's IntentExtras, not as a plain extra.
				// If the put throws ExtrasException, the patient screen is not started.
				activity.appContext.fromIntent(activity, intent)
						.put("KEY_EDITABLE_STRING_LIST", getState().getPersonList());
				startActivity(intent);
			} catch (IntentExtras.ExtrasException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.care_circle_layout) {
			Intent in = new Intent(this, CareCircleDialogActivity.class);
			startActivity(in);
		}
	}

}
