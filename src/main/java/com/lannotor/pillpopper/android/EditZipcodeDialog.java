/*
 * Collects a zip code and a search radius in miles, letting a known device location stand in for
 * the zip. The location button asks the LocationFetchListener to retry. updateLocation records a
 * delivered Location and shows the location icon, and typing in the zip field hides it again.
 * Confirm checks the entries, passes zip and miles to the EditLocationInterface, hides the
 * keyboard and closes.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotor.pillpopper.R;

import callbacks.EditLocationInterface;
import callbacks.LocationFetchListener;

public class EditZipcodeDialog extends Dialog implements
		android.view.View.OnClickListener {
	public Activity activity;
	private TextView cancelButton, confirmButton, useLocationButton;
	private EditText zipcodeField, milesField;
	private LocationFetchListener userLocationListener;
	private EditLocationInterface editLocationListener;
	private String zipcode, miles;
	private Location userLocation;
	private ImageView locationIcon;

	public EditZipcodeDialog(String strMiles, String strZipCode,
			Activity activity,
			LocationFetchListener userLocationInterface,
			EditLocationInterface editLocationInterface, Location userLocation) {
		super(activity);
		this.activity = activity;
		this.zipcode = strZipCode;
		this.userLocationListener = userLocationInterface;
		this.editLocationListener = editLocationInterface;
		this.miles = strMiles;
		this.userLocation = userLocation;
	}

	/**
	 * Needs onCreate to have run, since it touches views found there.
	 */
	public void updateLocation(Location location) {
		userLocation = location;
		zipcodeField.setText("");
		// Must come after the setText: clearing the field fires the text watcher, which hides the
		// icon.
		locationIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel_button) {
			dismiss();
		} else if (v.getId() == R.id.use_location_button) {
			userLocationListener.retryLocation();
		} else if (v.getId() == R.id.confirm_button) {
			String strZipCode = zipcodeField.getText().toString().trim();
			String strMile = milesField.getText().toString().trim();
			// Checks run in order: no zip and no location, then a zip under five characters with
			// no location, then empty miles. Once a location is set, any zip, even empty or short,
			// is passed on to the listener.
			if (strZipCode.equalsIgnoreCase("") && userLocation == null) {
				Toast.makeText(activity,
						this.getContext().getString(R.string.enter_zipcode_message),
						Toast.LENGTH_LONG).show();
			} else if (!strZipCode.equalsIgnoreCase("") && userLocation == null
					&& strZipCode.length() < 5) {
				Toast.makeText(activity,
						activity.getResources().getString(R.string.invalid_zipcode_message),
						Toast.LENGTH_LONG).show();
			} else if (strMile.equalsIgnoreCase("")) {
				Toast.makeText(activity,
						this.getContext().getString(R.string.enter_miles_message),
						Toast.LENGTH_LONG).show();
			} else {
				editLocationListener.onZipChanged(strZipCode, strMile);
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard through the zip field's window token before the dialog
				// closes.
				imm.hideSoftInputFromWindow(zipcodeField.getApplicationWindowToken(), 0);
				dismiss();
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.edit_zipcode_dialog);
		cancelButton = findViewById(R.id.cancel_button);
		confirmButton = findViewById(R.id.confirm_button);
		useLocationButton = findViewById(R.id.use_location_button);
		zipcodeField = findViewById(R.id.zipcode_edit_text);
		milesField = findViewById(R.id.miles_edit_text);
		locationIcon = findViewById(R.id.location_icon);
		// Filled before the watcher is added, so the initial text does not hide the icon.
		zipcodeField.setText(zipcode);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		useLocationButton.setOnClickListener(this);
		milesField.setText(miles);
		this.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
		// zipcode must not be null here; the icon starts visible only when no zip is given but a
		// location is.
		if (zipcode.equalsIgnoreCase("") && userLocation != null) {
			locationIcon.setVisibility(View.VISIBLE);
		}
		zipcodeField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				locationIcon.setVisibility(View.GONE);
			}
		});
	}
}
