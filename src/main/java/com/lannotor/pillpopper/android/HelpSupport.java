/*
 * Builds the help screen from three parts: HTML-formatted help text, an expandable FAQ list and a
 * contact button. FAQ content comes from ExpandableListDataPump.getData() as a map from each
 * question title to its lines of answer text. DrugExpandableAdapter receives both the map and the
 * list of titles. The contact button hands off to AppUtils.emailAccountId.
 */
package com.lannotor.pillpopper.android;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.model.ExpandableListDataPump;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.lannotor.pillpopper.R;

public class HelpSupport extends BaseActivity {
	private DoseCastPreferences sessionManager;

	private ExpandableListView faqList;
	private HashMap<String, List<String>> faqDetails;
	private List<String> faqTitles;
	private ExpandableListAdapter faqAdapter;

	private Button contactButton;
	private TextView helpTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_support);
		setupBackButton(R.id.header_back_button);
		contactButton = findViewById(R.id.contact_button);
		helpTextView = findViewById(R.id.help_text);
		// Html.fromHtml turns the markup in the string resource into styled text before it is
		// shown.
		helpTextView.setText(Html.fromHtml(getString(R.string.help_support_text)));
		faqList = findViewById(R.id.faq_list);
		faqDetails = ExpandableListDataPump.getData();
		// The titles are copied from a HashMap key set, so questions appear in the map's iteration
		// order, not in any sorted or insertion order.
		faqTitles = new ArrayList<String>(faqDetails.keySet());
		faqAdapter = new DrugExpandableAdapter(this, faqTitles, faqDetails);
		faqList.setAdapter(faqAdapter);
		// The expand and collapse listeners do nothing, so the list's default expand and collapse
		// behaviour is unchanged.
		faqList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
		faqList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});
		faqList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// Returning false leaves the child click unconsumed, so the list's default
				// handling still runs.
				return false;
			}
		});
		contactButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.emailAccountId(activity);
			}
		});

	}

}
