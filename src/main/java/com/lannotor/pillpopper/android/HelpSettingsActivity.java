/*
 * Shows a scrollable list of rows that each start a different action when tapped: opening a
 * bundled raw document in FileViewerActivity, emailing the drug list, emailing collected history
 * entries, opening SettingsActivity, or showing the help text in a dialog. TemplateActivity's
 * onCreate sets the layout from layoutId() and then calls initViews, where every row is looked up
 * and given its click listener, so all views exist before any listener can run. The horizontal and
 * vertical scroll offsets are written into the saved state bundle, and the activity has no options
 * menu.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ScrollView;

import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.model.HistoryEntry;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.LabelledTextView;
import com.lannotor.pillpopper.model.History;
import com.lannotor.pillpopper.model.Person;

import java.util.ArrayList;

import com.lannotor.pillpopper.R;

/**
 * Activity listing help and settings entries.
 */
public class HelpSettingsActivity extends ContentActivity  {
	/**
	 * Read in onSaveInstanceState, so it must be assigned in initViews before any state can be
	 * saved.
	 */
	private ScrollView scrollView;
	private LabelledTextView fileViewerItem;
	private LabelledTextView emailDrugListItem;
	private LabelledTextView historyItem;
	private LabelledTextView settingsItem;
	private LabelledTextView helpItem;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Scroll position is saved in onSaveInstanceState()
		scrollView = findViewById(R.id.help_scroll_view);

		fileViewerItem = findViewById(R.id.file_viewer_item);
		fileViewerItem.setValue(null);
		fileViewerItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				FileViewerActivity.launchWithoutAddendum(activity, getString(R.string.file_viewer_title), R.raw.file_viewer_document, true);
			}
		});

		// Email drug list
		emailDrugListItem = findViewById(R.id.email_drug_list_item);
		emailDrugListItem.setValue(null);
		emailDrugListItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				getState().getDrugList().emailDrugListAsHtml(activity, "");
			}
		});

		historyItem = findViewById(R.id.export_history_item);
		historyItem.setValue(null);
		historyItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// History is gathered anew on every tap from the current state and fresh
				// preferences, then passed with the person description to HistoryEntry.sendEmail.
				DoseCastPreferences preferences = new DoseCastPreferences(activity);
				ArrayList<HistoryEntry> entryList = History.collectHistory(getState(), null, null, preferences);
				String accountName = Person.describePerson(activity, null);
				HistoryEntry.sendEmail(activity, entryList, accountName);
			}
		});

		settingsItem = findViewById(R.id.settings_item);
		settingsItem.setValue(null);
		settingsItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The intent is built on the application context, but startActivity is still
				// called on the activity.
				Intent settingsIntent = new Intent(activity.getApplicationContext(), SettingsActivity.class);
				activity.startActivity(settingsIntent);
			}
		});

		helpItem = findViewById(R.id.help_item);
		helpItem.setValue(null);
		helpItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DialogHelper.showMessageText(activity, getString(R.string.help_text));
			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The superclass call keeps the framework's own view state in the bundle; the two scroll
		// offsets are added beside it.
		super.onSaveInstanceState(outState);
		outState.putInt("sViewX", scrollView.getScrollX());
		outState.putInt("sViewY", scrollView.getScrollY());
	}

	@Override
	protected int layoutId() { return R.layout.help_settings_activity; }

	@Override
	protected void populateMenu(Menu menu) { /* no menu */ }
}
