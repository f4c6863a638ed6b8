/*
 * Each edit of the search field starts a search. The search first records the typed text, then
 * either clears the list at once (short text) or queries the database on a new thread. The thread
 * posts its name map back to the UI thread, where show drops any answer whose text is no longer
 * the latest. The adapter and shownMedications are refilled together from that map, so a tapped
 * position finds its medication. The picked entry travels back through the app context's intent
 * extras under one key, which startSearch callers read with getSelectedDrug.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.util.DrugSearchResults;
import com.lannotor.pillpopper.android.util.IntentExtras;
import com.lannotor.pillpopper.android.util.database.masterDB.MedicationSearchDatabase;
import com.lannotor.pillpopper.model.masterData.Medication;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Searches the medication list bundled with the app by name. Each name that starts with the typed
 * text is listed once (the brand name when it matches, else the generic name); the picked one is
 * returned as a DrugSearchResults.DrugEntry.
 */
public class DrugDatabaseNameSearchActivity extends BaseActivity {
    private static final String SELECTED_DRUG_KEY = "KEY_SELECTED_DRUG";
    /**
     * Trimmed text shorter than this is never sent to the database. For example, "a" just empties
     * the list and hides the empty notice.
     */
    private static final int MIN_SEARCH_LENGTH = 2;

    private MedicationSearchDatabase database;
    private final DrugSearchResults searchResults = new DrugSearchResults();
    /**
     * Kept in step with the adapter: the name at list position i belongs to the medication at
     * index i here, since show fills both from the same sorted map.
     */
    private final List<Medication> shownMedications = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /** The text of the last search started; an older search's answer is dropped. */
    private String searchText = "";

    /**
     * The reply reaches the caller's onActivityResult under requestCode; getSelectedDrug reads the
     * picked drug from its data.
     */
    public static void startSearch(BaseActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, DrugDatabaseNameSearchActivity.class), requestCode);
    }

    /**
     * The picked drug; null when the result holds none.
     */
    public static DrugSearchResults.DrugEntry getSelectedDrug(BaseActivity activity, Intent data) {
        try {
            // Reads the same key that finishWithDrug writes. A missing or unreadable entry raises
            // ExtrasException, which is reported as null.
            return activity.appContext.fromIntent(activity, data).get(SELECTED_DRUG_KEY, DrugSearchResults.DrugEntry.class);
        } catch (IntentExtras.ExtrasException e) {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drug_database_name_search);
        setupBackButton(R.id.drug_search_back);

        database = new MedicationSearchDatabase(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView results = findViewById(R.id.drug_search_results);
        results.setAdapter(adapter);
        results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes both the adapter and shownMedications, which show always
                // refills together.
                finishWithDrug(adapter.getItem(position), shownMedications.get(position));
            }
        });

        ((EditText) findViewById(R.id.drug_search_field)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means "  ty " and "ty" run the same search.
                search(s.toString().trim());
            }
        });
    }

    /**
     * Looks the names up off the main thread and shows them when the text is still the same.
     */
    private void search(final String text) {
        // Recorded before any thread starts, so a later keystroke replaces it and show discards
        // the older thread's answer.
        searchText = text;
        if (text.length() < MIN_SEARCH_LENGTH) {
            // Short text still goes through show, so it empties the list right away and drops any
            // pending answer.
            show(text, new TreeMap<String, Medication>());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The keys ignore case, so "Advil" and "ADVIL" are one entry, kept with the first
                // medication found. The list is shown in case-insensitive alphabetical order.
                final TreeMap<String, Medication> names = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                try {
                    for (Medication medication : database.searchMedications(text, DrugSearchResults.SearchType.DRUG_SEARCH_ALL)) {
                        String brand = medication.getBrandName();
                        // Suppose a medication with brand "Tylenol" and generic "acetaminophen" is
                        // returned. Typing "ty" lists "Tylenol"; typing "ac" lists
                        // "acetaminophen", because the brand doesn't start with "ac".
                        String name = brand != null && brand.toLowerCase().startsWith(text.toLowerCase())
                                ? brand : medication.getGenericName();
                        // A name already in the map is skipped, so the first medication for a name
                        // wins. Medications without a usable name are left out.
                        if (name != null && !names.containsKey(name))
                            names.put(name, medication);
                    }
                } catch (Exception e) {
                    // an unreadable list shows no names
                }
                // The adapter and views may only be touched on the UI thread, so the result is
                // posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(text, names);
                    }
                });
            }
        }).start();
    }

    private void show(String text, TreeMap<String, Medication> names) {
        // Drops a stale answer, whose text differs from the latest search, and any answer that
        // arrives while the screen is closing.
        if (!text.equals(searchText) || isFinishing())
            return;
        adapter.clear();
        adapter.addAll(names.keySet());
        shownMedications.clear();
        shownMedications.addAll(names.values());
        // The empty notice appears only after a real search found nothing, never for text too
        // short to search.
        findViewById(R.id.drug_search_empty).setVisibility(
                names.isEmpty() && text.length() >= MIN_SEARCH_LENGTH ? View.VISIBLE : View.GONE);
    }

    private void finishWithDrug(String name, Medication medication) {
        Intent data = new Intent();
        try {
            // If the entry can't be stored, the screen returns RESULT_CANCELED and the caller gets
            // no drug.
            appContext.fromIntent(this, data).put(SELECTED_DRUG_KEY, searchResults.createDrugEntry(name, medication));
            setResult(RESULT_OK, data);
        } catch (IntentExtras.ExtrasException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
