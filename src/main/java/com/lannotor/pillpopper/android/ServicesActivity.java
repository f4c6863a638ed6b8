/*
 * Services menu screen that titles the toolbar and wires each service button to its screen. The Rx
 * saver button forwards this intent's "drugList" extra to RxSaverDrugList. Family share is wired
 * only in guest mode and is hidden otherwise. The rallyhood and care-circle buttons open
 * CareCircleActivity with a URL and title from the group membership, but only when the matching
 * enable flag is set.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.R;

public class ServicesActivity extends BaseActivity {

	/**
	 * Needs the services layout to be set already, because every view here is looked up by id.
	 */
	private void setupButtons() {
		TextView title = findViewById(R.id.toolbarTitle);
		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.servicesTitle));

		findViewById(R.id.rxSaverButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(), RxSaverDrugList.class);
				// The extra is passed through as is; when it is absent, RxSaverDrugList receives
				// null under "drugList".
				intent.putExtra("drugList", getIntent().getSerializableExtra("drugList"));
				startActivity(intent);
			}
		});

		// Outside guest mode the family-share button is hidden and gets no listener.
		if (DoseCastPreferences.getInstance(activity).isGuestMode()) {
			findViewById(R.id.familyShareButton).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i_share = new Intent(getApplicationContext(),FamilyShareActivity.class);
                    startActivity(i_share);
                }
            });
		} else {
			findViewById(R.id.familyShareButton).setVisibility(View.GONE);
		}

		findViewById(R.id.inactiveServiceButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		findViewById(R.id.reservedServiceButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		findViewById(R.id.rallyhoodButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// When rallyhood is disabled, the tap does nothing.
				if (getState().getGroupMembership().getRallyhoodEnable()) {

					Intent i = new Intent(ServicesActivity.this, CareCircleActivity.class);
					i.putExtra("URL", getState().getGroupMembership().getRallyhoodUrl());
					i.putExtra("title", getString(R.string.rallyhoodTitle));
					activity.startActivity(i);
				}
			}
		});

		findViewById(R.id.careCircleButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// When the care circle is disabled, the tap does nothing.
				if (getState().getGroupMembership().getCCEnable()) {

					Intent intent = new Intent(getApplicationContext(), CareCircleActivity.class);
					intent.putExtra("URL", getState().getGroupMembership().getCCUrl());
					intent.putExtra("title", getString(R.string.careCircleTitle));
					activity.startActivity(intent);
				}
			}
		});

	}

	/********************************************************************************
	 * System Overrides
	 ********************************************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the back button and the other buttons are looked up.
		setContentView(R.layout.services);
		setupBackButton(R.id.backButton);
		setupButtons();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
