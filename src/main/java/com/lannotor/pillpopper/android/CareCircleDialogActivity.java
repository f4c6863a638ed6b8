/*
 * Shows the care circle screen: a title, two tabs backed by a ViewPager, and a back button. Tabs
 * and pager are kept in step both ways: a swipe moves the tab indicator and a tab tap moves the
 * pager. After the views are set up, the med-friends lists are fetched from the server and saved
 * to preferences. The pager adapter is then rebuilt so the pages pick up the new data. A failed
 * fetch leaves the stored lists and the pages as they were.
 */
package com.lannotor.pillpopper.android;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lannotor.pillpopper.android.adapter.TabsPagerAdapter;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.model.GetMedFriends;

import com.lannotor.pillpopper.R;

public class CareCircleDialogActivity extends BaseActivity implements OnClickListener {
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private com.lannotor.pillpopper.android.util.DoseCastPreferences accountSettings;
	private ServerRequests careCircleService;
	private String tag = getClass().getSimpleName();
	private ImageView headerImage;
	private TextView titleView;
	ProgressDialog progressDialog;
	ProgressDialog loadingDialog = null;


	private void initViews() {
		accountSettings = new com.lannotor.pillpopper.android.util.DoseCastPreferences(getApplication());
		careCircleService = new ServerRequests(activity);
		tabLayout = findViewById(R.id.tabLayout);
		viewPager = findViewById(R.id.viewPager);
		// The tab count becomes the adapter's page count, so both tabs must be added before
		// setupTabPager runs.
		tabLayout.addTab(tabLayout.newTab().setText(R.string.careCircleFirstTab));
		tabLayout.addTab(tabLayout.newTab().setText(R.string.careCircleSecondTab));
		titleView = findViewById(R.id.titleText);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.careCircleTitle));
		setupTabPager();
		setupButton(R.id.backButton, 0,new OnClickListener() {
			@Override public void onClick(View v) {
				activity.finish();
			}
		});
		loadMedFriends();
	}

	private void setupTabPager() {
		TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(this,
				getSupportFragmentManager(), tabLayout.getTabCount());
		viewPager.setAdapter(tabsPagerAdapter);
		// Moves the tab indicator when the user swipes; the tab listener below does the reverse
		// for taps.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
		});
	}

	/**
	 * Invoke buddy API to fetch list of buddies
	 */
	public void loadMedFriends() {
		// Exceptions thrown while starting the request are only logged, and the tabs keep whatever
		// they already show.
		try {
			careCircleService.getMedFriends(activity, new ServerRequests.MedFriendsCallback() {
				@Override public void onSuccess(GetMedFriends getMedFriends) {
					accountSettings.setMedFriends(getMedFriends);
					// The tabs read the stored lists when their views are made, so they are made again.
					viewPager.setAdapter(new TabsPagerAdapter(activity, getSupportFragmentManager(), tabLayout.getTabCount()));
				}

				// A failed fetch changes nothing and shows no message.
				@Override public void onFailure() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Leaving through this handler also clears the stored med-friends lists.
		if (v.getId() == R.id.backButton) {
			finish();
			accountSettings.clearMedFriends();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.careCircleDialogActivity);
			initViews();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
