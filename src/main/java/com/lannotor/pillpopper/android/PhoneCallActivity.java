/*
 * Shows two phone numbers from string resources and opens the dialer with a number filled in when
 * its row is tapped. TemplateActivity's onCreate sets the layout from layoutId() and then calls
 * initViews, which fills and wires both rows.
 */
package com.lannotor.pillpopper.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.lannotor.pillpopper.android.view.LabelledTextView;

import com.lannotor.pillpopper.R;

/**
 * Activity to show phone dialling information. Tapping a number opens the dialer.
 */

public class PhoneCallActivity extends ContentActivity {
	private LabelledTextView phoneView;
	private LabelledTextView altPhoneView;

	/**
	 * ACTION_DIAL only opens the dialer with the number entered and places no call; if no app
	 * handles it, the tap is ignored.
	 */
	private void dialNumber(String phoneNumber) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			startActivity(callIntent);
		} catch (ActivityNotFoundException ex) {
			// No dialer app available; nothing to do
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Final so both listeners can use it; each re-reads its string at tap time instead of
		// reusing the shown text.
		final Resources res = getResources();

		phoneView = findViewById(R.id.phone_number_view);
		phoneView.setValue(res.getString(R.string.phone_number));
		phoneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialNumber(res.getString(R.string.phone_number));
			}
		});

		altPhoneView = findViewById(R.id.alt_phone_number_view);
		altPhoneView.setValue(res.getString(R.string.alt_phone_number));
		altPhoneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialNumber(res.getString(R.string.alt_phone_number));
			}
		});

	}

	@Override
	protected int layoutId() { return R.layout.phone_call_activity; }

	@Override
	protected void populateMenu(Menu menu) { /* no menu */ }
}
