/*
 * Lets the user pick a drug to price, either by searching the price API or by tapping one of their
 * own medications, and opens RxSaverPharmacyList with the chosen name. Typing more than two
 * characters sends an encoded search request; onRequestStarted swaps the search icon for a
 * spinner, and onResponse swaps it back, fills the shared suggestions list and opens the
 * autocomplete dropdown. Submitting with the search key or choosing a suggestion passes the field
 * text with KEY_IS_FROM_SEARCH_RESULTS set to true, while tapping a saved drug passes only its
 * name.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannotor.pillpopper.android.adapter.DrugListAdapter;
import com.lannotor.pillpopper.android.util.networkUtilities.ApiRequestType;
import com.lannotor.pillpopper.android.util.networkUtilities.HttpRequestTask;
import com.lannotor.pillpopper.android.util.networkUtilities.NetworkUtils;
import com.lannotor.pillpopper.android.util.networkUtilities.TaskCallback;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.RxSaver.DrugSearchResponse;
import com.lannotor.pillpopper.model.RxSaver.DrugSearchResponseResult;
import com.lannotor.pillpopper.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RxSaverDrugList extends BaseActivity implements TaskCallback {

    private ListView drugListView;
    /**
     * Reused across responses and cleared only when a response brings at least one result, so an
     * empty answer leaves the previous suggestions in place.
     */
    private ArrayList<String> suggestions = new ArrayList<String>();
    /**
     * Filled once in onCreate; list row positions index straight into it when a saved drug is
     * tapped.
     */
    private List<Drug> drugs = new ArrayList<Drug>();
    private DrugListAdapter drugAdapter;
    private TextView emptyText;
    private TextView drugCountText;
    private AutoCompleteTextView drugSearchField;
    private ImageView searchIcon;
    private TextView noResultsText;
    private Gson gson;
    private ProgressBar searchProgress;
    /**
     * Null until the first search; afterwards it is the last task started.
     */
    private HttpRequestTask searchTask;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rx_saver_drug_list);

        TextView appTitleText = findViewById(R.id.header_title);
        appTitleText.setVisibility(View.VISIBLE);
        appTitleText.setText(getString(R.string.rx_saver_drug_list_title));

        emptyText = findViewById(R.id.empty_text);
        drugCountText = findViewById(R.id.drug_count_text);
        drugListView = findViewById(R.id.drug_list);
        searchProgress = findViewById(R.id.search_progress);
        searchIcon = findViewById(R.id.search_icon);
        drugSearchField = findViewById(R.id.drug_search_field);
        noResultsText = findViewById(R.id.no_results_text);

        // The icon also works as a clear button whatever image it shows. Clearing the field fires
        // onTextChanged with an empty text, which switches the image back to search.
        searchIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                drugSearchField.setText("");
                // Hidden here because the short-text path of onTextChanged only resets the icon
                // and leaves this view alone.
                noResultsText.setVisibility(View.GONE);
            }
        });

        drugSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action is handled. It returns true even for a blank
                // field, so the action is consumed and nothing opens; other actions return false
                // for default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimming means a field of only spaces counts as empty, but the text passed
                    // on below is the untrimmed field content.
                    if (!drugSearchField.getText().toString().trim().equalsIgnoreCase("")) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(drugSearchField.getApplicationWindowToken(), 0);

                        String searchedText = drugSearchField.getText().toString();
                        Intent pharmacyListActivity = new Intent(RxSaverDrugList.this, RxSaverPharmacyList.class);
                        pharmacyListActivity.putExtra("KEY_DRUG_NAME", searchedText);
                        pharmacyListActivity.putExtra("KEY_IS_FROM_SEARCH_RESULTS", true);

                        startActivity(pharmacyListActivity);
                    }
                    return true;
                }

                return false;
            }
        });

        drugSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (drugSearchField.isPerformingCompletion()) {
                    // An item has been selected from the list. Ignore.
                    return;
                }

                // A search starts once the field holds more than two characters, typed or pasted.
                if (s.length() > 2) {
                    // The icon shows the clear image whenever the query is long enough, even if
                    // the network check below then fails.
                    searchIcon.setImageResource(R.drawable.ic_clear);

                    if (NetworkUtils.isNetworkAvailable(RxSaverDrugList.this, true)) {

                        String searchString = null;
                        try {
                            // Encoding the trimmed text keeps spaces and symbols from breaking the
                            // query string; "co q10 " becomes "co+q10".
                            searchString = URLEncoder.encode(s.toString().trim(), "UTF-8");
                            String url = getAppContext().getMetaData("com.lannotor.pillpopper.priceApiUrl") + "/v2/drug/search?query=" + searchString;
                            // Each qualifying edit starts its own request on the thread pool.
                            // Any earlier request is cancelled, so only the latest query fills
                            // the suggestions.
                            if (searchTask != null) {
                                // cancel(false) marks the task cancelled without interrupting a
                                // thread that is already running it.
                                searchTask.cancel(false);
                            }
                            searchTask = new HttpRequestTask(RxSaverDrugList.this, ApiRequestType.V2_DRUG_NAME_SEARCH, url, null,
                                    "GET", RxSaverDrugList.this);
                            searchTask.executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is a charset every Java platform must support, so this branch
                            // is not expected to run; if it did, no request would be sent.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Dropping to two characters or fewer only restores the search image; no
                    // request goes out and the current adapter stays attached.
                    searchIcon.setImageResource(R.drawable.ic_search);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        drugSearchField.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                // By the time this listener runs, the AutoCompleteTextView has replaced the field
                // text with the chosen suggestion, so reading the field gives the selected name.
                String selectedItem = drugSearchField.getText().toString();
                Intent pharmacyListActivity = new Intent(RxSaverDrugList.this, RxSaverPharmacyList.class);
                pharmacyListActivity.putExtra("KEY_DRUG_NAME", selectedItem);
                // Same extras as the search-key path, so the pharmacy list receives both the same
                // way.
                pharmacyListActivity.putExtra("KEY_IS_FROM_SEARCH_RESULTS", true);

                startActivity(pharmacyListActivity);
            }
        });

        // The archived-display setting decides the source: getAll when archived drugs are shown,
        // getActive otherwise.
        boolean isShowingArchivedDrugs = getState().isShowingArchivedDrugs();
        if (isShowingArchivedDrugs)
        {
            for (Drug activeDrug : getState().getDrugList().getAll())
            {
                drugs.add(activeDrug);
            }
        }
        else
        {
            for (Drug archivedDrug : getState().getDrugList().getActive())
            {
                drugs.add(archivedDrug);
            }
        }
        // With no drugs, the empty message replaces both the count and the list.
        if(drugs != null && drugs.size() > 0)
        {
            drugAdapter = new DrugListAdapter(this, drugs);
            drugListView.setAdapter(drugAdapter);

            emptyText.setVisibility(View.GONE);
            drugCountText.setVisibility(View.VISIBLE);
            drugListView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyText.setVisibility(View.VISIBLE);
            drugCountText.setVisibility(View.GONE);
            drugListView.setVisibility(View.GONE);
        }

        drugListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                Intent pharmacyListActivity = new Intent(RxSaverDrugList.this, RxSaverPharmacyList.class);
                // Only the name is sent here; KEY_IS_FROM_SEARCH_RESULTS is absent, which is how
                // this path differs from the two search paths.
                pharmacyListActivity.putExtra("KEY_DRUG_NAME", drugs.get(position).getName());
                startActivity(pharmacyListActivity);
            }
        });

        setupButton(R.id.back_button, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // Reports RESULT_CANCELED with an empty intent and closes the screen.
                activity.setResult(Activity.RESULT_CANCELED, returnIntent);
                activity.finish();
            }
        });
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onResponse(ApiRequestType requestCode, String result) {

        // A fresh Gson is created on every response and stored in the field.
        gson = new Gson();
        // Responses for other request types are ignored.
        if (requestCode == ApiRequestType.V2_DRUG_NAME_SEARCH) {
            try {
                // Reverses onRequestStarted: the spinner is hidden and the icon shown before
                // parsing, so a parse failure still leaves the icon visible.
                searchProgress.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);

                DrugSearchResponse mDrugNameSearchResponse = gson.fromJson(result, DrugSearchResponse.class);
                if (mDrugNameSearchResponse != null) {
                    List<DrugSearchResponseResult> searchResponseResult = mDrugNameSearchResponse.getDrugSearchResponseResults();
                    // A missing or empty result list shows the no-results text and keeps the clear
                    // icon so the user can empty the field.
                    if (searchResponseResult != null && searchResponseResult.size() > 0) {
                        suggestions.clear();
                        // Each result contributes its drug name in response order, so three
                        // results give three suggestions.
                        for (int i = 0; i < searchResponseResult.size(); i++) {
                            DrugSearchResponseResult searchResult = searchResponseResult.get(i);
                            suggestions.add(searchResult.getDrugName());
                        }

                        if (suggestions.size() > 0) {
                            // A new adapter over the shared suggestions list is attached on each
                            // response, replacing the one from the previous search.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.drug_suggestion_item, suggestions);
                            // Threshold 3 means the dropdown filters only after three typed
                            // characters, matching the length check above. showDropDown opens it
                            // without waiting for another keystroke.
                            drugSearchField.setThreshold(3);
                            drugSearchField.setAdapter(adapter);
                            drugSearchField.showDropDown();

                            noResultsText.setVisibility(View.GONE);
                        } else {
                            searchIcon.setImageResource(R.drawable.ic_clear);
                            noResultsText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        searchIcon.setImageResource(R.drawable.ic_clear);
                        noResultsText.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestStarted(ApiRequestType requestCode)
    {
        // Only drug searches switch the icon for the spinner, matching the single request type
        // onResponse handles.
        if (requestCode == ApiRequestType.V2_DRUG_NAME_SEARCH)
        {
            searchProgress.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
        }
    }
}
