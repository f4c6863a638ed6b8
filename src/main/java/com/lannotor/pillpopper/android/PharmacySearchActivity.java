/*
 * Lets the user pick a pharmacy from a JSON list passed in the launching intent and hands the
 * choice back to the caller as an activity result. onCreate parses the "pharmacy_list" extra with
 * Gson into the list shown by the adapter, and wires the search box, clear icon and buttons to the
 * adapter's filter. Tapping a row calls onPharmacySelected, which records the selection as JSON,
 * id and name; the confirm button then returns it directly for registration or profile launches,
 * or first saves it on the server through updatePharmacy. Back always finishes with result code 21
 * and an empty "parmacy_result".
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannotor.pillpopper.android.util.DeviceIdentity;
import com.lannotor.pillpopper.android.util.ListDividerDecoration;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.model.UpdateUserPharmacyResponse;
import com.lannotor.pillpopper.model.addInsuranceResponse.PillpopperPharmacyResponse;
import com.lannotor.pillpopper.model.getInsuranceResponse.PharmacyResult;

import java.util.ArrayList;
import java.util.List;

import com.lannotor.pillpopper.R;

public class PharmacySearchActivity extends BaseActivity implements com.lannotor.pillpopper.android.adapter.PharmacyAdapter.OnPharmacySelectedListener {
	private static final String TAG = "g0";
	private RecyclerView resultsList;
	private EditText searchInput;
	private ImageView clearIcon;
	private SearchView searchView;
	/**
	 * Passed to the adapter in onCreate and afterwards cleared and refilled in place rather than
	 * replaced.
	 */
	private List<PharmacyResult> pharmacies;
	private com.lannotor.pillpopper.android.adapter.PharmacyAdapter adapter;
	/**
	 * Gson JSON of the chosen PharmacyResult; null until a row is picked, and the confirm button
	 * does nothing while it is null or empty.
	 */
	public String selectedPharmacyJson;
	ImageView confirmButton;
	ImageButton backButton;
	/**
	 * Boxed value from the "profileActivity" extra, set in onCreate and unboxed in updatePharmacy.
	 */
	Boolean fromProfile;
	private String selectedPharmacyId, selectedPharmacyName;
	private boolean fromRegistration = false;

	/**
	 * Outside the profile flow the choice is saved on the server first and the result is only
	 * returned once the server reports success; on error a toast shows the message and the screen
	 * stays open. When launched from the profile, the JSON is returned at once with no request.
	 */
	private void updatePharmacy(String useProfileID, String accountId, String pharmacyId) {
		if (!this.fromProfile) {
			new ServerRequests(this.activity).updatePharmacy(this.activity, useProfileID, accountId, pharmacyId, new ServerRequests.PharmacyUpdateCallback() {
				@Override
				public void onSuccess(UpdateUserPharmacyResponse response) {
					Intent returnIntent = new Intent();
					// The result key is spelled "parmacy_result" everywhere this class writes it,
					// so readers of the result must use the same spelling.
					returnIntent.putExtra("parmacy_result", PharmacySearchActivity.this.selectedPharmacyJson);
					PharmacySearchActivity.this.activity.setResult(RESULT_OK, returnIntent);
					PharmacySearchActivity.this.finish();
				}

				@Override
				public void onError(String errorMessage) {
					Toast.makeText(PharmacySearchActivity.this, errorMessage, Toast.LENGTH_LONG).show();
				}

			});
			return;
		}
		Intent returnIntent = new Intent();
		returnIntent.putExtra("parmacy_result", this.selectedPharmacyJson);
		this.activity.setResult(RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * OR-ing the flag keeps any flags already set on the view, so only the light-status-bar bit is
	 * added.
	 */
	private void setLightStatusBar(View view) {
		// Dark status bar icons on a white status bar
		view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		getWindow().setStatusBarColor(Color.WHITE);
	}

	@Override
	public void onPharmacySelected(PharmacyResult result) {
		// Selecting another row overwrites all three fields, then the adapter is told to redraw
		// every row.
		this.selectedPharmacyJson = new Gson().toJson(result);
		this.selectedPharmacyId = result.getPharmacyId();
		this.selectedPharmacyName = result.getName();
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		// The id and name sent back here are the last selected ones, or null if no row was ever
		// picked.
		if (this.fromRegistration) {
			returnIntent.putExtra("for_registration", true);
			returnIntent.putExtra("pharmacyId", this.selectedPharmacyId);
			returnIntent.putExtra("pharmacyName", this.selectedPharmacyName);
		}
		returnIntent.putExtra("parmacy_result", "");
		// The result has to be set before finish() for the caller to receive it; the JSON extra is
		// left empty on this path.
		this.activity.setResult(21, returnIntent);
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pharmacy_search_activity);
		Toolbar toolbar = findViewById(R.id.toolbar);
		this.searchInput = findViewById(R.id.search_input);
		this.clearIcon = findViewById(R.id.clear_search_icon);
		this.resultsList = findViewById(R.id.pharmacy_list);
		this.confirmButton = findViewById(R.id.confirm_pharmacy_button);
		this.backButton = findViewById(R.id.back_button);
		this.pharmacies = new ArrayList<>();
		this.adapter = new com.lannotor.pillpopper.android.adapter.PharmacyAdapter(this, this.pharmacies, this);
		setLightStatusBar(this.resultsList);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
		this.resultsList.setLayoutManager(mLayoutManager);
		this.resultsList.setItemAnimator(new DefaultItemAnimator());
		this.resultsList.addItemDecoration(new ListDividerDecoration(this, 1, 36));
		this.resultsList.setAdapter(this.adapter);
		String pharmacyList = getIntent().getStringExtra("pharmacy_list");
		this.fromProfile = getIntent().getBooleanExtra("profileActivity", false);
		this.fromRegistration = getIntent().getBooleanExtra("from_registration", false);


		// The whole list from the extra is loaded once here; later searches in this class only go
		// through the adapter's filter and never change this list.
		PillpopperPharmacyResponse m = new Gson().fromJson(pharmacyList, PillpopperPharmacyResponse.class);
		this.pharmacies.clear();
		this.pharmacies.addAll(m.getResult());
		this.adapter.notifyDataSetChanged();
		this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Action id 3 is EditorInfo.IME_ACTION_SEARCH; returning false for any other
				// action leaves it to the default handling.
				if (actionId != 3) {
					return false;
				}
				PharmacySearchActivity.this.adapter.getFilter().filter(PharmacySearchActivity.this.searchInput.getText());
				return true;
			}
		});
		this.searchInput.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Blank or whitespace-only text hides the clear icon. The filter is re-run with
				// empty text, so the full list shows again.
				if (s.toString().trim().length() == 0) {
					PharmacySearchActivity.this.clearIcon.setVisibility(View.GONE);
					PharmacySearchActivity.this.adapter.getFilter().filter("");
					return;
				}
				PharmacySearchActivity.this.clearIcon.setVisibility(View.VISIBLE);
				PharmacySearchActivity.this.adapter.getFilter().filter(s);
			}

			public void afterTextChanged(Editable s) {
			}
		});
		this.clearIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The filter is also run here directly with the empty text.
				PharmacySearchActivity.this.searchInput.setText("");
				PharmacySearchActivity.this.adapter.getFilter().filter(PharmacySearchActivity.this.searchInput.getText());
			}
		});
		this.confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (PharmacySearchActivity.this.selectedPharmacyJson != null && !PharmacySearchActivity.this.selectedPharmacyJson.isEmpty()) {
					// A missing profile id is set from the account id before it is sent below.
					if (PharmacySearchActivity.this.getState().getUserProfileId() == null) {
						PharmacySearchActivity.this.getState().setUserProfileId(PharmacySearchActivity.this.getState().getAccountId(), getAppContext());
					}
					// A registration launch returns the choice flagged with "for_registration" and
					// skips updatePharmacy, so no server request is sent.
					if (PharmacySearchActivity.this.fromRegistration) {
						Intent returnIntent = new Intent();
						returnIntent.putExtra("pharmacyId", PharmacySearchActivity.this.selectedPharmacyId);
						returnIntent.putExtra("pharmacyName", PharmacySearchActivity.this.selectedPharmacyName);
						returnIntent.putExtra("parmacy_result", PharmacySearchActivity.this.selectedPharmacyJson);
						returnIntent.putExtra("for_registration", true);
						PharmacySearchActivity.this.activity.setResult(RESULT_OK, returnIntent);
						PharmacySearchActivity.this.finish();
						return;
					}
					// Both ids are read from shared state here, after the profile id fallback
					// above has possibly filled it in.
					PharmacySearchActivity.this.updatePharmacy(PharmacySearchActivity.this.getState().getUserProfileId(), PharmacySearchActivity.this.getState().getAccountId(), PharmacySearchActivity.this.selectedPharmacyId);
				}
			}
		});
		this.backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PharmacySearchActivity.this.onBackPressed();
			}
		});
	}

	/**
	 * Returns the same value as the public field, which is null before any selection.
	 */
	public String getSelectedPharmacyJson() {
		return this.selectedPharmacyJson;
	}
}
