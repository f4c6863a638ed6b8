/*
 * Shows a pickable list of people and lets the user choose, add, rename or delete dependants. The
 * rows are either the primary user alone or one row per person in the app state's person list.
 * onCreate reads an editable list passed in through intentExtras by launchForResult or
 * launchFromUserManagement, sets up the header from the static displayMode, picks the starting
 * selection, builds the rows and binds the listeners. Adding and renaming run through
 * AddDependantActivity and come back in onActivityResult, which changes the list, rebuilds the
 * rows, rebinds the listeners and starts a sync. selectedChoiceId is the shared selection state;
 * it is saved in onSaveInstanceState and restored in onCreate.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.IntentExtras;
import com.lannotor.pillpopper.android.util.PremiumViewController;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.PickPatientListView;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.model.EditableStringItemIfc;
import com.lannotor.pillpopper.model.EditableStringItemMixin;
import com.lannotor.pillpopper.model.EditableStringList;
import com.lannotor.pillpopper.model.Person;

import com.lannotor.pillpopper.R;

import java.util.ArrayList;
import java.util.List;

public class SelectPatientActivity extends BaseActivity {

    /**
     * Key for the person GUID passed by launchForResult; onCreate reads it only when there is no
     * saved state.
     */
    private static final String initialChoiceKey = "KEY_INITIAL_CHOICE";
    /**
     * Key under which the current selection survives activity recreation.
     */
    private static final String savedChoiceKey = "KEY_SAVED_CHOICE";
    private static final String selectedPersonIdKey = "KEY_SELECTED_PERSON_ID";

    /**
     * Callback data for the primary user's row; getSelectedPerson maps it to null instead of
     * looking it up.
     */
    private static final String meCallbackData = "##me";
    /**
     * A row carrying this callback data is not treated as a selection by the click handler, and
     * editing it does not change selectedChoiceId.
     */
    private static final String newPersonCallbackData = "##newperson";

    /**
     * Request codes that onActivityResult uses to tell an add result from a rename result.
     */
    private static final int addDependantRequest = 1;
    private static final int editDependantRequest = 2;
    public static final String editableStringListKey = "KEY_EDITABLE_STRING_LIST";

    private PickPatientListView patientListView;
    private DoseCastPreferences accountHelper;
    /**
     * Callback data of the current choice: a person GUID or meCallbackData, which onCreate uses
     * when nothing else is set.
     */
    private String selectedChoiceId = null;
    private EditableStringList<?> editableList;
    /**
     * False when launched with isFromUserManagement; the list is then in Menu mode and item edits
     * open the dependant editor.
     */
    private boolean canAddDependant;
    private Bundle savedInstanceState;
    /**
     * The item being renamed, kept until the editDependantRequest result arrives and then cleared.
     */
    private EditableStringItemIfc pendingDependantItem = null;
    private boolean isDestroyed = false;
    private Button addDependantButton;
    private ImageButton closeButton;
    private CardView addPatientCard, secondaryCard;
    String tempName, tempLabel, tempTag;
    Boolean pendingFlag, pendingFlagDefault = Boolean.FALSE;
    // Controls which header views are shown: "true", "true1", "true2" or "false"
    public static String displayMode = "false";

    private ServerRequests menuHelper;
    List<Person> persons = new ArrayList<Person>();
    private PremiumViewController listRefresher;


    /**
     * Cancels the sync progress dialog held statically by DrugListActivityBase and clears that
     * reference.
     */
    private void clearPendingSelection() {
        DialogHelper.cancelDialog(DrugListActivityBase.syncProgressDialog);
        DrugListActivityBase.syncProgressDialog = null;
    }

    /**
     * Rebuilds all rows and hands them to the list view, which replaces its data each time.
     */
    private void refreshPersonList(boolean preserveCurrentSelection) {
        List<PickPatientListView.PatientListItem> list = new ArrayList<PickPatientListView.PatientListItem>();

        // In "true1" mode there is one row for the primary user, built from the state's date of
        // birth, username and profile image, with meCallbackData as its callback data.
        if (displayMode.equals("true1")) {
            list.add(new PickPatientListView.PatientListItem(getState().getDob(),
                    getState().getUsername(), getState().getUserProfileImageBase64(), meCallbackData, null, null));
        } else {
            // Otherwise there is one row per person in sorted order; the person's GUID is the
            // callback data that selection and lookups use.
            for (Person person : activity.getState().getPersonList().getSortedList()) {
                String name = person.getName();
                // Persons without a stored name get a display description so the row is not blank.
                if (name == null) {
                    name = Person.describePersonForDisplay(activity, person);
                }
                PickPatientListView.PatientListItem item = new PickPatientListView.PatientListItem("", name, "", person.getGuid(), person.getMixin(), person);
                list.add(item);
            }
        }

        patientListView.setData(list, "dependent");
    }


    /**
     * Starts the picker without asking for a result; the isFromUserManagement flag makes
     * canAddDependant false. If storing the list in the extras fails, the trace is printed and
     * nothing is started.
     */
    public static void launchFromUserManagement(BaseActivity activity,EditableStringList<?> list) {
        Intent intent = new Intent(activity.getApplicationContext(), SelectPatientActivity.class);
        try {
            intent.putExtra("isFromUserManagement", true); // Setting flag to true
            activity.intentExtras.fromIntent(activity, intent).put(editableStringListKey, list); // Passing the list to intent
            activity.startActivity(intent);
        } catch (IntentExtras.ExtrasException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrieve the person selected from the "person picker" activity, or null if the primary user ("Me") was selected.
     */
    public static Person getSelectedPerson(BaseActivity activity, Intent resultData) {
        // meCallbackData means the primary user and gives null; any other id is looked up in the
        // state's person list.
        String selectedId = resultData.getStringExtra(selectedPersonIdKey);
        return meCallbackData.equals(selectedId) ? null : (Person) activity.getState().getPersonList().getItemById(selectedId);
    }

    /**
     * Both add controls open AddDependantActivity under addDependantRequest; the returned name is
     * added in onActivityResult.
     */
    private void onAddDependantClicked(View clickedButton) {
        Intent intent = new Intent(this.activity, AddDependantActivity.class);
        startActivityForResult(intent, addDependantRequest);
    }

    private void onAddButtonClicked(View clickedButton) {
        Intent intent = new Intent(this.activity, AddDependantActivity.class);
        startActivityForResult(intent, addDependantRequest);
    }


    /**
     * Launch the person picker for a result.
     *
     * @param parent            activity from which this popup was launched
     * @param initialSelectedId the person to select initially, or null to select the primary user ("Me") initially
     */
    public static void launchForResult(BaseActivity parent,
                                       Person initialSelectedId,
                                       EditableStringList<?> list,
                                       int maxPersons,
                                       int requestCode) {
        // The initial GUID is only put when a person is given; otherwise onCreate falls back to
        // meCallbackData. If storing the list fails, the trace is printed and no activity is
        // started.
        Intent intent = new Intent(parent.getApplicationContext(), SelectPatientActivity.class);
        try {
            if (initialSelectedId != null) {
                intent.putExtra(initialChoiceKey, initialSelectedId.getGuid());
            }
            parent.intentExtras.fromIntent(parent, intent).put(editableStringListKey, list);
            parent.startActivityForResult(intent, requestCode);
        } catch (IntentExtras.ExtrasException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate and again after each change, to rebind the four listeners and
     * listRefresher to the list view. It re-reads editableList each time and finishes the activity
     * if the extras cannot be read.
     */
    private void setupPatientList() {

        try {
            editableList = intentExtras.fromIntent(this, getIntent()).get(editableStringListKey, EditableStringList.class);
        } catch (IntentExtras.ExtrasException e) {
            finish();
            return;
        }
        patientListView.setListeners(new PickPatientListView.ItemClickListener() {

            @Override
            public void onItemClick(PickPatientListView.PatientListItem menuItem, EditableStringItemIfc item, EditableStringItemMixin itemMixin) {
                // A click on any row except a new-person row records the selection, stores
                // RESULT_OK with that id, sets the static familyMember by GUID lookup and opens
                // DrugListFragment. The picker does not finish here, so the result reaches the
                // caller only when this activity ends.
                String callbackData = (String) menuItem.getCallbackData();
                if (!newPersonCallbackData.equals(callbackData)) {
                    selectedChoiceId = callbackData;
                    setResult(RESULT_OK, new Intent().putExtra(selectedPersonIdKey, callbackData));
                    DrugListActivityBase.familyMember = (Person) getState().getPersonList().getItemById(callbackData);
                    Intent dependantSelectionIntent = new Intent(activity, DrugListFragment.class);
                    dependantSelectionIntent.putExtra("FromSplash", true);
                    dependantSelectionIntent.putExtra("IS_DEPENDENT_SELECTION", true);
                    // Passes the row's name, or null when the row has no mixin.
                    dependantSelectionIntent.putExtra("KEY_INTENT_DEPENDANT_MEMBER_NAME", itemMixin!= null? itemMixin.getName(): null);
                    startActivity(dependantSelectionIntent);
                }
            }
        }, new PickPatientListView.ItemDeletedListener() {
            @Override
            public void onItemDeleted(PickPatientListView.PatientListItem menuItem, EditableStringItemIfc item, EditableStringItemMixin itemMixin) {
                // canBeDeleted returns an error message when deletion is not allowed; the message
                // is shown and nothing is deleted.
                String errmsg = item.canBeDeleted(activity);
                if (errmsg != null) {
                    DialogHelper.showMessageText(activity, errmsg);
                    return;
                }
                // The item is deleted only after the user confirms in this dialog.
                DialogHelper.showQuestionWithTitle(
                        activity,
                        activity.getString(R.string.deleteDependantTitle),
                        activity.getString(R.string.deleteDependantMessage) + " " + itemMixin.getName() + "?",
                        new DialogHelper.ConfirmedListener() {
                            @Override
                            public void onConfirmed() {
                                // After the delete the selection is reapplied, the rows rebuilt,
                                // the listeners rebound, and the change synced without waiting.
                                editableList.deleteItem(item);
                                patientListView.setSelectionByCallbackData(selectedChoiceId);
                                refreshPersonList(true);
                                setupPatientList();
                                getState().syncNow(getSyncContext(), false, null);
                            }
                        });
            }
        }, new PickPatientListView.ItemEditListener() {
            @Override
            public void onItemEdit(PickPatientListView.PatientListItem menuItem, EditableStringItemIfc mixin, EditableStringItemMixin itemMixin) {
                String callbackData = (String) menuItem.getCallbackData();
                if (!newPersonCallbackData.equals(callbackData)) {
                    selectedChoiceId = callbackData;
                }
                // The editor opens only in the user-management (Menu) mode; in RadioButton mode an
                // edit only records the selection.
                if (!canAddDependant) {
                    // Kept so the editDependantRequest result knows which item to rename.
                    pendingDependantItem = mixin;
                    Intent dependantSelectionIntent = new Intent(activity, AddDependantActivity.class);
                    dependantSelectionIntent.putExtra("KEY_INTENT_DEPENDANT_MEMBER_NAME", itemMixin!= null? itemMixin.getName(): null);
                    startActivityForResult(dependantSelectionIntent, editDependantRequest);
                }
            }
        }, new PickPatientListView.ItemCheckedListener() {
            @Override
            public void onItemChecked(PickPatientListView.PatientListItem menuItem, EditableStringItemIfc item, EditableStringItemMixin itemMixin) {
            }
        }, listRefresher);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case addDependantRequest:
                    // Without the editable list there is nothing to add to, so the rest of this
                    // case is skipped.
                    if(editableList == null)
                        break;
                    String name = data.getStringExtra("KEY_INTENT_DEPENDANT_MEMBER_NAME");
                    // A missing or empty name adds nothing, but the rows are still rebuilt and a
                    // sync still runs.
                    if (name != null && !name.equalsIgnoreCase("")){
                        editableList.createNewItem(name);
                    }
                    refreshPersonList(true);
                    setupPatientList();
                    getState().syncNow(getSyncContext(), false, null);
                    break;

                case editDependantRequest:
                    // A rename result with no remembered item is ignored.
                    if(pendingDependantItem == null)
                        break;
                    String newName = data.getStringExtra("KEY_INTENT_DEPENDANT_MEMBER_NAME");
                    if (newName != null && !newName.equalsIgnoreCase("")){
                        pendingDependantItem.getMixin().update(newName);
                    }
                    refreshPersonList(true);
                    setupPatientList();
                    getState().syncNow(getSyncContext(), false, null);
                    // Cleared so a later result cannot rename a stale item.
                    pendingDependantItem = null;
            }
        }
        refreshPersonList(true);
        patientListView.setSelectionByCallbackData(selectedChoiceId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passed to setListeners in setupPatientList; its premium-state callback does nothing.
        listRefresher = new PremiumViewController(this) {
            @Override
            public void onPremiumStateChanged() {
            }
        };

        setContentView(R.layout.activitySelectPatient);
        isDestroyed = false;
        accountHelper = new DoseCastPreferences(this.activity);
        this.savedInstanceState = savedInstanceState;
        try {
            // If the list cannot be read from the extras, the activity finishes before any view is
            // set up.
            editableList = intentExtras.fromIntent(this, getIntent()).get(editableStringListKey, EditableStringList.class);
        } catch (IntentExtras.ExtrasException e) {
            finish();
            return;
        }
        TextView title = findViewById(R.id.titleText);
        title.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.selectPatientTitle));
        // "true1" shows the close button and the my-profile title; "true" shows the header layout
        // and hides the title; "true2" shows the close button; any other value hides the header
        // and shows the title.
        if (displayMode.equals("true1")) {
            findViewById(R.id.closeButton).setVisibility(View.VISIBLE);
            title.setText(getString(R.string.myProfileTitle));
        } else if (displayMode.equals("true")) {
            findViewById(R.id.closeButton).setVisibility(View.GONE);
            findViewById(R.id.headerLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.titleText).setVisibility(View.GONE);
        } else if (displayMode.equals("true2")) {
            findViewById(R.id.closeButton).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.closeButton).setVisibility(View.GONE);
            findViewById(R.id.headerLayout).setVisibility(View.GONE);
            findViewById(R.id.titleText).setVisibility(View.VISIBLE);
        }
        menuHelper = new ServerRequests(this.activity);
        // True unless the intent carries isFromUserManagement set to true.
        canAddDependant = !(getIntent() != null && getIntent().getBooleanExtra("isFromUserManagement", false));

        closeButton = findViewById(R.id.closeButton);
        addPatientCard = findViewById(R.id.addPatientCard);
        patientListView = findViewById(R.id.patientList);
        patientListView.setAlignment(16 | Gravity.LEFT);
        // Menu mode goes with user management; every other launch uses radio-button selection.
        if (!canAddDependant)
            patientListView.setMode(PickPatientListView.PatientSelectionMode.Menu);
        else
            patientListView.setMode(PickPatientListView.PatientSelectionMode.RadioButton);

        // A fresh start takes the caller's initial GUID, while a recreated activity takes the
        // saved choice; null in either case becomes meCallbackData.
        if (savedInstanceState == null) {
            selectedChoiceId = getIntent().getStringExtra(initialChoiceKey);
        } else {
            selectedChoiceId = savedInstanceState.getString(savedChoiceKey);
        }
        if (selectedChoiceId == null)
            selectedChoiceId = meCallbackData;

        // The rows are built before setupPatientList binds the listeners to them.
        refreshPersonList(true);
        setupPatientList();

        setupButton(0, R.id.closeButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Back finishes the activity, delivering any result already set by a row click.
        setupButton(R.id.backButton, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // The card and the button both start the add flow, but only the button is left visible.
        addPatientCard.setOnClickListener(view -> this.onAddDependantClicked(view));
        addDependantButton = findViewById(R.id.addDependantButton);
        addDependantButton.setOnClickListener(view -> this.onAddButtonClicked(view));
        addDependantButton.setVisibility(View.VISIBLE);
        addPatientCard.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the selection so that onCreate can restore it when the activity is recreated.
        savedInstanceState.putString(savedChoiceKey, selectedChoiceId);
    }
}
