/*
 * Shows the reminders screen, which has two tabs (a schedule view and a reminder list) and an
 * empty state, and starts drug entry from either add control. A single onClick handler serves
 * every clickable view and branches on the view id. setupViews must run after setContentView,
 * because it looks up every view and registers this activity as their click listener. A tab click
 * disables that tab, enables the other one, changes which layouts are visible and gives the chosen
 * tab the accent colours.
 */
package com.lannotor.pillpopper.android;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lannotor.pillpopper.R;

public class ReminderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that both add controls pass to EditDrugActivityNew.launch.
     */
    protected static final int ADD_DRUG_REQUEST = 1;
    private Button addDrugButton;
    private ConstraintLayout emptyStateLayout,scheduleLayout,reminderListLayout;
    private LinearLayout footerLayout,addDrugRow;
    private TextView firstTabView,secondTabView;

    private void setupViews() {
        addDrugButton = findViewById(R.id.addDrugButton);
        addDrugButton.setOnClickListener(this);
        ImageView backButton = findViewById(R.id.toolbarBack);
        backButton.setOnClickListener(this);
        TextView toolBar = findViewById(R.id.toolbarTitle);
        toolBar.setVisibility(View.VISIBLE);
        toolBar.setText(getString(R.string.remindersTitle));
        emptyStateLayout=findViewById(R.id.emptyStateLayout);
        reminderListLayout=findViewById(R.id.reminderListLayout);
        scheduleLayout =findViewById(R.id.scheduleLayout);
        footerLayout=findViewById(R.id.footerLayout);
        addDrugRow=findViewById(R.id.addDrugRow);
        addDrugRow.setOnClickListener(this);
        secondTabView=findViewById(R.id.secondTab);
        secondTabView.setOnClickListener(this);
        firstTabView=findViewById(R.id.firstTab);
        firstTabView.setOnClickListener(this);

        // This reads the visibility set by the layout; if the empty state starts hidden, the list
        // and the add row are shown in its place.
        if (emptyStateLayout.getVisibility()==View.GONE){
            reminderListLayout.setVisibility(View.VISIBLE);
            addDrugRow.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The add button and the add row open drug entry with the same arguments.
        if (id == R.id.addDrugButton ) {
            EditDrugActivityNew.launch(activity, null, true, ADD_DRUG_REQUEST);
        } else if(id == R.id.toolbarBack){
            finish();
        } else if (id == R.id.firstTab) {
            // Making the active tab unclickable stops repeat taps from running the switch again;
            // this tab shows the schedule and hides both the empty state and the list.
            firstTabView.setClickable(false);
            secondTabView.setClickable(true);
            scheduleLayout.setVisibility(View.VISIBLE);
            emptyStateLayout.setVisibility(View.GONE);
            reminderListLayout.setVisibility(View.GONE);
            addDrugRow.setVisibility(View.VISIBLE);
            firstTabView.setBackground(getDrawable(R.drawable.tabBackground));
            firstTabView.setBackgroundColor(getColor(R.color.accentColor));
            firstTabView.setTextColor(getColor(R.color.lightColor));
            secondTabView.setBackgroundColor(getColor(R.color.lightColor));
            secondTabView.setTextColor(getColor(R.color.accentColor));
        } else if (id == R.id.secondTab) {
            // This mirrors the first-tab branch: the list is shown, the schedule and empty state
            // are hidden, and the tab colours are swapped.
            secondTabView.setClickable(false);
            firstTabView.setClickable(true);
            scheduleLayout.setVisibility(View.GONE);
            emptyStateLayout.setVisibility(View.GONE);
            reminderListLayout.setVisibility(View.VISIBLE);
            addDrugRow.setVisibility(View.VISIBLE);
            secondTabView.setBackground(getDrawable(R.drawable.tabBackground));
            firstTabView.setBackgroundColor(getColor(R.color.lightColor));
            firstTabView.setTextColor(getColor(R.color.accentColor));
            secondTabView.setBackgroundColor(getColor(R.color.accentColor));
            secondTabView.setTextColor(getColor(R.color.lightColor));
        } else if (id == R.id.addDrugRow) {
            EditDrugActivityNew.launch(activity, null, true, ADD_DRUG_REQUEST);
        }



    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityReminder);
        setupViews();
    }
}
