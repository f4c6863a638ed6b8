/*
 * Shows a pharmacy discount coupon for one drug. onCreate copies the drug, strength, quantity,
 * price and pharmacy extras into the views, then, when the network check passes, fetches the
 * card's BIN, PCN, member ID and group from the price API. The request reports back through the
 * TaskCallback methods: onRequestStarted opens a progress dialog and onResponse closes it before
 * parsing the JSON. progressDialog is the state these calls share; showProgress creates it only
 * when it is null, and dismissProgress clears it so the next request can open a fresh one.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannotor.pillpopper.android.util.networkUtilities.ApiRequestType;
import com.lannotor.pillpopper.android.util.networkUtilities.HttpRequestTask;
import com.lannotor.pillpopper.android.util.networkUtilities.NetworkUtils;
import com.lannotor.pillpopper.android.util.networkUtilities.TaskCallback;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.model.RxSaver.GetDiscountCardResponse;
import com.lannotor.pillpopper.R;

public class RxSaverCoupon extends BaseActivity implements TaskCallback
{

	private TextView phoneText;
	private TextView infoText;
	private LinearLayout detailsLayout;
	private TextView titleText;
	private TextView binText;
	private TextView pcnText;
	private TextView memberIdText;
	private TextView groupText;
	private TextView pharmacyNameText;
	private Gson gson;
	private ProgressDialog progressDialog;
	/**
	 * These empty defaults are overwritten in onCreate by getStringExtra, which gives null for any
	 * key the caller did not put.
	 */
	private String providerId = "";
	private String pharmacyName = "";
	private String price = "";
	private String selectedDrug = "";
	private String drugName = "";
	private String drugType = "";
	private String strength = "";
	private String qtyLabel = "";

	private TextView drugNameText;
	private TextView drugTypeText;
	private TextView strengthQtyText;
	private TextView priceText;
	private TextView pharmacyTitleText;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rx_saver_coupon);

		TextView appTitleText = findViewById(R.id.header_title);
		appTitleText.setVisibility(View.VISIBLE);
		appTitleText.setText(getString(R.string.rx_saver_coupon_title));

		phoneText = findViewById(R.id.phone_text);
		if (phoneText != null)
		{
			// Turns phone numbers in the text into tel: links using the platform's phone match and
			// transform filters; the link movement method below is what makes those links respond
			// to taps.
			Linkify.addLinks(phoneText, Patterns.PHONE, "tel:",
					Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
			phoneText.setMovementMethod(LinkMovementMethod.getInstance());
		}

		infoText = findViewById(R.id.info_text);
		detailsLayout = findViewById(R.id.details_layout);
		titleText = findViewById(R.id.coupon_title_text);
		binText = findViewById(R.id.bin_text);
		pcnText = findViewById(R.id.pcn_text);
		memberIdText = findViewById(R.id.member_id_text);
		groupText = findViewById(R.id.group_text);
		pharmacyNameText = findViewById(R.id.pharmacy_name_text);

		drugNameText = findViewById(R.id.drug_name_text);
		drugTypeText = findViewById(R.id.drug_type_text);
		strengthQtyText = findViewById(R.id.strength_qty_text);
		priceText = findViewById(R.id.price_text);
		pharmacyTitleText = findViewById(R.id.pharmacy_title_text);

		providerId 		= getIntent().getStringExtra("KEY_PROVIDER_ID");
		pharmacyName	= getIntent().getStringExtra("KEY_PHARMACY_NAME");
		price			= getIntent().getStringExtra("KEY_PRICE");
		selectedDrug 	= getIntent().getStringExtra("KEY_SELECTED_DRUG");
		drugName	 	= getIntent().getStringExtra("KEY_DRUG_NAME");
		drugType		= getIntent().getStringExtra("KEY_DRUG_TYPE");
		strength 		= getIntent().getStringExtra("KEY_STRENGTH");
		qtyLabel 		= getIntent().getStringExtra("KEY_QTY_LABEL");

		drugNameText.setText(drugName);
		pharmacyNameText.setText(pharmacyName);
		pharmacyTitleText.setText(pharmacyName);

		// With strength "10 mg" and qtyLabel "30 tablets" this shows "10 mg | 30 tablets"; a price
		// of "12.34" below becomes "$12.34".
		strengthQtyText.setText(strength + " | " + qtyLabel);
		priceText.setText("$" + price);

		// The match ignores case, so "Generic" qualifies; with selectedDrug "lipitor" the line
		// reads "generic for LIPITOR". Any other type hides the view.
		if (drugType.equalsIgnoreCase("GENERIC")) {
			drugTypeText.setText(drugType.toLowerCase() + " for " + selectedDrug.toUpperCase());
		} else {
			drugTypeText.setVisibility(View.GONE);
		}

		gson = new Gson();

		// Without a network the request is skipped, so the BIN, PCN, member ID and group views
		// keep their layout content.
		if (NetworkUtils.isNetworkAvailable(this, true))
			requestDiscountCard(providerId);

        setupButton(R.id.back_button, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_CANCELED with an empty intent to the activity that started this
                // one, then closes it.
                Intent returnIntent = new Intent();
                activity.setResult(Activity.RESULT_CANCELED, returnIntent);
                activity.finish();
            }
        });

	}

	private void requestDiscountCard(String pharmacyId)
	{
		String url = getAppContext().getMetaData("com.lannotor.pillpopper.priceApiUrl") + "/discountcard?sponsorCode=YOUR_SPONSOR_CODE&providerId=" + pharmacyId;
		// The thread pool executor lets this request run alongside other AsyncTasks rather than
		// queuing behind them on the serial default executor; the activity itself is passed as the
		// callback.
		new HttpRequestTask(this,ApiRequestType.GET_SPONSOR_CODE, url, null,
				"GET", this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	@Override
	public void onResponse(ApiRequestType requestCode, String result)
	{
		try
		{
			// Closing the dialog before parsing means it goes away even when the JSON is malformed
			// and the catch below runs.
			dismissProgress();
			GetDiscountCardResponse response = gson.fromJson(result, GetDiscountCardResponse.class);

			// A null parse result, which Gson gives for a null string, leaves the card fields
			// untouched.
			if (response != null)
			{
				binText.setText(response.getBin());
				pcnText.setText(response.getPcn());
				memberIdText.setText(response.getMemberId());
				groupText.setText(response.getGroup());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestStarted(ApiRequestType requestCode)
	{
		showProgress();
	}

	private void dismissProgress()
	{
		DialogHelper.cancelDialog(progressDialog);
		// Clearing the reference lets showProgress create a new dialog on the next request.
		progressDialog = null;
	}

	private void showProgress()
	{
		// The null guard stops a second start callback from stacking another dialog over the
		// first.
		if (progressDialog == null)
		{
			progressDialog = ProgressDialog.show(this, "",
					getString(R.string.loading));
			progressDialog.show();
		}
	}
}
