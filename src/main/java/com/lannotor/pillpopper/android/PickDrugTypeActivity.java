/*
 * Lets the user pick a drug type from two radio-style lists, standard and custom, and returns the
 * choice's ephemeral GUID to the caller. Callers launch it with start, optionally preselecting a
 * type, and map the returned GUID back with getSelectedDrugType through the state's DrugTypeList.
 * selectedGuid is the shared choice: each list's listener sets it and clears the other list, and
 * it is saved across recreation. The custom list ends with a pseudo-item that opens a text prompt
 * for a new type; results from that prompt or from the edit screen come back through
 * onActivityResult, which rebuilds both lists and reselects the choice.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannotor.pillpopper.android.view.PickListView;
import com.lannotor.pillpopper.model.DrugType;
import com.lannotor.pillpopper.model.DrugTypeList;
import com.lannotor.pillpopper.model.DrugType_Custom;

import java.util.ArrayList;
import java.util.List;

import com.lannotor.pillpopper.R;

public class PickDrugTypeActivity extends BaseActivity {

    private static final String initialChoiceKey = "KEY_INITIAL_CHOICE";
    private static final String savedChoiceKey = "KEY_SAVED_CHOICE";
    private static final String selectedDrugTypeKey = "KEY_SELECTED_DRUG_TYPE";

    /**
     * Callback data of the pseudo-item, compared against selections to tell it from a real GUID.
     */
    private static final String newDrugTypeValue = "##newdrugtype";
    private static final int requestNewDrugType = 1;
    /**
     * Edit results get no special handling; they only trigger the rebuild in onActivityResult.
     */
    private static final int requestEditTypes = 2;

    private PickListView standardList;
    private PickListView customList;
    private String selectedGuid = null;

    private void populateLists() {
        DrugTypeList list = appRuntime.getState().getDrugTypeList();
        List<PickListView.ListItem> items = new ArrayList<>();
        for (DrugType t : list.getSortedStandardTypes()) {
            // Standard types flagged as not shown are left out of the list.
            if (!t.notShown())
                items.add(new PickListView.ListItem(t.getDrugTypeName(), t.getEphemeralGuid()));
        }
        standardList.setData(items);
        items = new ArrayList<>();
        for (DrugType_Custom dt : list.getSortedCustomTypes())
            items.add(new PickListView.ListItem(dt.getDrugTypeName(), dt.getEphemeralGuid()));
        // Add the "new drug type" item as a pseudo-entry in the custom list.
        items.add(new PickListView.ListItem(currentActivity.getString(R.string.new_drug_type_item), newDrugTypeValue));
        customList.setData(items);
    }

    /**
     * Call inside onActivityResult when an activity was launched with start().
     *
     * @param intent the intent passed to onActivityResult
     * @return the DrugType selected.
     */
    public static DrugType getSelectedDrugType(BaseActivity act, Intent intent) {
        // The GUID comes from the done button's result and may be null if nothing was picked.
        String guid = intent.getStringExtra(selectedDrugTypeKey);
        return act.getState().getDrugTypeList().getDrugTypeByEphemeralGuid(guid);
    }

    public static void start(BaseActivity act, DrugType chosen, int requestCode) {
        Intent intent = new Intent(act.getApplicationContext(), PickDrugTypeActivity.class);
        // With no chosen type no extra is added and nothing starts selected.
        if (chosen != null) intent.putExtra(initialChoiceKey, chosen.getEphemeralGuid());
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Only an OK result from the new-type prompt changes the choice; any other result still
        // reaches the rebuild below.
        if (result == RESULT_OK) {
            if (request == requestNewDrugType) {
                String s = InputTextActivity.getResultText(data);
                if (s != null) {
                    // The new custom type becomes the current choice.
                    DrugType dt = getState().getDrugTypeList().addCustomDrugType(s);
                    selectedGuid = dt.getEphemeralGuid();
                }
            }
        }
        // Rebuilt because the type lists may have changed; both lists are cleared and asked to
        // select the GUID, so whichever list holds it shows it.
        populateLists();
        standardList.clearSelection();
        standardList.setSelectionByCallbackData(selectedGuid);
        customList.clearSelection();
        customList.setSelectionByCallbackData(selectedGuid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_drug_type);

        standardList = findViewById(R.id.standard_drug_types);
        standardList.setAlignment(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        standardList.setMode(PickListView.SelectionMode.RadioButton);
        standardList.setListener(new PickListView.ItemSelectedListener() {
            @Override
            public void onItemSelected(PickListView.ListItem l) {
                selectedGuid = (String) l.getCallbackData();
                // Keeps the selection visible in one list only.
                customList.clearSelection();
            }
        });

        customList = findViewById(R.id.custom_drug_types);
        customList.setAlignment(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        customList.setMode(PickListView.SelectionMode.RadioButton);
        customList.setListener(new PickListView.ItemSelectedListener() {
            @Override
            public void onItemSelected(PickListView.ListItem l) {
                String data = (String) l.getCallbackData();
                standardList.clearSelection();
                // Picking the pseudo-item opens the prompt and leaves selectedGuid unchanged,
                // though the standard list is still cleared.
                if (newDrugTypeValue.equals(data)) {
                    InputTextActivity.start(currentActivity, currentActivity.getString(R.string.new_drug_type_title), null, currentActivity.getString(R.string.new_drug_type_prompt), requestNewDrugType);
                } else {
                    selectedGuid = data;
                }
            }
        });
        populateLists();
        // On recreation the saved choice wins over the one passed in by the caller.
        if (savedInstanceState == null) selectedGuid = getIntent().getStringExtra(initialChoiceKey);
        else selectedGuid = savedInstanceState.getString(savedChoiceKey);

        standardList.setSelectionByCallbackData(selectedGuid);
        customList.setSelectionByCallbackData(selectedGuid);

        // Setup the title strip
        TextView tv = findViewById(R.id.title_text);
        tv.setVisibility(View.VISIBLE);
        tv.setText(getString(R.string.pick_drug_type_title));

        ImageButton iv = findViewById(R.id.title_done_button);
        iv.setVisibility(View.VISIBLE);
        iv.setColorFilter(getColor(R.color.title_button_tint));
        setupButton(0, R.id.title_done_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                // Returned even if no type was picked, in which case it is null.
                resultIntent.putExtra(selectedDrugTypeKey, selectedGuid);
                currentActivity.setResult(RESULT_OK, resultIntent);
                currentActivity.finish();
            }
        });
        setupButton(R.id.title_back_button, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentActivity.finish();
            }
        });

        Button editButton = findViewById(R.id.edit_custom_drug_types);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen is started for a result, so returning from it rebuilds the
                // lists.
                currentActivity.getState().getDrugTypeList().editCustomTypeList(currentActivity, requestEditTypes);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keeps the current choice through recreation; onCreate reads it back under the same key.
        savedInstanceState.putString(savedChoiceKey, selectedGuid);
    }
}
