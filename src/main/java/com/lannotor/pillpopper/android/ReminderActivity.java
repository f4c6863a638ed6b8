package com.lannotor.pillpopper.android;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import res.AppResources;

/**
 * Reminders screen with two tabs. The first tab shows the schedule layout, the second shows the
 * reminder list, and picking either hides the empty state.
 */
public class ReminderActivity extends BaseActivity implements View.OnClickListener {

    protected static final int ADD_DRUG_REQUEST = 1;
    private Button addDrugButton;
    private ConstraintLayout emptyStateLayout,scheduleLayout,reminderListLayout;
    private LinearLayout footerLayout,addDrugRow;
    private TextView firstTabView,secondTabView;

    private void setupViews() {
        addDrugButton = findViewById(AppResources.ViewIds.addDrugButton);
        addDrugButton.setOnClickListener(this);
        ImageView backButton = findViewById(AppResources.ViewIds.toolbarBack);
        backButton.setOnClickListener(this);
        TextView toolBar = findViewById(AppResources.ViewIds.toolbarTitle);
        toolBar.setVisibility(View.VISIBLE);
        toolBar.setText(getString(AppResources.StringIds.remindersTitle));
        emptyStateLayout=findViewById(AppResources.ViewIds.emptyStateLayout);
        reminderListLayout=findViewById(AppResources.ViewIds.reminderListLayout);
        scheduleLayout =findViewById(AppResources.ViewIds.scheduleLayout);
        footerLayout=findViewById(AppResources.ViewIds.footerLayout);
        addDrugRow=findViewById(AppResources.ViewIds.addDrugRow);
        addDrugRow.setOnClickListener(this);
        secondTabView=findViewById(AppResources.ViewIds.secondTab);
        secondTabView.setOnClickListener(this);
        firstTabView=findViewById(AppResources.ViewIds.firstTab);
        firstTabView.setOnClickListener(this);

        // Depends on the layout's initial visibility. When the empty state starts hidden, the list
        // and the add row are shown instead.
        if (emptyStateLayout.getVisibility()==View.GONE){
            reminderListLayout.setVisibility(View.VISIBLE);
            addDrugRow.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The button and the add row open the same add-drug screen with the same request code.
        if (id == AppResources.ViewIds.addDrugButton ) {
            EditDrugActivityNew.launch(activity, null, true, ADD_DRUG_REQUEST);
        } else if(id == AppResources.ViewIds.toolbarBack){
            finish();
        } else if (id == AppResources.ViewIds.firstTab) {
            // The active tab is made unclickable so a second tap does nothing, and the other tab
            // is re-enabled. The second-tab branch mirrors this.
            firstTabView.setClickable(false);
            secondTabView.setClickable(true);
            scheduleLayout.setVisibility(View.VISIBLE);
            emptyStateLayout.setVisibility(View.GONE);
            reminderListLayout.setVisibility(View.GONE);
            addDrugRow.setVisibility(View.VISIBLE);
            firstTabView.setBackground(getDrawable(AppResources.DrawableIds.tabBackground));
            firstTabView.setBackgroundColor(getColor(AppResources.ColorIds.accentColor));
            firstTabView.setTextColor(getColor(AppResources.ColorIds.lightColor));
            secondTabView.setBackgroundColor(getColor(AppResources.ColorIds.lightColor));
            secondTabView.setTextColor(getColor(AppResources.ColorIds.accentColor));
        } else if (id == AppResources.ViewIds.secondTab) {
            secondTabView.setClickable(false);
            firstTabView.setClickable(true);
            scheduleLayout.setVisibility(View.GONE);
            emptyStateLayout.setVisibility(View.GONE);
            reminderListLayout.setVisibility(View.VISIBLE);
            addDrugRow.setVisibility(View.VISIBLE);
            secondTabView.setBackground(getDrawable(AppResources.DrawableIds.tabBackground));
            firstTabView.setBackgroundColor(getColor(AppResources.ColorIds.lightColor));
            firstTabView.setTextColor(getColor(AppResources.ColorIds.accentColor));
            secondTabView.setBackgroundColor(getColor(AppResources.ColorIds.accentColor));
            secondTabView.setTextColor(getColor(AppResources.ColorIds.lightColor));
        } else if (id == AppResources.ViewIds.addDrugRow) {
            EditDrugActivityNew.launch(activity, null, true, ADD_DRUG_REQUEST);
        }



    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activityReminder);
        // Must follow setContentView, since setupViews looks up views in that layout.
        setupViews();
    }
}
