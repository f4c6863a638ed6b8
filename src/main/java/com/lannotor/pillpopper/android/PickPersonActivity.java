/*
 * Lets the user pick "me", a stored person, or a new person, and returns that pick to the caller
 * as a string extra. A caller starts it with launch, which may preselect a person, and reads the
 * answer with getSelectedPerson from its own onActivityResult. The radio-list listener, the
 * text-input result, the saved-state bundle and the Done button all read or write selectedChoice.
 * The list is rebuilt when the activity is created and whenever a child activity returns, so
 * changes made there show up.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.view.PickListView;
import com.lannotor.pillpopper.android.view.PickListView.ItemSelectedListener;
import com.lannotor.pillpopper.android.view.PickListView.ListItem;
import com.lannotor.pillpopper.android.view.PickListView.SelectionMode;
import com.lannotor.pillpopper.model.Person;

import java.util.ArrayList;
import java.util.List;

import com.lannotor.pillpopper.R;

public class PickPersonActivity extends BaseActivity {

	/**
	 * Callback values for the two fixed rows; every other row carries a person guid, and
	 * getSelectedPerson turns ME_ID into null.
	 */
	private static final String ME_ID = "##me";
	private static final String NEW_PERSON_ID = "##newperson";
	private static final String INITIAL_CHOICE_KEY = "KEY_INITIAL_CHOICE";
	private static final String SELECTED_PERSON_ID_KEY = "KEY_SELECTED_PERSON_ID";
	private static final String SAVED_CHOICE_KEY = "KEY_SAVED_CHOICE";
	/**
	 * Request code for the person-list editor; onActivityResult does not test for it and rebuilds
	 * the list for any returning request.
	 */
	private static final int PERSON_LIST_REQUEST = 2;

	private PickListView pickList;
	private String selectedChoice = null;
	private DoseCastPreferences userPrefs;

	/**
	 * The rows come in a fixed order: the "me" row, then the sorted people, then the add-new row,
	 * each carrying the id used as its selection key.
	 */
	private void populateList() {
		List<ListItem> items = new ArrayList<ListItem>();
		items.add(new ListItem(Person.describePersonForDisplay(activity, null), ME_ID));
		for (Person p : activity.getState().getPersonList().getSortedList())
			items.add(new ListItem(Person.describePerson(activity, p), p.getGuid()));
		items.add(new ListItem(activity.getString(R.string.addNewPerson), NEW_PERSON_ID));
		pickList.setData(items);
	}

	/**
	 * Use this method to extract the results from a launch of this activity.
	 */
	public static Person getSelectedPerson(BaseActivity act, Intent dataFromOnActivityResult) {

		// Reads back the extra written by the Done button; ME_ID gives null, so callers treat null
		// as "me", and any other value is looked up in the person list.
		String guid = dataFromOnActivityResult.getStringExtra(SELECTED_PERSON_ID_KEY);
		if (ME_ID.equals(guid))
			return null;
		return (Person) act.getState().getPersonList().getItemById(guid);

	}

	/**
	 * 
	 * @param act
	 * @param p
	 *            Initial choice if not null
	 * @param requestCode
	 *            a pass-through for onActivityResult()
	 */
	public static void launch(BaseActivity act, Person p, int requestCode) {
		Intent i = new Intent(act.getApplicationContext(), PickPersonActivity.class);
		if (p != null)
			i.putExtra(INITIAL_CHOICE_KEY, p.getGuid());
		act.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// 6 is the request code used for the new-person text input
		if (resultCode == RESULT_OK && requestCode == 6) {
			String newName = InputTextActivity.getResultText(data);
			if (newName != null) {
				AppLog.debug("Adding new person: %s", newName);
				Person newP = (Person) getState().getPersonList().createNewItem(newName);
				selectedChoice = newP.getGuid();
			}
		}

		// The list must be rebuilt before reselecting, so that a newly created person is already a
		// row when setSelectionByCallbackData looks for its guid.
		populateList();

		pickList.setSelectionByCallbackData(selectedChoice);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityPickPerson);

		userPrefs = new DoseCastPreferences(activity);
		// A non-empty technician id switches the header to technician wording; the add-new prompts
		// below make the same check.
		if (!userPrefs.getTechnicianId().equals("")) {
			TextView toolTitle = findViewById(R.id.pickPersonTitle);
			TextView subTitle = findViewById(R.id.pickPersonSubtitle);
			toolTitle.setText(getString(R.string.technicianPickTitle));
			subTitle.setText(getString(R.string.technicianPickSubtitle));
		}

		pickList = findViewById(R.id.personPickList);
		pickList.setAlignment(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		pickList.setMode(SelectionMode.RadioButton);
		populateList();
		pickList.setListener(new ItemSelectedListener() {

			@Override
			public void onItemSelected(ListItem item) {
				String selected = (String) item.getCallbackData();
				// Tapping the add-new row leaves selectedChoice alone, so the earlier pick stays
				// until the text input returns a name under request code 6.
				if (NEW_PERSON_ID.equals(selected)) {
					if (userPrefs != null) {
						String title = userPrefs.getTechnicianId()
								.equals("") ? activity
								.getString(R.string.newPersonTitle) : activity
								.getString(R.string.newPatientTitle);
						String prompt = userPrefs.getTechnicianId()
								.equals("") ? activity
								.getString(R.string.newPersonPrompt) : activity
								.getString(R.string.newPatientPrompt);

						InputTextActivity.launch(activity,
								title, null,
								prompt, 6);
					} else {
						InputTextActivity.launch(activity, activity.getString(R.string.newPersonTitle),
								null, activity.getString(R.string.newPersonPrompt), 6);
					}
				} else
					selectedChoice = selected;
			}

		});

		// On a first start the caller's initial guid is used, and on recreation the pick saved in
		// onSaveInstanceState is used; if either is missing the value is null and falls back to
		// ME_ID, so launch with a null person preselects the "me" row.
		if (savedInstanceState == null)
			selectedChoice = getIntent().getStringExtra(INITIAL_CHOICE_KEY);
		else
			selectedChoice = savedInstanceState.getString(SAVED_CHOICE_KEY);
		selectedChoice = (selectedChoice == null) ? ME_ID : selectedChoice;
		pickList.setSelectionByCallbackData(selectedChoice);

		TextView toolTitle = findViewById(R.id.toolbarTitle);
		toolTitle.setText(getString(R.string.pickPersonTitle));
		toolTitle.setVisibility(View.VISIBLE);
		ImageButton ok = findViewById(R.id.toolbarDone);
		ok.setVisibility(View.VISIBLE);
		ok.setColorFilter(getColor(R.color.accentColor));
		setupButton(0, R.id.toolbarDone, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent data = new Intent();
				data.putExtra(SELECTED_PERSON_ID_KEY, selectedChoice);
				activity.setResult(RESULT_OK, data);
				activity.finish();
			}
		});
		setupButton(R.id.toolbarBack, 0, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back finishes without calling setResult, so the caller receives RESULT_CANCELED.
				activity.finish();
			}
		});

		Button easy = findViewById(R.id.editPeopleButton);
		easy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EditStringListActivity.start(activity, getState().getPersonList(), PERSON_LIST_REQUEST);
			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putString(SAVED_CHOICE_KEY, selectedChoice);
	}

}
