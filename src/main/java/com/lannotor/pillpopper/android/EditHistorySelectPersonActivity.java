/*
 * Lists people so the user can pick one, then either opens that person's history or, in add-drug
 * mode, starts drug entry for them. onCreate reads the launcher's SKIP_ME and IS_FOR_ADD_DRUG
 * extras, which decide the titles, whether a "me" row leads the list, and what a tap does. In
 * add-drug mode the child screen is started with request code 1. onActivityResult then passes the
 * child's OK result back to this screen's caller or reports a cancel, finishing in both cases.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.android.view.PickListView;
import com.lannotor.pillpopper.model.Person;
import com.lannotor.pillpopper.R;

import java.util.ArrayList;
import java.util.List;

public class EditHistorySelectPersonActivity extends BaseActivity
{
	private PickListView         personList;
	/**
	 * Callback data of the leading "me" row, checked on selection to tell it apart from the person
	 * GUIDs.
	 */
	private static final String  meKey = "##me";
	/**
	 * Preferences wrapper read in onCreate; a non-empty technician id switches the titles to the
	 * select-person wording.
	 */
	private DoseCastPreferences       currentPerson;
	private boolean				 skipMe = false;
	private boolean				 forAddDrug = false;

	/**
	 * Builds the rows: an optional "me" entry first, labelled by describePersonForDisplay with a
	 * null person, then each person from the sorted list keyed by GUID so the listener can look
	 * them up again.
	 */
	private void populatePersonList()
	{
		final List<PickListView.ListItem> listItems = new ArrayList<>();

		if (!this.skipMe)
			listItems.add(new PickListView.ListItem(Person.describePersonForDisplay(this.activity,
					                                                                      null), EditHistorySelectPersonActivity.meKey));

		for (Person person : this.activity.getState().getPersonList().getSortedList())
			listItems.add(new PickListView.ListItem(Person.describePerson(this.activity, person),
							person.getGuid()));

		this.personList.setData(listItems);
	}

	/**
	 * Started for a result so the add-drug outcome can come back to the caller through
	 * onActivityResult here.
	 */
	public static void startForAddDrug(BaseActivity activity, boolean skipMe, int requestCode)
	{
		Intent intent = new Intent(activity.getApplicationContext(), EditHistorySelectPersonActivity.class);
		intent.putExtra("SKIP_ME", skipMe);
		intent.putExtra("IS_FOR_ADD_DRUG", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Plain launch for viewing history; no result is expected, and IS_FOR_ADD_DRUG falls back to
	 * false.
	 */
	public static void start(BaseActivity activity, boolean skipMe)
	{
		Intent intent = new Intent(activity.getApplicationContext(), EditHistorySelectPersonActivity.class);
		intent.putExtra("SKIP_ME", skipMe);
		activity.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the code used when starting EditDrugActivityNew below; results for
		// other codes are ignored.
		if (resultCode == RESULT_OK)
		{
			if(requestCode == 1)
			{
				this.setResult(RESULT_OK,data);
				finish();
			}
		}
		else
		{
			// Any non-OK result from that child is reported upward as a cancel with no data.
			if(requestCode == 1)
			{
				this.setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.editHistorySelectPerson);

		this.skipMe = getIntent().getBooleanExtra("SKIP_ME", false);
		this.forAddDrug = getIntent().getBooleanExtra("IS_FOR_ADD_DRUG", false);
		this.currentPerson=new DoseCastPreferences(this.activity);
		this.setBackButton(R.id.backButton);

		TextView titleView = findViewById(R.id.personListTitle);
		TextView subtitleView = findViewById(R.id.personListSubtitle);

		// Title precedence: the technician wording is applied first, and add-drug mode overrides
		// it because it is set afterwards.
		if (this.currentPerson!=null && !this.currentPerson.getTechnicianId().equals(""))
		{
			titleView.setText(getString(R.string.selectPersonTitle));
			subtitleView.setText(getString(R.string.selectPersonPrompt));
		}
		if(this.forAddDrug)
		{
			titleView.setText(getString(R.string.addDrugSelectPersonTitle));
			subtitleView.setText(getString(R.string.selectPersonPrompt));
		}

		this.personList = findViewById(R.id.personList);
		this.personList.setAlignment(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		this.personList.setMode(PickListView.SelectionMode.Menu);
		this.populatePersonList();

		TextView message = findViewById(R.id.toolbarTitle);
		message.setVisibility(View.VISIBLE);
		message.setText(this.getString(R.string.editHistoryTitle));
		// In add-drug mode the toolbar shows the prompt instead of the history title.
		if(this.forAddDrug)
			message.setText(getString(R.string.selectPersonPrompt));

		this.personList.setListener(new PickListView.ItemSelectedListener()
		{
			@Override
			public void onItemSelected(PickListView.ListItem item)
			{
				// Callback data is either meKey or a person GUID, as set in populatePersonList.
				final String selection = (String)item.getCallbackData();
				// In add-drug mode the person found by GUID is passed with its name to
				// EditDrugActivityNew under request code 1, which onActivityResult above handles;
				// otherwise history opens with a null person for the "me" row or with the chosen
				// person.
				if(forAddDrug)
					EditDrugActivityNew.startForPerson(activity, null, true, ((Person) getState().getPersonList().getItemById(selection)).getName(), (Person) getState().getPersonList().getItemById(selection),1);
				else if (EditHistorySelectPersonActivity.meKey.equals(selection))
					EditHistoryFragment.viewHistory(activity, null, null,false);
				else
					EditHistoryFragment.viewHistory(activity, (Person) getState().getPersonList().getItemById(selection), null,false);
			}
		});
	}
}
