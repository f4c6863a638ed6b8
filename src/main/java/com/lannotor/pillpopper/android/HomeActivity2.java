/*
 * Shows the home screen, with a list-mode action bar dropdown offering the five HomeSection
 * entries. Picking an entry records that section in the shared state, so the next onCreate selects
 * it again. onCreate first tries to choose the section from notification extras on the launch
 * intent, and only falls back to the saved section if that fails; onNewIntent applies the same
 * mapping to later intents. An automatic sync timer is started in onResume and handed back to the
 * state to stop in onPause.
 */
package com.lannotor.pillpopper.android;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lannotor.pillpopper.android.util.AppLog;

import java.util.Timer;

import com.lannotor.pillpopper.R;

@TargetApi(11)
public class HomeActivity2 extends BaseActivity  {

	/**
	 * Assigned in onCreate; handleNotificationIntent dereferences it, so that method must only run
	 * after onCreate has set it.
	 */
	private ActionBar		actionBar;
	/**
	 * Holds the handle returned by startAutomaticSync in onResume, so that onPause can stop that
	 * same sync; it stays null until the first resume.
	 */
	Timer syncTimer;
	
	/**
	 * Each position equals the constant's ordinal, and the code relies on that: the listener maps
	 * a dropdown index with values()[index], and getPosition maps back (HISTORY is position 2 and
	 * values()[2]).
	 */
	public enum HomeSection {
		SCHEDULE		(0, "Schedule"),
		MEDICATIONS		(1, "Medications"),
		HISTORY			(2, "History"),
		CONTACT			(3, "Contact"),
		MORE			(4, "More");

		
		private int _position;
		private String _name;
		private HomeSection(int position, String name) {
			_position = position;
			_name = name;
		}

		public int getPosition() {
			return _position;
		}

		/**
		 * ArrayAdapter shows each item's toString in the dropdown, so this display name is the
		 * text the user sees.
		 */
		@Override
		public String toString() {
			return _name;
		}
	}

	/**
	 * Returns true only when the extra names one of the two known notification types and the
	 * dropdown has been moved. A missing or unrecognised type returns false and leaves the
	 * selection unchanged.
	 */
	private boolean handleNotificationIntent(Intent intent) {
		String notificationType = intent.getStringExtra("com.lannotor.pillpopper.NOTIFICATION_BAR_TYPE");
		if (notificationType == null) {
			return false;
		}

		if ("com.lannotor.pillpopper.MANAGED_DRUG_TAPPED".equals(notificationType)) {
			actionBar.setSelectedNavigationItem(HomeSection.MEDICATIONS.getPosition());
			return true;
		} else if ("com.lannotor.pillpopper.OVERDUE_DRUG_TAPPED".equals(notificationType)) {
			actionBar.setSelectedNavigationItem(HomeSection.SCHEDULE.getPosition());
			return true;
		}

		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.home_activity);
		
		actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setDisplayShowTitleEnabled(false); // Hides the title
		
		ArrayAdapter<HomeSection> adapter = new ArrayAdapter<HomeSection>(
                this, android.R.layout.simple_spinner_dropdown_item, HomeSection.values()) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
		        return super.getDropDownView(position, convertView, parent);
			}
		};
		 
        ActionBar.OnNavigationListener dropdownClickListener = new ActionBar.OnNavigationListener() {
        	
        	private void ignoreActivity(BaseActivity activity) {
        		// Intentionally empty.
        	}
        	
        	private void showFragment(ContentFragment fragment) {
    			FragmentTransaction transaction = getFragmentManager().beginTransaction();
    			transaction.replace(R.id.fragment_container, fragment);
    			transaction.commit();
        	}
        	
  		  @Override
  		  public boolean onNavigationItemSelected(int itemPosition, long itemId) {
  		    // The index is safe because the adapter was built from this same values() array, in
  		    // the same order.
  		    HomeSection selection = HomeSection.values()[itemPosition];
  		    switch(selection) {
  		      case MEDICATIONS: 
  		    	ignoreActivity(new DrugListFragment()); 
  		        break;
  		      case CONTACT: 
  		    	ignoreActivity(new PhoneCallActivity()); 
  		        break;
  		      case HISTORY: 
  		    	ignoreActivity(new EditHistoryFragment()); 
  			    break;
  		      case MORE: 
  		    	ignoreActivity(new HelpSettingsActivity()); 
  			    break;
  		      case SCHEDULE: 
  		    	ignoreActivity(new ScheduleFragment()); 
  			    break;
  		      default:
  		    	AppLog.error("What the ... invalid enum string!?");
  		    	break;
  		    }
  		    // Persisting the selection lets a later onCreate restore it through
  		    // getSelectedHomeFragment.
  		    thisActivity.getState().setSelectedHomeFragment(selection);
  			return true;
  		  }
        }; 
        
        actionBar.setListNavigationCallbacks(adapter, dropdownClickListener);
        
		// Setting the selected item fires the navigation listener, which in turn stores that
		// section in the state.
		if (!handleNotificationIntent(getIntent())) {
			actionBar.setSelectedNavigationItem(getState().getSelectedHomeFragment().getPosition());
		}
	}
	
	@Override
	public void onPause() {
		// The null check covers a pause that arrives before any resume has created a timer.
		if (this.syncTimer != null) {
			getState().stopAutomaticSync(this.syncTimer);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		syncTimer = getState().startAutomaticSync(appContext, thisActivity);
	}
	// Only request code -1 is allowed here; anything else is an error.
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (requestCode != -1) {
			throw new Error(getString(R.string.error_start_for_result));
		}
		super.startActivityForResult(intent, requestCode);
	}
	
	// In case someone goes against method above
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Always throws, so any result delivered here, whatever its request code, is treated as an
		// error.
		throw new Error(getString(R.string.error_activity_result));	
	}
	
	// When notification button is tapped on this activity itself,
	// changes should occur here
	@Override
	public void onNewIntent(Intent intent) {
		// Only the two known notification types move the dropdown; any other intent is ignored.
		handleNotificationIntent(intent);
	}
}
