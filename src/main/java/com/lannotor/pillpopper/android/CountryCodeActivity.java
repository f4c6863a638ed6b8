/*
 * Shows a searchable list of country dialing codes and saves the one the user confirms. onCreate
 * sets the layout and calls initViews, which finds the views, reads the starting code from the
 * launching intent and calls loadCountries. loadCountries fills the fixed country list, hands it
 * to the RecyclerView adapter and calls setupSearch, which wires the search field's drop-down and
 * live filter. A code reaches selectedCountryCode in one of three ways: by matching the intent's
 * code, by a drop-down pick, or through the adapter's callback onCountryCodeSelected. The confirm
 * button then writes it to the shared state before the screen closes.
 */
package com.lannotor.pillpopper.android;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotor.pillpopper.android.adapter.CountryCodeAdapter;
import com.lannotor.pillpopper.model.CountryCodeModel;

import java.util.ArrayList;

import com.lannotor.pillpopper.R;

public class CountryCodeActivity extends BaseActivity implements CountryCodeAdapter.OnCountryCodeSelectedListener,
		View.OnClickListener {

	/**
	 * Dialing code that confirm saves. It is null until the intent's code matches a list entry or
	 * the user picks a country.
	 */
	private String selectedCountryCode;
	/**
	 * Name paired with selectedCountryCode and set in the same places. The save step in onClick
	 * does not read it.
	 */
	private String selectedCountryName;
	private RecyclerView recyclerView;
	private CountryCodeAdapter adapter;
	/**
	 * Full country list built by loadCountries. Searches never change it and always filter from
	 * it, so deleting typed characters brings rows back.
	 */
	private ArrayList<CountryCodeModel> countries;
	private ImageView backButton;
	private ImageButton confirmButton;
	private AutoCompleteTextView searchField;
	private ImageView clearButton;
	/**
	 * Code passed in the launching intent under selected_countryCode, possibly null. It is read
	 * before loadCountries so that setupSearch can preselect it.
	 */
	private String initialCountryCode;

	/**
	 * @param keyword
	 * 			The term which the method will try to match with the country list
	 * @param countries
	 * 			The list to compare to.
	 * @return
	 * 			This method returns an ArrayList with all the items which have
	 * 			matched the keyword, so that they can be set on the adapter
	 * 			which shows them in the RecyclerView.
	 *
	 */
	private ArrayList<CountryCodeModel> filterCountries(String keyword, ArrayList<CountryCodeModel> countries) {
		// Matching is a case-insensitive substring test on the country name only, because the
		// caller lowercases the keyword and each name is lowercased here. For example, "ind" keeps
		// India and Indonesia among others, while "+91" finds nothing because codes are never
		// compared. An empty keyword keeps every country, since every string contains the empty
		// string.
		ArrayList<CountryCodeModel> filteredCountryCodeModels = new ArrayList<>();

		for (CountryCodeModel country : countries) {
			if (country.getmCountryName().toLowerCase().contains(keyword)) {
				filteredCountryCodeModels.add(country);
			}
		}
		// Returns a new list on each call, holding the same model objects as countries in the same
		// order.
		return filteredCountryCodeModels;
	}

	/**
	 * This method load and set the AutoComplete Field, as well as to load the complete
	 * country list and finally set up the action to tap on any item of the search results.
	 */
	private void setupSearch() {
		// Gives the adapter the intent's code, which may be null; onCountryCodeSelected later
		// overwrites it.
		adapter.setSelectedCountryCode(initialCountryCode);
		// countryNames and countryCodes are parallel: index i in both comes from countries.get(i).
		// The drop-down click handler relies on this to map a picked name back to its code.
		final ArrayList<String> countryNames = new ArrayList<>();
		final ArrayList<String> countryCodes = new ArrayList<>();
		for (int index = 0; index < countries.size(); index++) {
			// The loop does not stop on a match, so when a code is shared the last matching entry
			// wins. For an initial code of " +1 ", trimming gives +1, which matches Canada and
			// then United States, leaving United States selected. A null or blank code selects
			// nothing.
			if(initialCountryCode != null
					&& !initialCountryCode.trim().equalsIgnoreCase("")
					&& initialCountryCode.trim().equalsIgnoreCase(countries.get(index).getmCountryCode())) {
				selectedCountryCode = countries.get(index).getmCountryCode();
				selectedCountryName = countries.get(index).getmCountryName();
			}
			countryNames.add(countries.get(index).getmCountryName());
			countryCodes.add(countries.get(index).getmCountryCode());

		}

		// The drop-down offers names only; when one is chosen, its code is looked up in the
		// parallel list.
		ArrayAdapter<String> countryNameAdapter = new ArrayAdapter<>(getActivityContext(), R.layout.itemLayout, countryNames);
		countryNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		searchField.setAdapter(countryNameAdapter);
		countryNameAdapter.notifyDataSetChanged();
		searchField.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Runs on every edit, including the clear button's setText(""). In that case the empty
			// keyword hides the clear button again and restores the full list.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String keyword = s.toString().toLowerCase();
				if (keyword.length() != 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
				// Filters from the full countries list rather than from the rows currently shown,
				// so the result depends only on the present text.
				ArrayList<CountryCodeModel> filteredCountryCodeModels = CountryCodeActivity.this.filterCountries(keyword, countries);
				adapter.setCountryCodes(filteredCountryCodeModels);
			}

			public void afterTextChanged(Editable s) {
			}

		});
		searchField.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the field hides the soft keyboard and opens the name drop-down at a
				// fixed height of 700. Returning false leaves the touch to the field's own
				// handling, so it still takes focus and places the cursor.
				InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				searchField.setDropDownHeight(700);
				searchField.showDropDown();
				return false;

			}

		});

		searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is relative to the drop-down's current suggestions, not to
				// countryNames. So the clicked name is read from the drop-down, and its index is
				// found again by searching countryNames for an equal string.
				selectedCountryName = (String) parent.getItemAtPosition(position);
				int index = 0;
				// Scans countryNames from index 0 and stops at the first equal name. The code is
				// then taken from the same index in countryCodes.
				while (position < countryNames.size()) {
					if (countryNames.get(index).equals(selectedCountryName)) {
						selectedCountryName = countryNames.get(index);
						selectedCountryCode = countryCodes.get(index);
						// A pick from the drop-down enables confirm directly, without going
						// through onCountryCodeSelected.
						confirmButton.setAlpha(1.0f);
						confirmButton.setClickable(true);
						// Narrows the RecyclerView to a single new model built from the picked
						// code and name. The list shows only that country until the search text
						// changes again.
						if (countryNames.contains(selectedCountryName)) {
							ArrayList<CountryCodeModel> filteredCountries = new ArrayList<>();
							filteredCountries.add(new CountryCodeModel(selectedCountryCode,selectedCountryName));
							adapter.setCountryCodes(filteredCountries);
							adapter.notifyDataSetChanged();
						}
						break;
					} else {
						index++;
					}
				}
			}
		});
	}

	/**
	 * This method is to load all the views of the Activity and to set all the necessary values and clicks
	 */
	private void initViews() {
		TextView titleTv = findViewById(R.id.title);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(R.string.selectCountry);

		// Null when the launching intent carries no such extra; nothing is preselected then.
		initialCountryCode = getIntent().getStringExtra("selected_countryCode");

		confirmButton = findViewById(R.id.confirmButton);
		confirmButton.setColorFilter(getColor(R.color.primary));
		// Only the alpha is set here. Clickability is settled once loadCountries has resolved the
		// initial code, and changes afterwards when a country is picked.
		confirmButton.setAlpha(.5f);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setOnClickListener(this);

		backButton = findViewById(R.id.backButton);
		backButton.setOnClickListener(this);

		recyclerView = findViewById(R.id.recyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		// The adapter and its listener must exist before loadCountries fills the list. Row
		// selections reach this activity through onCountryCodeSelected.
		adapter = new CountryCodeAdapter(this);
		adapter.setOnCountryCodeSelectedListener(this);
		recyclerView.setAdapter(adapter);

		searchField = findViewById(R.id.searchField);

		// Created empty here because loadCountries adds straight into it and setupSearch reads it.
		// Calling loadCountries before this line would add to a null list.
		countries = new ArrayList<>();
		clearButton = findViewById(R.id.clearButton);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing goes through the text watcher, which restores the full list and hides
				// this button.
				searchField.setText("");
			}
		});
		// All views and the adapter above must already be assigned. loadCountries calls
		// setupSearch, which uses them immediately and inside its listeners.
		loadCountries();
		// Clickable only when setupSearch matched the intent's code. The alpha set above stays at
		// 0.5 either way until a country is picked.
		confirmButton.setClickable(selectedCountryCode != null);
	}

	/**
	 * This method is to load all the countries to the array list which shows in the RecyclerView and AutoSearch.
	 */
	private void loadCountries() {
		// Entries appear in this order in both the RecyclerView and the drop-down: nine common
		// entries first, then the rest mostly alphabetical. Several codes are shared, such as +1
		// for Canada and United States, or +61 for Australia, Christmas Island and Cocos-Keeling
		// Islands. This matters when the intent's code is matched, because the last matching entry
		// is the one chosen.
		countries.add(new CountryCodeModel("+1", "Canada"));
		countries.add(new CountryCodeModel("+86", "China"));
		countries.add(new CountryCodeModel("+33", "France"));
		countries.add(new CountryCodeModel("+49", "Germany"));
		countries.add(new CountryCodeModel("+91", "India"));
		countries.add(new CountryCodeModel("+81", "Japan"));
		countries.add(new CountryCodeModel("+92", "Pakistan"));
		countries.add(new CountryCodeModel("+44", "United Kingdom"));
		countries.add(new CountryCodeModel("+1", "United States"));
		countries.add(new CountryCodeModel("+7840", "Abkhazia"));
		countries.add(new CountryCodeModel("+7940", "Abkhazia_"));
		countries.add(new CountryCodeModel("+93", "Afghanistan"));
		countries.add(new CountryCodeModel("+355", "Albania"));
		countries.add(new CountryCodeModel("+213", "Algeria"));
		countries.add(new CountryCodeModel("+1684", "American Samoa"));
		countries.add(new CountryCodeModel("+376", "Andorra"));
		countries.add(new CountryCodeModel("+244", "Angola"));
		countries.add(new CountryCodeModel("+1264", "Anguilla"));
		countries.add(new CountryCodeModel("+1268", "Antigua and Barbuda"));
		countries.add(new CountryCodeModel("+54", "Argentina"));
		countries.add(new CountryCodeModel("+374", "Armenia"));
		countries.add(new CountryCodeModel("+297", "Aruba"));
		countries.add(new CountryCodeModel("+247", "Ascension"));
		countries.add(new CountryCodeModel("+61", "Australia"));
		countries.add(new CountryCodeModel("+672", "Australian External Territories"));
		countries.add(new CountryCodeModel("+43", "Austria"));
		countries.add(new CountryCodeModel("+994", "Azerbaijan"));
		countries.add(new CountryCodeModel("+1242", "Bahamas"));
		countries.add(new CountryCodeModel("+973", "Bahrain"));
		countries.add(new CountryCodeModel("+880", "Bangladesh"));
		countries.add(new CountryCodeModel("+1246", "Barbados"));
		countries.add(new CountryCodeModel("+1268", "Barbuda"));
		countries.add(new CountryCodeModel("+375", "Belarus"));
		countries.add(new CountryCodeModel("+32", "Belgium"));
		countries.add(new CountryCodeModel("+501", "Belize"));
		countries.add(new CountryCodeModel("+229", "Benin"));
		countries.add(new CountryCodeModel("+1441", "Bermuda"));
		countries.add(new CountryCodeModel("+975", "Bhutan"));
		countries.add(new CountryCodeModel("+591", "Bolivia"));
		countries.add(new CountryCodeModel("+387", "Bosnia and Herzegovina"));
		countries.add(new CountryCodeModel("+267", "Botswana"));
		countries.add(new CountryCodeModel("+55", "Brazil"));
		countries.add(new CountryCodeModel("+246", "British Indian Ocean Territory"));
		countries.add(new CountryCodeModel("+1284", "British Virgin Islands"));
		countries.add(new CountryCodeModel("+673", "Brunei"));
		countries.add(new CountryCodeModel("+359", "Bulgaria"));
		countries.add(new CountryCodeModel("+226", "Burkina Faso"));
		countries.add(new CountryCodeModel("+257", "Burundi"));
		countries.add(new CountryCodeModel("+855", "Cambodia"));
		countries.add(new CountryCodeModel("+237", "Cameroon"));
		countries.add(new CountryCodeModel("+238", "Cape Verde"));
		countries.add(new CountryCodeModel("+345", "Cayman Islands"));
		countries.add(new CountryCodeModel("+236", "Central African Republic"));
		countries.add(new CountryCodeModel("+235", "Chad"));
		countries.add(new CountryCodeModel("+56", "Chile"));
		countries.add(new CountryCodeModel("+61", "Christmas Island"));
		countries.add(new CountryCodeModel("+61", "Cocos-Keeling Islands"));
		countries.add(new CountryCodeModel("+57", "Colombia"));
		countries.add(new CountryCodeModel("+269", "Comoros"));
		countries.add(new CountryCodeModel("+242", "Congo"));
		countries.add(new CountryCodeModel("+243", "Congo, Dem. Rep. of (Zaire)"));
		countries.add(new CountryCodeModel("+682", "Cook Islands"));
		countries.add(new CountryCodeModel("+506", "Costa Rica"));
		countries.add(new CountryCodeModel("+225", "Ivory Coast"));
		countries.add(new CountryCodeModel("+385", "Croatia"));
		countries.add(new CountryCodeModel("+53", "Cuba"));
		countries.add(new CountryCodeModel("+599", "Curacao"));
		countries.add(new CountryCodeModel("+537", "Cyprus"));
		countries.add(new CountryCodeModel("+420", "Czech Republic"));
		countries.add(new CountryCodeModel("+45", "Denmark"));
		countries.add(new CountryCodeModel("+246", "Diego Garcia"));
		countries.add(new CountryCodeModel("+253", "Djibouti"));
		countries.add(new CountryCodeModel("+1767", "Dominica"));
		countries.add(new CountryCodeModel("+1809", "Dominican Republic"));
		countries.add(new CountryCodeModel("+1829", "Dominican Republic_"));
		countries.add(new CountryCodeModel("+1849", "Dominican Republic__"));
		countries.add(new CountryCodeModel("+670", "East Timor"));
		countries.add(new CountryCodeModel("+56", "Easter Island"));
		countries.add(new CountryCodeModel("+593", "Ecuador"));
		countries.add(new CountryCodeModel("+20", "Egypt"));
		countries.add(new CountryCodeModel("+503", "El Salvador"));
		countries.add(new CountryCodeModel("+240", "Equatorial Guinea"));
		countries.add(new CountryCodeModel("+291", "Eritrea"));
		countries.add(new CountryCodeModel("+372", "Estonia"));
		countries.add(new CountryCodeModel("+251", "Ethiopia"));
		countries.add(new CountryCodeModel("+500", "Falkland Islands"));
		countries.add(new CountryCodeModel("+298", "Faroe Islands"));
		countries.add(new CountryCodeModel("+679", "Fiji"));
		countries.add(new CountryCodeModel("+358", "Finland"));
		countries.add(new CountryCodeModel("+596", "French Antilles"));
		countries.add(new CountryCodeModel("+594", "French Guiana"));
		countries.add(new CountryCodeModel("+689", "French Polynesia"));
		countries.add(new CountryCodeModel("+241", "Gabon"));
		countries.add(new CountryCodeModel("+220", "Gambia"));
		countries.add(new CountryCodeModel("+995", "Georgia"));
		countries.add(new CountryCodeModel("+233", "Ghana"));
		countries.add(new CountryCodeModel("+350", "Gibraltar"));
		countries.add(new CountryCodeModel("+30", "Greece"));
		countries.add(new CountryCodeModel("+299", "Greenland"));
		countries.add(new CountryCodeModel("+1473", "Grenada"));
		countries.add(new CountryCodeModel("+590", "Guadeloupe"));
		countries.add(new CountryCodeModel("+1671", "Guam"));
		countries.add(new CountryCodeModel("+502", "Guatemala"));
		countries.add(new CountryCodeModel("+224", "Guinea"));
		countries.add(new CountryCodeModel("+245", "Guinea-Bissau"));
		countries.add(new CountryCodeModel("+595", "Guyana"));
		countries.add(new CountryCodeModel("+509", "Haiti"));
		countries.add(new CountryCodeModel("+504", "Honduras"));
		countries.add(new CountryCodeModel("+852", "Hong Kong SAR China"));
		countries.add(new CountryCodeModel("+36", "Hungary"));
		countries.add(new CountryCodeModel("+354", "Iceland"));
		countries.add(new CountryCodeModel("+62", "Indonesia"));
		countries.add(new CountryCodeModel("+98", "Iran"));
		countries.add(new CountryCodeModel("+964", "Iraq"));
		countries.add(new CountryCodeModel("+353", "Ireland"));
		countries.add(new CountryCodeModel("+972", "Israel"));
		countries.add(new CountryCodeModel("+39", "Italy"));
		countries.add(new CountryCodeModel("+1876", "Jamaica"));
		countries.add(new CountryCodeModel("+962", "Jordan"));
		countries.add(new CountryCodeModel("+77", "Kazakhstan"));
		countries.add(new CountryCodeModel("+254", "Kenya"));
		countries.add(new CountryCodeModel("+686", "Kiribati"));
		countries.add(new CountryCodeModel("+850", "North Korea"));
		countries.add(new CountryCodeModel("+82", "South Korea"));
		countries.add(new CountryCodeModel("+965", "Kuwait"));
		countries.add(new CountryCodeModel("+996", "Kyrgyzstan"));
		countries.add(new CountryCodeModel("+856", "Laos"));
		countries.add(new CountryCodeModel("+371", "Latvia"));
		countries.add(new CountryCodeModel("+961", "Lebanon"));
		countries.add(new CountryCodeModel("+266", "Lesotho"));
		countries.add(new CountryCodeModel("+231", "Liberia"));
		countries.add(new CountryCodeModel("+218", "Libya"));
		countries.add(new CountryCodeModel("+423", "Liechtenstein"));
		countries.add(new CountryCodeModel("+370", "Lithuania"));
		countries.add(new CountryCodeModel("+352", "Luxembourg"));
		countries.add(new CountryCodeModel("+853", "Macau SAR China"));
		countries.add(new CountryCodeModel("+389", "Macedonia"));
		countries.add(new CountryCodeModel("+261", "Madagascar"));
		countries.add(new CountryCodeModel("+265", "Malawi"));
		countries.add(new CountryCodeModel("+60", "Malaysia"));
		countries.add(new CountryCodeModel("+960", "Maldives"));
		countries.add(new CountryCodeModel("+223", "Mali"));
		countries.add(new CountryCodeModel("+356", "Malta"));
		countries.add(new CountryCodeModel("+692", "Marshall Islands"));
		countries.add(new CountryCodeModel("+596", "Martinique"));
		countries.add(new CountryCodeModel("+222", "Mauritania"));
		countries.add(new CountryCodeModel("+230", "Mauritius"));
		countries.add(new CountryCodeModel("+262", "Mayotte"));
		countries.add(new CountryCodeModel("+52", "Mexico"));
		countries.add(new CountryCodeModel("+691", "Micronesia"));
		countries.add(new CountryCodeModel("+1808", "Midway Island"));
		countries.add(new CountryCodeModel("+373", "Moldova"));
		countries.add(new CountryCodeModel("+377", "Monaco"));
		countries.add(new CountryCodeModel("+976", "Mongolia"));
		countries.add(new CountryCodeModel("+382", "Montenegro"));
		countries.add(new CountryCodeModel("+1664", "Montserrat"));
		countries.add(new CountryCodeModel("+212", "Morocco"));
		countries.add(new CountryCodeModel("+95", "Myanmar"));
		countries.add(new CountryCodeModel("+264", "Namibia"));
		countries.add(new CountryCodeModel("+674", "Nauru"));
		countries.add(new CountryCodeModel("+977", "Nepal"));
		countries.add(new CountryCodeModel("+31", "Netherlands"));
		countries.add(new CountryCodeModel("+599", "Netherlands Antilles"));
		countries.add(new CountryCodeModel("+1869", "Nevis"));
		countries.add(new CountryCodeModel("+687", "New Caledonia"));
		countries.add(new CountryCodeModel("+64", "New Zealand"));
		countries.add(new CountryCodeModel("+505", "Nicaragua"));
		countries.add(new CountryCodeModel("+227", "Niger"));
		countries.add(new CountryCodeModel("+234", "Nigeria"));
		countries.add(new CountryCodeModel("+683", "Niue"));
		countries.add(new CountryCodeModel("+672", "Norfolk Island"));
		countries.add(new CountryCodeModel("+1670", "Northern Mariana Islands"));
		countries.add(new CountryCodeModel("+47", "Norway"));
		countries.add(new CountryCodeModel("+968", "Oman"));
		countries.add(new CountryCodeModel("+680", "Palau"));
		countries.add(new CountryCodeModel("+970", "Palestinian Territory"));
		countries.add(new CountryCodeModel("+507", "Panama"));
		countries.add(new CountryCodeModel("+675", "Papua New Guinea"));
		countries.add(new CountryCodeModel("+595", "Paraguay"));
		countries.add(new CountryCodeModel("+51", "Peru"));
		countries.add(new CountryCodeModel("+63", "Philippines"));
		countries.add(new CountryCodeModel("+48", "Poland"));
		countries.add(new CountryCodeModel("+351", "Portugal"));
		countries.add(new CountryCodeModel("+1787", "Puerto Rico"));
		countries.add(new CountryCodeModel("+1939", "Puerto Rico_"));
		countries.add(new CountryCodeModel("+974", "Qatar"));
		countries.add(new CountryCodeModel("+262", "Reunion"));
		countries.add(new CountryCodeModel("+40", "Romania"));
		countries.add(new CountryCodeModel("+7", "Russia"));
		countries.add(new CountryCodeModel("+250", "Rwanda"));
		countries.add(new CountryCodeModel("+685", "Samoa"));
		countries.add(new CountryCodeModel("+378", "San Marino"));
		countries.add(new CountryCodeModel("+966", "Saudi Arabia"));
		countries.add(new CountryCodeModel("+221", "Senegal"));
		countries.add(new CountryCodeModel("+381", "Serbia"));
		countries.add(new CountryCodeModel("+248", "Seychelles"));
		countries.add(new CountryCodeModel("+232", "Sierra Leone"));
		countries.add(new CountryCodeModel("+65", "Singapore"));
		countries.add(new CountryCodeModel("+421", "Slovakia"));
		countries.add(new CountryCodeModel("+386", "Slovenia"));
		countries.add(new CountryCodeModel("+677", "Solomon Islands"));
		countries.add(new CountryCodeModel("+27", "South Africa"));
		countries.add(new CountryCodeModel("+500", "South Georgia and the South Sandwich Islands"));
		countries.add(new CountryCodeModel("+34", "Spain"));
		countries.add(new CountryCodeModel("+94", "Sri Lanka"));
		countries.add(new CountryCodeModel("+249", "Sudan"));
		countries.add(new CountryCodeModel("+597", "Suriname"));
		countries.add(new CountryCodeModel("+268", "Swaziland"));
		countries.add(new CountryCodeModel("+46", "Sweden"));
		countries.add(new CountryCodeModel("+41", "Switzerland"));
		countries.add(new CountryCodeModel("+963", "Syria"));
		countries.add(new CountryCodeModel("+886", "Taiwan"));
		countries.add(new CountryCodeModel("+992", "Tajikistan"));
		countries.add(new CountryCodeModel("+255", "Tanzania"));
		countries.add(new CountryCodeModel("+66", "Thailand"));
		countries.add(new CountryCodeModel("+670", "Timor Leste"));
		countries.add(new CountryCodeModel("+228", "Togo"));
		countries.add(new CountryCodeModel("+690", "Tokelau"));
		countries.add(new CountryCodeModel("+676", "Tonga"));
		countries.add(new CountryCodeModel("+1868", "Trinidad and Tobago"));
		countries.add(new CountryCodeModel("+216", "Tunisia"));
		countries.add(new CountryCodeModel("+90", "Turkey"));
		countries.add(new CountryCodeModel("+993", "Turkmenistan"));
		countries.add(new CountryCodeModel("+1649", "Turks and Caicos Islands"));
		countries.add(new CountryCodeModel("+688", "Tuvalu"));
		countries.add(new CountryCodeModel("+256", "Uganda"));
		countries.add(new CountryCodeModel("+380", "Ukraine"));
		countries.add(new CountryCodeModel("+971", "United Arab Emirates"));
		countries.add(new CountryCodeModel("+598", "Uruguay"));
		countries.add(new CountryCodeModel("+1340", "U.S. Virgin Islands"));
		countries.add(new CountryCodeModel("+998", "Uzbekistan"));
		countries.add(new CountryCodeModel("+678", "Vanuatu"));
		countries.add(new CountryCodeModel("+58", "Venezuela"));
		countries.add(new CountryCodeModel("+84", "Vietnam"));
		countries.add(new CountryCodeModel("+1808", "Wake Island"));
		countries.add(new CountryCodeModel("+681", "Wallis and Futuna"));
		countries.add(new CountryCodeModel("+967", "Yemen"));
		countries.add(new CountryCodeModel("+260", "Zambia"));
		countries.add(new CountryCodeModel("+255", "Zanzibar"));
		countries.add(new CountryCodeModel("+263", "Zimbabwe"));
		// Shows the full list before the search wiring exists. setupSearch builds its name and
		// code lists from countries, so the list must be complete before that call.
		adapter.setCountryCodes(countries);
		setupSearch();
	}

	/**
	 * Receives the item which has been selected from the list, storing it
	 * on the selected country code and name, resetting the adapter's selected
	 * country code and enabling the confirm button only when a value is selected.
	 *
	 * @param countryCode
	 * 			The Country Code selected from the list
	 * @param name
	 * 			The country name selected from the list
	 * @param isAnyValueSelected
	 * 			Whether any country is currently selected
	 */

	@Override
	public void onCountryCodeSelected(String countryCode, String name, boolean isAnyValueSelected) {
		// Code and name are stored as given, whatever isAnyValueSelected says; only the confirm
		// button's state depends on the flag.
		selectedCountryCode = countryCode;
		selectedCountryName = name;
		// Replaces the intent's code, which setupSearch gave the adapter, with an empty string.
		adapter.setSelectedCountryCode("");
		// Sets full or half alpha together with clickability. The drop-down path, by contrast,
		// only ever enables the button.
		if (isAnyValueSelected) {
			confirmButton.setAlpha(1.0f);
			confirmButton.setClickable(true);
		} else {
			confirmButton.setAlpha(0.5f);
			confirmButton.setClickable(false);
		}
	}

	@Override
	public void onClick(View view) {
		// Back closes the screen without saving; only confirm writes selectedCountryCode.
		int id = view.getId();
		if (id == R.id.backButton) {
			onBackPressed();
		} else if (id == R.id.confirmButton) {
			// selectedCountryCode holds the matched initial code or the picked one here. It is
			// stored against the current profile before the screen closes.
			getState().setCountryCode(selectedCountryCode, getAppContext());
			// Closes through the same back handling as the back button once the code is stored.
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because its findViewById calls look up views in
		// this layout.
		setContentView(R.layout.activityCountryCode);
		initViews();
	}
}
