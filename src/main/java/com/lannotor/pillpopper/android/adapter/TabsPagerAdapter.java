/*
 * Supplies the fragments for a tab pager: position 0 is a MedFriendsFragment and position 1 is a
 * CareCircleFragment. The page count comes from the constructor, so any position above 1 gets
 * another MedFriendsFragment.
 */
package com.lannotor.pillpopper.android.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lannotor.pillpopper.android.fragments.CareCircleFragment;
import com.lannotor.pillpopper.android.fragments.MedFriendsFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {


    private Context context;
    private int tabCount;

    public TabsPagerAdapter(Context context,FragmentManager fm, int totalTabs) {
        super(fm);
        this.context = context;
        this.tabCount = totalTabs;

    }

    @Override
    public Fragment getItem(int position) {

      // Each call builds a new fragment. FragmentPagerAdapter calls this only when the page's
      // fragment is not already held by the fragment manager.
      switch (position){
          case 0:
              return  new MedFriendsFragment();
          case 1:
              return  new CareCircleFragment();
          default:
              return  new MedFriendsFragment();

      }
    }

    @Override
    public int getCount() {
        // Returns totalTabs unchanged. For example, 3 gives a third page that is another
        // MedFriendsFragment.
        return tabCount;
    }
}
