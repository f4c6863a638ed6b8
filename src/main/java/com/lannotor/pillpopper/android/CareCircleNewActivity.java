/*
 * Shows an empty care circle screen with a title, an add-member button that opens
 * AddMedFriendActivity, and a back button that closes the screen. One click handler serves both
 * buttons and tells them apart by view id.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.pillpopper.R;

/**
 * This activity displays the new Care circle screen
 */
public class CareCircleNewActivity extends BaseActivity implements OnClickListener {

    private Button addMemberButton;

    /**
     * Initialize the view components
     */
    private void initViews() {
        addMemberButton = findViewById(R.id.addMemberButton);
        addMemberButton.setOnClickListener(this);
        ImageView closeButton = findViewById(R.id.backButton);
        closeButton.setOnClickListener(this);
        TextView addMemberView = findViewById(R.id.titleText);
        addMemberView.setVisibility(View.VISIBLE);
        addMemberView.setText(getString(R.string.newCareCircleTitle));
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.addMemberButton) {

            // This screen is not finished here, so it stays on the back stack under
            // AddMedFriendActivity.
            Intent intent = new Intent(activity, AddMedFriendActivity.class);
            startActivity(intent);
        } else if (id == R.id.backButton) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.careCircleNewActivity);
        initViews();
    }
}
