package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import res.AppResources;

/**
 * This activity displays the new Care circle screen
 */
public class CareCircleNewActivity extends BaseActivity implements OnClickListener {

    private Button addMemberButton;

    /**
     * Initialize the view components
     */
    private void initViews() {
        addMemberButton = (Button) findViewById(AppResources.ViewIds.addMemberButton);
        addMemberButton.setOnClickListener(this);
        // The back button is routed to this activity's onClick, not to setupBackButton.
        ImageView closeButton = (ImageView) findViewById(AppResources.ViewIds.backButton);
        closeButton.setOnClickListener(this);
        TextView addMemberView = (TextView) findViewById(AppResources.ViewIds.titleText);
        addMemberView.setVisibility(View.VISIBLE);
        addMemberView.setText(getString(AppResources.StringIds.newCareCircleTitle));
    }


    /**
     * Both buttons share this listener. Add member opens AddMedFriendActivity on top of this
     * screen; back closes this screen.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResources.ViewIds.addMemberButton) {

            Intent intent = new Intent(activity, AddMedFriendActivity.class);
            startActivity(intent);
        } else if (id == AppResources.ViewIds.backButton) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.careCircleNewActivity);
        initViews();
    }
}
