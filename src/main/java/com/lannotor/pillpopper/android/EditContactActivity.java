/*
 * Shows a doctor or pharmacy contact with its phone numbers and addresses. When opened as
 * editable, it also lets the user replace the contact from the device contacts or clear it, and
 * then hands the result back. The contact travels through appContext extras: launch stores it in
 * the start intent, returnResult stores the edited copy in the result intent, and getResultContact
 * reads it back for the caller. The working copy lives in the contact field, is saved across
 * recreation by onSaveInstanceState, and is shown by refreshViews, which rebuilds the phone and
 * address rows on each call.
 */
package com.lannotor.pillpopper.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.IntentExtras;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.LabelledTextView;
import com.lannotor.pillpopper.model.AddressRecord;
import com.lannotor.pillpopper.model.Contact;
import com.lannotor.pillpopper.model.PhoneRecord;

import java.util.Vector;

import com.lannotor.pillpopper.R;

public class EditContactActivity extends BaseActivity {
	private static final int REQUEST_SELECT_CONTACT = 1;

	public final static String DOCTOR_SLOT = "DoctorSlot";
	public final static String PHARMACY_SLOT = "PharmacySlot";
	private static final String EXTRA_IS_EDITABLE = "KEY_IS_EDITABLE";
	private static final String EXTRA_CONTACT_SLOT = "KEY_CONTACT_SLOT";
	private static final String EXTRA_CONTACT = "KEY_CONTACT";
	private static final String EXTRA_PARTIALLY_EDITED_CONTACT = "KEY_PARTIALLY_EDITED_CONTACT";
	private static final String EXTRA_RETURN_CONTACT = "KEY_RETURN_CONTACT";

	private boolean editable;
	private String slotLabel;

	private Contact contact; // copy of the contact after being edited (new
								// phone number, etc)

	private LabelledTextView nameView;
	private LabelledTextView contactSlotView;

	/**
	 * If the contact cannot be stored in the intent, the exception is swallowed and the screen is
	 * not started at all.
	 */
	public static void launch(final BaseActivity activity, boolean editable,
			String slotLabel, Contact contact, int requestCode) {

		try {
			final Intent intent = new Intent(activity.getApplicationContext(),
					EditContactActivity.class);
			intent.putExtra(EXTRA_IS_EDITABLE, editable);
			intent.putExtra(EXTRA_CONTACT_SLOT, slotLabel);

			activity.appContext.fromIntent(activity, intent).put(EXTRA_CONTACT, contact);

			activity.startActivityForResult(intent, requestCode);
		} catch (IntentExtras.ExtrasException xx) {
		}
	}

	/**
	 * Reads the contact that returnResult stored in the result intent, returning null if the
	 * extras cannot be read.
	 */
	public static Contact getResultContact(final BaseActivity activity,
			final Intent data) {

		try {
			final Contact contact = activity.appContext
					.fromIntent(activity, data).get(EXTRA_RETURN_CONTACT,
					Contact.class);
			return contact;
		} catch (IntentExtras.ExtrasException xx) {

		}
		return null;
	}

	/**
	 * If decoding yields null, the current contact is kept instead of being cleared.
	 */
	private void decodeSelectedContact(int resultCode, Intent data) {
		Contact newContact = Contact.decodeContactFromIntent(resultCode, self,
				data);
		if (newContact != null) {
			contact = newContact;
		}
	}

	private boolean canSave() {
		return true;
	}

	/**
	 * Sends back the working contact, which is null after a confirmed clear; if it cannot be
	 * stored, the caller gets RESULT_CANCELED instead. Either way the screen closes.
	 */
	private void returnResult() {
		final Intent data = new Intent();
		try {
			appContext.fromIntent(this, data).put(EXTRA_RETURN_CONTACT, contact);

			self.setResult(RESULT_OK, data);
		} catch (IntentExtras.ExtrasException xx) {
			// problem getting them back, just fail the operation
			self.setResult(RESULT_CANCELED, data);
		}

		// close the activity
		self.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the contact picker replaces the contact; the views are
		// refreshed regardless.
		if ((resultCode == RESULT_OK)
				&& (requestCode == REQUEST_SELECT_CONTACT)) {
			decodeSelectedContact(resultCode, data);
		}

		refreshViews();
	}

	private void dialPhone(PhoneRecord phoneNumber) {
		try {
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call;
			// when no app handles it, the tap does nothing.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phoneNumber.getPhoneNumber()));
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// do nothing
		}
	}

	private void openMap(AddressRecord address) {
		try {
			// A geo URI at 0,0 with the encoded address as the query asks a map app to search for
			// that address; for example, each space becomes %20.
			String mapString = "geo:0,0?q=" + Uri.encode(address.getAddress());
			Intent mapIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(mapString));
			startActivity(mapIntent);
		} catch (ActivityNotFoundException ex) {
			// do nothing
		}
	}

	private void refreshViews() {

		String titleText = editable ? getString(R.string.contact_title_editable_format)
				: getString(R.string.contact_title_readonly_format);
		((TextView) findViewById(R.id.contact_heading)).setText(String
				.format(titleText, slotLabel));

		((Button) findViewById(R.id.clear_contact_button)).setText(String
				.format(getString(R.string.clear_contact_format), slotLabel));

		LinearLayout phone_number_layout = findViewById(R.id.phone_number_layout);
		// Rows from the previous call are removed first, so repeated refreshes after each pick
		// don't stack duplicate entries.
		while (phone_number_layout.getChildCount() > 0) {
			phone_number_layout.removeView(phone_number_layout.getChildAt(0));
		}

		Vector<PhoneRecord> phone_numbers = contact.lookupPhoneNumbers(self);
		for (int i_phone_number = 0; i_phone_number < phone_numbers.size(); i_phone_number++) {
			final PhoneRecord phone = phone_numbers.get(i_phone_number);
			LabelledTextView phoneNumberView = new LabelledTextView(
					getBaseContext());
			phoneNumberView.showLabelAndValue();
			phoneNumberView.setLabel(getString(R.string.phone_label));
			// This formatted label, which includes the number type, replaces the plain label set
			// just before it.
			phoneNumberView.setLabel(String.format(
					getString(R.string.phone_label_format), phone.getType()));
			phoneNumberView.setValue(phone.getPhoneNumber());
			phoneNumberView.setIcon(R.drawable.ic_phone);
			phoneNumberView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialPhone(phone);
				}
			});
			phone_number_layout.addView(phoneNumberView);
		}

		LinearLayout address_layout = findViewById(R.id.address_layout);
		while (address_layout.getChildCount() > 0) {
			address_layout.removeView(address_layout.getChildAt(0));
		}

		Vector<AddressRecord> addresses = contact.lookupAddresses(self);
		for (int i_address = 0; i_address < addresses.size(); i_address++) {
			final AddressRecord address = addresses.get(i_address);
			LabelledTextView addressView = new LabelledTextView(
					getBaseContext());
			addressView.setLabel(String.format(
					getString(R.string.address_label_format), address.getType()));
			addressView.setValue(address.getAddress());
			addressView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.address_background));
			addressView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openMap(address);
				}
			});
			address_layout.addView(addressView);
		}

		nameView.setLabel(slotLabel);
		nameView.setValue(Contact.getName(contact));
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		try {

			// A fresh start reads the contact from the launching intent. A recreation reads the
			// edited copy saved in onSaveInstanceState, so a pick made before recreation is not
			// lost.
			if (bundle == null) {
				final Intent intent = this.getIntent();
				contact = appContext.fromIntent(this, intent).get(EXTRA_CONTACT, Contact.class);
			} else {
				contact = appContext.fromBundle(this, bundle).get(
						EXTRA_PARTIALLY_EDITED_CONTACT, Contact.class);
			}
		} catch (IntentExtras.ExtrasException xx) {
			// the contact could not be read
			finish();
			// Returning here skips setContentView, so no view code runs for a screen that is
			// already closing.
			return;
		}

		editable = getIntent().getBooleanExtra(EXTRA_IS_EDITABLE, false);
		String slot = getIntent().getStringExtra(EXTRA_CONTACT_SLOT);
		// An unknown or missing slot is logged and leaves the label empty, so the headings are
		// formatted with an empty name.
		if (DOCTOR_SLOT.equals(slot)) {
			slotLabel = getString(R.string.doctor);
		} else if (PHARMACY_SLOT.equals(slot)) {
			slotLabel = getString(R.string.pharmacy);
		} else {
			AppLog.log("Broken slot value passed to EditContactActivity.");
			slotLabel = "";
		}

		setContentView(R.layout.edit_contact);

		TextView titleView = findViewById(R.id.title_text);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.contact_screen_title));

		nameView = findViewById(R.id.contact_name);
		contactSlotView = findViewById(R.id.select_contact);

		ImageButton closeButton = findViewById(R.id.toolbar_done_button);
		closeButton.setColorFilter(getColor(R.color.toolbar_icon_tint));
		closeButton.setVisibility(View.VISIBLE);

		setupButton(0, R.id.toolbar_done_button, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canSave()) {
					returnResult();
				}
			}
		});

		setupButton(R.id.toolbar_back_button, 0, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				self.finish();
			}
		});

		// Read-only mode hides both the done and clear buttons, leaving back, which finishes
		// without setting a result, as the only way out.
		if (!editable) {
			// hide the done button
			findViewById(R.id.toolbar_done_button).setVisibility(View.GONE);
		}

		Button doneButton = findViewById(R.id.clear_contact_button);

		if (editable) {
			final String message = String.format(
					getString(R.string.clear_contact_question_format), slotLabel);

			doneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// clear the contact and return under confirmation
					DialogHelper.showQuestion(self, message,
							new DialogHelper.ConfirmedListener() {
								@Override
								public void onConfirmed() {
									// Clearing returns a null contact to the caller at once,
									// without a refresh.
									contact = null;
									returnResult();
								}
							});
				}
			});
		} else {
			doneButton.setVisibility(View.GONE);
		}

		// The name row is for display only; the contact is changed through the select row below.
		nameView.setEnabled(false);

		contactSlotView
				.setVisibility(editable ? View.VISIBLE : View.GONE);
		contactSlotView
				.setValue(getString(R.string.select_contact_label));
		contactSlotView.showValueOnly();
		contactSlotView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pick comes back to onActivityResult under REQUEST_SELECT_CONTACT.
				Contact.selectContact(self, REQUEST_SELECT_CONTACT);
			}
		});

		// Runs last because it needs nameView and the layout set up above.
		refreshViews();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		try {
			// Stores the working copy under the key that onCreate reads on recreation; if storing
			// fails, the exception is ignored.
			appContext.fromBundle(this, savedInstanceState).put(EXTRA_PARTIALLY_EDITED_CONTACT, contact);
		} catch (IntentExtras.ExtrasException xx) {
			// not much to do here
		}
	}
}
