/*
 * Shows a three-page swipeable introduction with a row of indicator dots, then records that
 * onboarding is finished and opens the next screen. onCreate loads the preferences and calls
 * initViews, which must fill pageLayouts before updateDots and the adapter read it; the adapter
 * inflates one layout per position. Every page change, whether from a swipe or the next button,
 * goes through the listener and rebuilds the dots. Skip, or next on the last page, runs
 * finishOnboarding, which picks the dashboard or the landing screen from the login state and
 * forwards any family-sync or group-join extras from the launching intent.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lannotor.pillpopper.R;

import com.lannotor.pillpopper.android.util.DoseCastPreferences;

public class OnboardingActivity extends BaseActivity {

    private ViewPager pager;
    private PageAdapter pagerAdapter;
    private LinearLayout dotsContainer;
    /**
     * One dot per page, recreated on each updateDots call.
     */
    private ImageView[] dots;
    /**
     * Layout ids of the pages in display order; its length sets both the page count and the dot
     * count.
     */
    private int[] pageLayouts;
    private Button skipButton;
    private ImageView nextButton;

    private DoseCastPreferences session;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Called with the index of the newly shown page.
        @Override
        public void onPageSelected(int i) {
            // Swipes and setCurrentItem calls both arrive here, so the dots follow the pager
            // either way.
            updateDots(i);
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Rebuilds every dot from scratch instead of toggling the old and new one. current must lie in
     * 0..pageLayouts.length-1 or the final index throws; for example, with three pages and current
     * 2, three unselected dots are added, then the third is switched to the selected drawable.
     */
    private void updateDots(int current) {
        dots = new ImageView[pageLayouts.length];
        dotsContainer.removeAllViews();
        for (int i = 0; i < pageLayouts.length; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.onboard_unselected));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Margins here are raw pixels, so the 8-pixel gap is not scaled by screen density.
            params.setMargins(8, 0, 8, 0);
            dotsContainer.addView(dots[i], params);
        }
        dots[current].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.onboard_selected));
    }

    private void initViews() {
        pager = findViewById(R.id.onboarding_pager);
        dotsContainer = findViewById(R.id.onboarding_dots);
        skipButton = findViewById(R.id.onboarding_skip);
        nextButton = findViewById(R.id.onboarding_next);

        pageLayouts = new int[]{
                R.layout.onboarding_page_one,
                R.layout.onboarding_page_two,
                R.layout.onboarding_page_three
        };

        // Drawn for page 0 up front because the listener only fires on later page selections.
        updateDots(0);

        pagerAdapter = new PageAdapter();
        pager.setAdapter(pagerAdapter);
        // Registers the page change listener on the pager.
        pager.addOnPageChangeListener(pageChangeListener);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishOnboarding();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index of the page after the current one; on the last page (index 2 of 3) this
                // gives 3, which fails the bound check and finishes onboarding instead.
                int next = nextPageIndex(1);
                if (next < pageLayouts.length) {
                    pager.setCurrentItem(next);
                }
                else {
                    finishOnboarding();
                }
            }
        });
    }

    public void finishOnboarding() {
        // Stored first so the status check below reads it as true, assuming the preferences return
        // the value just written; the branch then turns on whether a user is logged in.
        session.setOnboardingStatus(true);
        Intent intent = null;
        if (session.getOnboardingStatus() && session.getUserLoggedIn()) {
            intent = new Intent(OnboardingActivity.this, DashboardActivity.class);
            intent.putExtra("FromSplash", true);
            intent.putExtra("redirectToReminders", true);
        } else {
            intent = new Intent(OnboardingActivity.this, LandingActivity.class);
            intent.putExtra("FromSplash", true);
        }
        // Family sync takes precedence, so at most one of the two sets of extras is forwarded.
        if (getIntent().getBooleanExtra("IS_FAMILY_SYNC_REQUIRED", false)) {
            intent.putExtra("IS_FAMILY_SYNC_REQUIRED", true);
            intent.putExtra("FAMILY_SYNC_SKU", getIntent().getStringExtra("FAMILY_SYNC_SKU"));
        } else if (getIntent().getBooleanExtra("IS_GROUP_JOIN_REQUIRED", false)) {
            intent.putExtra("IS_GROUP_JOIN_REQUIRED", true);
            intent.putExtra("GROUP_NAME", getIntent().getStringExtra("GROUP_NAME"));
            intent.putExtra("GROUP_PASSWORD", getIntent().getStringExtra("GROUP_PASSWORD"));
            intent.putExtra("NICKNAME", getIntent().getStringExtra("NICKNAME"));
        }
        startActivity(intent);
        // Removes onboarding from the back stack so back does not return to it.
        finish();
    }

    public class PageAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching, then added by hand; the view itself is returned as the
            // page key.
            View view = inflater.inflate(pageLayouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return pageLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Keys are the page views themselves, so identity comparison is enough.
            return view == o;
        }

        // Removes the page view from the container.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        session = new DoseCastPreferences(this);
        initViews();
    }

    private int nextPageIndex(int offset){
        return pager.getCurrentItem() + offset;
    }
}
