/*
 * Shows the account's persons in a searchable list where one row can be marked, and the done
 * button saves the marked person's guid and name into preferences before opening the drug list.
 * refreshPersonList rebuilds the list from the shared state's sorted person list. It re-marks the
 * stored patient and switches between the list and an empty message; it runs at creation, after a
 * delete and after every OK result. Rename and add go through InputTextActivity and return through
 * onActivityResult under request codes 3 and 6, with editPosition carrying the row across that
 * round trip. A delete removes every drug tied to the person before removing the person.
 */
package com.lannotor.pillpopper.android;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.pillpopper.android.adapter.PersonListAdapter;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.Person;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.lannotor.pillpopper.R;

/**
 * Activity showing the list of persons.
 * The person chosen here is stored as the selected patient.
 */
public class ManagersListActivity extends BaseActivity implements PersonListAdapter.OnPersonClickListener {
    private ListView personListView;
    private LinearLayout listContainer;
    private TextView emptyView;
    private ImageView addPersonImage;
    private EditText searchField;
    private PersonListAdapter personAdapter;
    private Button doneButton;
    private List<Person> persons = new ArrayList<>();
    /**
     * Holds the selected patient's guid and name; it is created in onCreate before
     * refreshPersonList, which reads the stored guid.
     */
    private DoseCastPreferences sessionStore;

    /**
     * Matched in onActivityResult to rename the person at editPosition.
     */
    private static final int RENAME_REQUEST_CODE = 3;
    private static final int UNUSED_REQUEST_CODE = 2;
    /**
     * Set in onPersonSelected just before InputTextActivity starts, and read when its result
     * returns.
     */
    private int editPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.managerlistactivity);
        sessionStore = new DoseCastPreferences(this);
        // Views must be bound first, because refreshPersonList sets the adapter and toggles their
        // visibility.
        initViews();
        refreshPersonList();
    }

    /**
     * Method to bind views and set listeners
     */

    private void initViews(){
        personListView = findViewById(R.id.patientListView);
        emptyView = findViewById(R.id.textInfoTextView);
        listContainer = findViewById(R.id.manglistasd);
        addPersonImage = findViewById(R.id.imageRight);
        addPersonImage.setVisibility(View.VISIBLE);
        addPersonImage.setColorFilter(getColor(R.color.white));
        searchField = findViewById(R.id.etSearch);
        TextView screenTitle = findViewById(R.id.textViewTitle);
        screenTitle.setVisibility(View.VISIBLE);
        screenTitle.setText(getString(R.string.managersListTitle));
        doneButton = findViewById(R.id.buttonLeft);
        // Stores the first person flagged as selected; if none is flagged, the saved patient stays
        // as it was, and the drug list still opens.
        doneButton.setOnClickListener(v -> {

            for(int i=0;i< persons.size();i++){
                if (persons.get(i).isSelected()){
                    sessionStore.setSelectedPatientGuid(persons.get(i).getGuid());
                    sessionStore.setSelectedPatientName(persons.get(i).getMixin().getName().toString());
                    break;
                }
            }
            Intent intent = new Intent(ManagersListActivity.this, DrugListFragment.class);
            // With CLEAR_TOP, activities above an existing drug list in the task are closed
            // instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            activity.finish();
        });

        setupButton(R.id.backImage, 0, v -> activity.finish());

        // Request code 6 is matched by the add case in onActivityResult.
        addPersonImage.setOnClickListener(v -> InputTextActivity.start(activity,  activity.getString(R.string.addPersonTitle), null, activity.getString(R.string.addPersonMessage), 6));

        // Clears every flag, then sets only the tapped row, so after a tap exactly one person is
        // flagged.
        personListView.setOnItemClickListener((parent, view, position, id) -> {
            for(int i=0;i< persons.size();i++){
                persons.get(i).setSelect(false);
            }
            persons.get(position).setSelect(true);
            personAdapter.notifyDataSetChanged();

        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is lower-cased with the device locale before it reaches the adapter's
                // filter.
                String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                personAdapter.filterPersons(text);
            }
        });

    }

    private void refreshPersonList() {
        persons = new ArrayList<>();
        persons = activity.getState().getPersonList().getSortedList();
        String selectedGuid = sessionStore.getSelectedPatientGuid();
        // When a guid is stored, the flags are rewritten from it; otherwise the flags already on
        // the Person objects are kept.
        if (!selectedGuid.equals("")){
            // Mark only the stored patient as selected
            for(int i=0;i< persons.size();i++){

                // Example: if the stored guid matches the second of three persons, the flags
                // become false, true, false.
                if (selectedGuid.equals(persons.get(i).getGuid()))
                    persons.get(i).setSelect(true);
                else
                    persons.get(i).setSelect(false);
            }
        }

        // A new adapter is built over the current list on every refresh, so edits to the shared
        // state show up; with no persons the list container is hidden.
        if (persons != null && persons.size() > 0) {
            personAdapter = new PersonListAdapter(this, persons);
            personListView.setAdapter(personAdapter);
            personAdapter.setOnPersonClickListener(this);
            emptyView.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the edit and delete clicks from the adapter
     *
     * @param position position of the clicked person
     * @param view     clicked view
     */
    @Override
    public void onPersonSelected(final int position, View view) {
        // Edit prefills the input with the current name; the new name comes back under
        // RENAME_REQUEST_CODE.
        if (view.getId()==R.id.PersonEditLayout){
            editPosition = position;
            InputTextActivity.start(activity, getString(R.string.editPersonTitle), persons.get(position).getMixin().getName(), "", RENAME_REQUEST_CODE);
        }else if (view.getId()==R.id.PersonDeleteLayout){
            showDeleteConfirmation(position, persons.get(position).toString());
        }
    }

    /**
     * Display confirmation dialog for person deletion
     *
     * @param label Person label name
     */
    private void showDeleteConfirmation(final int position, String label) {

        final Dialog dialog = new Dialog(this,R.style.deleteDialogStyle);
        dialog.setContentView(R.layout.deletePersonDialog);
        dialog.setTitle(getString(R.string.deletePersonTitle));
        Button okButton = dialog.findViewById(R.id.dialogOkButton);
        Button cancelButton = dialog.findViewById(R.id.dialogCancelButton);
        TextView titleMessage = dialog.findViewById(R.id.textInfoTextView);
        // The message is a red warning prefix, then the delete text, the person's label and a
        // question mark.
        titleMessage.setText(Html.fromHtml("<font color='#EE0000'>WARNING: </font>"+ getString(R.string.deletePersonMessage) +" "+label+"?"));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop walks a copy, so removals made through deleteDrug do not change the
                // list being walked.
                List<Drug> drugs = new ArrayList<>(getState().getDrugList().getAll());
                for(int i=0;i<drugs.size();i++){

                    // Drugs with no person are skipped; a drug matches when its person's guid
                    // equals the chosen person's guid.
                    if (drugs.get(i).getPerson()!=null && drugs.get(i).getPerson().getGuid().equals(persons.get(position).getGuid())){
                        drugs.get(i).setDeleted(true);
                        getState().getDrugList().deleteDrug(drugs.get(i).getGuid());
                    }
                }
                // The person is removed only after its drugs, then the list and adapter are
                // rebuilt.
                activity.getState().getPersonList().deleteItem(persons.get(position));
                // Refresh activity UI
                refreshPersonList();
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed input changes nothing and skips the refresh.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode) {
                case RENAME_REQUEST_CODE: // Rename the person
                    final String pname = InputTextActivity.getResultText(data);
                    if (pname != null) {
                        // Renames the person at editPosition in place; the refresh below then
                        // re-reads the sorted list.
                        persons.get(editPosition).getMixin().update(pname);
                    }
                    break;
                case 6: // Add a new person
                    final String name = InputTextActivity.getResultText(data);
                    if (name != null) {
                        AppLog.debug("Adding new person: %s", name);
                        // The new person appears in its sorted position once the refresh below
                        // runs.
                        getState().getPersonList().createNewItem(name);
                    }
                    break;
            }
            // Runs for any OK result, including request codes not handled above.
            refreshPersonList();
        }
    }
}
