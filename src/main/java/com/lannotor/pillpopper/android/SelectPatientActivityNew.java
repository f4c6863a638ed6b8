/*
 * Shows the people a user can pick (either the signed-in user alone or every person in the stored
 * person list) and lets them open a person's drug list, add a dependant, rename one or delete one.
 * The static launchers put an EditableStringList into intent extras, and onCreate reads it back.
 * onCreate then picks the header layout from the static displayMode string, chooses Menu or
 * RadioButton list mode from the isFromUserManagement extra, restores the selected id, builds the
 * rows and wires the listeners. Add and edit go through AddDependantActivity for a result.
 * onActivityResult applies the returned name, rebuilds the rows, rewires the listeners and
 * triggers a sync. getSelectedPerson turns the returned id back into a Person.
 */
package com.lannotor.pillpopper.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotor.pillpopper.android.adapter.PickPatientAdapter;
import com.lannotor.pillpopper.android.camera.CameraActivity;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.util.IntentExtras.ExtrasException;
import com.lannotor.pillpopper.android.util.PremiumViewController;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.PickPatientListView;
import com.lannotor.pillpopper.android.view.PickPatientListView.PatientListItem;
import com.lannotor.pillpopper.android.view.PickPatientListView.PatientSelectionMode;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.model.EditableStringItemIfc;
import com.lannotor.pillpopper.model.EditableStringItemMixin;
import com.lannotor.pillpopper.model.EditableStringList;
import com.lannotor.pillpopper.model.Person;
import com.lannotor.pillpopper.R;

import java.util.ArrayList;
import java.util.List;

public class SelectPatientActivityNew extends BaseActivity implements PickPatientAdapter.OnPatientClickListener {

    /**
     * The launchers store the EditableStringList under this key through intentExtras, and both
     * onCreate and setupListeners read it back from the same intent.
     */
    public static final String EDITABLE_STRING_LIST_KEY = "KEY_EDITABLE_STRING_LIST";

    /**
     * Static, so it is shared by every instance. "true1" lists only the signed-in user and shows
     * the action button. "true" hides the title and shows the secondary header. "true2" shows the
     * action button. Any other value hides the action button and the secondary header.
     */
    public static String displayMode = "false";

    private static final String INITIAL_CHOICE_KEY = "KEY_INITIAL_CHOICE";
    private static final String SAVED_CHOICE_KEY = "KEY_SAVED_CHOICE";
    private static final String SELECTED_PERSON_ID_KEY = "KEY_SELECTED_PERSON_ID";
    /**
     * Callback id of the signed-in user's row. onCreate falls back to it when no choice is given,
     * and getSelectedPerson maps it to null.
     */
    private static final String ME_CHOICE_ID = "##me";
    /**
     * Rows carrying this id are ignored by the click handler and are not stored as the selection
     * when edited.
     */
    private static final String NEW_PERSON_ID = "##newperson";
    /**
     * Request codes that onActivityResult uses to tell an add result from an edit result.
     */
    private static final int REQUEST_ADD_DEPENDANT = 1;
    private static final int REQUEST_EDIT_DEPENDANT = 2;
    String pendingName;
    String pendingGuid;
    String pendingDob;
    Boolean unusedFlagA;
    Boolean unusedFlagB = Boolean.FALSE;
    List<Person> people = new ArrayList<>();
    private PremiumViewController backHandler;
    private PickPatientListView patientListView;
    private LinearLayout addDependantLayout;
    private EditableStringList<?> editableList;
    /**
     * Id of the chosen row. It is taken from saved state or the INITIAL_CHOICE_KEY extra, defaults
     * to ME_CHOICE_ID, and is written back in onSaveInstanceState.
     */
    private String selectedPersonId = null;
    private ServerRequests patientStateHelper;
    private LinearLayout emptyStateLayout;
    private RelativeLayout listLayout;
    private Bundle savedState;
    private Button addDependantButton;
    private ImageButton actionButton;
    private DoseCastPreferences featureFlags;
    /**
     * True unless the intent carries isFromUserManagement=true. It selects RadioButton or Menu
     * list mode and gates editing.
     */
    private boolean isStandardFlow;
    /**
     * Item being edited, kept across the AddDependantActivity round trip because the result intent
     * carries only a name. It is cleared once the edit result is applied.
     */
    private EditableStringItemIfc pendingItem = null;
    private boolean isDestroyed = false;
    private boolean unusedFlagC = false;
    private RecyclerView recyclerView;
    private PickPatientAdapter patientAdapter;
    private CardView patientCard;

    private void clearPendingRequest() {
        // Cancels the progress dialog held in DrugListActivityBase's static field and then nulls
        // that shared reference.
        DialogHelper.cancelDialog(DrugListActivityBase.syncProgressDialog);
        DrugListActivityBase.syncProgressDialog = null;
    }

    /**
     * Builds one row per entry and toggles the empty-state and list containers. In "true1" mode
     * the single row comes from the user's own profile with ME_CHOICE_ID as callback data.
     * Otherwise each person in sorted order becomes a row carrying its guid, mixin and Person. For
     * example, an empty person list gives zero rows, so the empty state is shown and the list is
     * hidden.
     */
    private void reloadPatientList(boolean resetSelection) {
        List<PatientListItem> dataList = new ArrayList<>();
        if (displayMode.equals("true1")) {
            PatientListItem mePatient = new PatientListItem(getState().getDob(), getState().getUsername(), getState().getUserProfileImageBase64(), ME_CHOICE_ID, null, null);
            dataList.add(mePatient);
        } else {
            for (Person person : activity.getState().getPersonList().getSortedList()) {
                // Persons without a stored name fall back to describePersonForDisplay, so a row
                // never carries a null name.
                String personName = person.getName() != null ? person.getName() : Person.describePersonForDisplay(activity, person);
                dataList.add(new PatientListItem("", personName, "", person.getGuid(), person.getMixin(), person));
            }
        }
        patientListView.setData(dataList, "dependent");
        if (dataList.size() == 0) {
            emptyStateLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            emptyStateLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the screen without expecting a result, marked isFromUserManagement so onCreate uses
     * Menu mode and enables editing. If storing the list in extras throws, the exception is
     * printed and nothing is started.
     */
    public static void startFromUserManagement(final BaseActivity act,
                                               final EditableStringList<?> editableList) {
        final Intent intent = new Intent(act.getApplicationContext(), SelectPatientActivityNew.class);
        try {
            intent.putExtra("isFromUserManagement", true);
            act.intentExtras.fromIntent(act, intent).put(EDITABLE_STRING_LIST_KEY, editableList);
            act.startActivity(intent);
        } catch (ExtrasException e) {
            e.printStackTrace();
        }
    }

    public static Person getSelectedPerson(final BaseActivity act, final Intent intent) {
        // A null return means either the ME_CHOICE_ID row was picked or no match was found in the
        // person list.
        final String guid = intent.getStringExtra(SELECTED_PERSON_ID_KEY);
        return ME_CHOICE_ID.equals(guid) ? null : (Person) act.getState().getPersonList()
                .getItemById(guid);
    }

    /**
     * Both add entry points open AddDependantActivity under REQUEST_ADD_DEPENDANT.
     * onActivityResult then creates a new list item from the returned name.
     */
    private void openAddDependant(View view) {
        Intent i = new Intent(activity, AddDependantActivity.class);
        startActivityForResult(i, REQUEST_ADD_DEPENDANT);

    }

    private void openAddDependantFromButton(View view) {
        Intent i = new Intent(activity, AddDependantActivity.class);
        startActivityForResult(i, REQUEST_ADD_DEPENDANT);
    }

    /**
     * Starts the screen for a result, with resultCode passed as the request code. The initial guid
     * is added only when a choice is given; otherwise onCreate falls back to ME_CHOICE_ID.
     */
    public static void launchForResult(final BaseActivity act, final Person initialChoice,
                                       final EditableStringList<?> editableList, final int maxCount, final int resultCode) {
        final Intent intent = new Intent(act.getApplicationContext(), SelectPatientActivityNew.class);
        try {
            if (initialChoice != null) {
                intent.putExtra(INITIAL_CHOICE_KEY, initialChoice.getGuid());
            }
            act.intentExtras.fromIntent(act, intent).put(EDITABLE_STRING_LIST_KEY, editableList);
            act.startActivityForResult(intent, resultCode);
        } catch (final ExtrasException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the list from the intent, and returns without wiring any listeners if the extras
     * cannot be read. It is called again after each delete, add and edit in this class, following
     * the row reload.
     */
    private void setupListeners() {
        try {
            editableList = intentExtras.fromIntent(this, getIntent()).get(EDITABLE_STRING_LIST_KEY, EditableStringList.class);
        } catch (ExtrasException e) {
            return;
        }

        patientListView.setListeners(new PickPatientListView.ItemClickListener() {
            @Override
            public void onItemClick(PatientListItem data, final EditableStringItemIfc item, final
            EditableStringItemMixin mixin) {
                // Callback data is the person's guid, or ME_CHOICE_ID for the user's own row.
                String patientId = (String) data.getCallbackData();
                if (!NEW_PERSON_ID.equals(patientId)) {
                    selectedPersonId = patientId;
                    // The result is recorded for the caller, but this screen stays open while the
                    // drug list screen starts on top of it.
                    setResult(RESULT_OK, new Intent().putExtra(SELECTED_PERSON_ID_KEY, patientId));
                    // Publishes the chosen person through a static field of DrugListActivityBase,
                    // for use outside this screen.
                    DrugListActivityBase.familyMember = (Person) getState().getPersonList().getItemById(patientId);
                    Intent dependent = new Intent(activity, DrugListFragment.class);
                    dependent.putExtra("FromSplash", true);
                    dependent.putExtra("IS_DEPENDENT_SELECTION", true);
                    dependent.putExtra("KEY_INTENT_DEPENDANT_MEMBER_NAME", mixin != null ? mixin.getName() : null);
                    startActivity(dependent);
                }
            }
        }, new PickPatientListView.ItemDeletedListener() {
            @Override
            public void onItemDeleted(PatientListItem data, final EditableStringItemIfc item, final
            EditableStringItemMixin mixin) {
                // A non-null message explains why the item cannot be deleted and is shown instead
                // of the confirmation dialog.
                String message = item.canBeDeleted(activity);
                if (message != null) {
                    DialogHelper.showMessageText(activity, message);
                } else {
                    DialogHelper.showTwoButtonAlert(activity, activity.getString(R.string
                            .confirmDeleteTitle), activity
                            .getString(R.string.deletePrefix) + " " + mixin
                            .getName() + "?", SelectPatientActivityNew.this.getString(R.string.confirm), SelectPatientActivityNew.this
                            .getString(R.string.cancel), new DialogHelper.ConfirmedListener() {
                        @Override
                        public void onConfirmed() {
                            // Deletes from the shared list, reapplies the current selection,
                            // rebuilds the rows, rewires the listeners, then starts a sync with
                            // the server.
                            editableList.deleteItem(item);
                            patientListView.setSelectionByCallbackData(selectedPersonId);
                            reloadPatientList(true);
                            setupListeners();
                            getState().syncNow(getSyncContext(), false, null);
                        }
                    });
                }
            }
        }, new PickPatientListView.ItemEditListener() {
            @Override
            public void onItemEdit(PatientListItem data, EditableStringItemIfc item, EditableStringItemMixin mixin) {
                String patientId = (String) data.getCallbackData();
                if (!NEW_PERSON_ID.equals(patientId)) {
                    selectedPersonId = patientId;
                }
                // Editing happens only in the user-management flow. In the standard flow a tap on
                // edit just updates selectedPersonId.
                if (!isStandardFlow) {
                    pendingItem = item; // Store for onActivityResult
                    // Open AddDependantActivity for editing
                    Intent intent = new Intent(activity, AddDependantActivity.class);
                    intent.putExtra("KEY_INTENT_DEPENDANT_MEMBER_NAME", mixin != null ? mixin.getName() : null);
                    startActivityForResult(intent, REQUEST_EDIT_DEPENDANT);
                }
            }
        }, new PickPatientListView.ItemCheckedListener() {
            @Override
            public void onItemChecked(final PatientListItem data, final EditableStringItemIfc item, final EditableStringItemMixin mixin) {

            }

        }, backHandler);
    }

    @Override
    public void onPatientClick(PatientListItem patient) {
        // Offers two image sources in a list dialog titled with chooseImageSource.
        final CharSequence[] items = {"Camera", "Gallery"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialogTheme);
        builder.setTitle(getString(R.string.chooseImageSource));
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int item) {
                final Intent intent = new Intent(activity, CameraActivity.class);
                if (items[item].equals("Camera")) {
                    // camera source: no action taken
                } else if (items[item].equals("Gallery")) {
                    // gallery source: no action taken
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK the matching request is applied. A null or empty returned name changes
        // nothing in the list, but the rows are still rebuilt and a sync still starts.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT_DEPENDANT:
                    // Nothing is applied when no item was stored before the edit screen was
                    // launched.
                    if (pendingItem != null) {
                        String dependantName = data.getStringExtra("KEY_INTENT_DEPENDANT_MEMBER_NAME");
                        if (dependantName != null && !dependantName.equalsIgnoreCase("")) {
                            pendingItem.getMixin().update(dependantName);
                        }
                        reloadPatientList(true);
                        setupListeners();
                        getState().syncNow(getSyncContext(), false, null);
                        // Cleared so that a later edit result cannot rename this item again.
                        pendingItem = null;
                    }
                    break;
                case REQUEST_ADD_DEPENDANT:
                    // Skipped when the list could not be read from extras.
                    if (editableList != null) {
                        String dependantName = data.getStringExtra("KEY_INTENT_DEPENDANT_MEMBER_NAME");
                        if (dependantName != null && !dependantName.equalsIgnoreCase("")) {
                            editableList.createNewItem(dependantName);
                        }
                        reloadPatientList(true);
                        setupListeners();
                        getState().syncNow(getSyncContext(), false, null);
                    }
                    break;
            }
        }
        // Runs for every request and result code, including a cancelled one, so the rows and the
        // selection are refreshed on any return.
        reloadPatientList(true);
        patientListView.setSelectionByCallbackData(selectedPersonId);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Controller with an empty state callback. Its only use here is as the last argument to
        // setListeners.
        backHandler = new PremiumViewController(this) {
            @Override
            public void onPremiumStateChanged() {
            }
        };

        setContentView(R.layout.selectPatient);
        emptyStateLayout = findViewById(R.id.emptyState);
        listLayout = findViewById(R.id.patientListContainer);

        isDestroyed = false;
        featureFlags = new DoseCastPreferences(activity);
        savedState = savedInstanceState;
        // Without the list from extras the screen finishes before any view below is looked up.
        try {
            editableList = intentExtras.fromIntent(this, getIntent()).get(EDITABLE_STRING_LIST_KEY, EditableStringList.class);
        } catch (ExtrasException e) {
            finish();
            return;
        }


        int titleId = R.id.toolbarTitle;
        TextView titile = findViewById(titleId);
        titile.setVisibility(View.VISIBLE);
        titile.setText(getString(R.string.selectPatientTitle));
        if (displayMode.equals("true1")) {
            findViewById(R.id.actionButton).setVisibility(View.VISIBLE);
            titile.setText(getString(R.string.selfTitle));
        } else if (displayMode.equals("true")) {
            findViewById(R.id.actionButton).setVisibility(View.GONE);
            findViewById(R.id.secondaryHeader)
                    .setVisibility(View.VISIBLE);
            findViewById(titleId)
                    .setVisibility(View.GONE);
        } else if (displayMode.equals("true2")) {
            findViewById(R.id.actionButton).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.actionButton).setVisibility(View.GONE);
            findViewById(R.id.secondaryHeader)
                    .setVisibility(View.GONE);
            findViewById(titleId)
                    .setVisibility(View.VISIBLE);
        }
        patientStateHelper = new ServerRequests(activity);
        // True for a null intent or a missing extra. For example, launchForResult leads to
        // RadioButton mode, while startFromUserManagement leads to Menu mode with editing.
        isStandardFlow = getIntent() == null || !getIntent().getBooleanExtra(
                "isFromUserManagement", false);
        int actionButtonId = R.id.actionButton;
        actionButton = findViewById(actionButtonId);
        addDependantLayout = findViewById(R.id.addDependantLayout);
        addDependantLayout.setVisibility(View.VISIBLE);
        patientListView = findViewById(R.id.patientList);
        patientListView.setAlignment(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        if (!isStandardFlow) {
            patientListView.setMode(PatientSelectionMode.Menu);
        } else {
            patientListView.setMode(PatientSelectionMode.RadioButton);
        }

        // On recreation the saved choice wins over the intent's initial choice. Either one being
        // null falls back to ME_CHOICE_ID.
        if (savedInstanceState == null) {
            selectedPersonId = getIntent().getStringExtra(INITIAL_CHOICE_KEY);
        } else {
            selectedPersonId = savedInstanceState.getString(SAVED_CHOICE_KEY);
        }
        if (selectedPersonId == null) {
            selectedPersonId = ME_CHOICE_ID;
        }

        // Rows are built before the listeners are attached, using editableList as read just above.
        reloadPatientList(true);

        setupListeners();
        setupButton(0, actionButtonId, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

            }
        });

        setupButton(R.id.backButton, 0, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Finishing here returns whatever result a row click last set, or the platform
                // default of RESULT_CANCELED if none was set.
                activity.finish();

            }
        });

        // The layout and its button lead to the same add flow.
        addDependantLayout.setOnClickListener(v -> {
            openAddDependant(v);
        });
        addDependantButton=findViewById(R.id.addDependantButton);
        addDependantButton.setOnClickListener(v -> {
            openAddDependantFromButton(v);
        });
        addDependantButton.setVisibility(View.VISIBLE);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Set once the activity is destroyed, and reset to false in onCreate.
        isDestroyed = true;
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Lets onCreate restore the selection after the activity is recreated.
        savedInstanceState.putString(SAVED_CHOICE_KEY, selectedPersonId);
    }

}
