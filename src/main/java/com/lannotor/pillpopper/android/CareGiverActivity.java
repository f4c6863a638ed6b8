/*
 * Shows the care giver layout and makes its title view visible; no title text is set here.
 */
package com.lannotor.pillpopper.android;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannotor.pillpopper.R;

public class CareGiverActivity extends BaseActivity {

	/**
	 * Initialize the view components
	 */
	private void initViews() {
		TextView addMemberView = findViewById(R.id.titleText);
		addMemberView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.careGiverActivity);
		initViews();
	}
}
