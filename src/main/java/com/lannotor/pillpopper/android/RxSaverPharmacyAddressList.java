/*
 * Lists the addresses of one pharmacy and relays the chosen drug and pharmacy details to
 * RxSaverCoupon. onCreate reads an "Address" string list and eight string extras, shows the
 * pharmacy name and binds the addresses to the list. The address button forwards the same eight
 * extras under the same keys that RxSaverCoupon reads.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import com.lannotor.pillpopper.android.adapter.AddressAdapter;
import com.lannotor.pillpopper.R;

public class RxSaverPharmacyAddressList extends BaseActivity
{
	private AddressAdapter addressAdapter;
	private ArrayList<String> addresses = new ArrayList<String>();
	private ListView addressListView;
	private TextView pharmacyNameText;
	private String providerId = "";
	private String pharmacyName = "";
	private String price = "";
	/**
	 * Unlike the fields above, these have no default and stay null when no extras arrive.
	 */
	private String selectedDrug;
	private String drugName;
	private String drugType;
	private String strength;
	private String qtyLabel;

	private TextView addressButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rx_saver_pharmacy_address_list);

		TextView appTitleText = findViewById(R.id.header_title);
		appTitleText.setVisibility(View.VISIBLE);
		appTitleText.setText(getString(R.string.rx_saver_pharmacy_address_title));

		Bundle bundle = getIntent().getExtras();
		// With no extras at all, addresses stays the initial empty list and the strings keep their
		// defaults.
		if (bundle != null)
		{
			// getStringArrayList gives null if the "Address" key is missing, replacing the empty
			// list created with the field.
			addresses = bundle.getStringArrayList("Address");
			providerId 		= getIntent().getStringExtra("KEY_PROVIDER_ID");
			pharmacyName	= getIntent().getStringExtra("KEY_PHARMACY_NAME");
			price			= getIntent().getStringExtra("KEY_PRICE");
			selectedDrug 	= getIntent().getStringExtra("KEY_SELECTED_DRUG");
			drugName	 	= getIntent().getStringExtra("KEY_DRUG_NAME");
			drugType		= getIntent().getStringExtra("KEY_DRUG_TYPE");
			strength 		= getIntent().getStringExtra("KEY_STRENGTH");
			qtyLabel 		= getIntent().getStringExtra("KEY_QTY_LABEL");

		}

		pharmacyNameText = findViewById(R.id.pharmacy_name_text);
		pharmacyNameText.setText(pharmacyName);

		addressButton = findViewById(R.id.address_button);
		addressButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the button ignores the address rows and opens the coupon with the values
				// read in onCreate, null ones included.
				Intent couponActivity = new Intent(RxSaverPharmacyAddressList.this, RxSaverCoupon.class);
				couponActivity.putExtra("KEY_PROVIDER_ID", providerId);
				couponActivity.putExtra("KEY_PHARMACY_NAME", pharmacyName);
				couponActivity.putExtra("KEY_PRICE", price);
				couponActivity.putExtra("KEY_SELECTED_DRUG", selectedDrug);
				couponActivity.putExtra("KEY_DRUG_NAME", drugName);
				couponActivity.putExtra("KEY_DRUG_TYPE", drugType);
				couponActivity.putExtra("KEY_STRENGTH", strength);
				couponActivity.putExtra("KEY_QTY_LABEL", qtyLabel);
				startActivity(couponActivity);
			}
		});

		addressListView = findViewById(R.id.address_list);

        setupButton(R.id.back_button, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports RESULT_CANCELED with an empty intent and closes the screen.
                Intent returnIntent = new Intent();
                activity.setResult(Activity.RESULT_CANCELED, returnIntent);
                activity.finish();
            }
        });

		// The adapter is built last, after the extras have set addresses.
		addressAdapter = new AddressAdapter(this, addresses);
		addressListView.setAdapter(addressAdapter);
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
}
