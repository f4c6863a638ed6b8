/*
 * Handles a change of the device time zone by asking whether dose times should be kept or moved.
 * applyPendingTimeZoneShift is called with another screen: when State reports a shift is needed,
 * it either applies a stored Keep or Move choice straight away or opens this screen. The screen
 * has two modes, chosen by the "action" extra: with "TimeZoneLock" each button only records the
 * choice and sets the check-time flag for the next apply, otherwise the buttons apply the shift at
 * once. Every exit, the back button included, finishes with RESULT_OK.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;

import java.util.TimeZone;

import com.lannotor.pillpopper.R;

public class NewTimeZoneConfirmationActivity extends BaseActivity
{
    /**
     * Empty by default, so the equals checks below work when the intent has no extras.
     */
    private String shiftAction = "";
    // Settings
    private DoseCastPreferences prefs;

    /**
     * Returns true whenever State says a shift is needed, whether the stored choice was applied,
     * the screen was opened, or nothing was done because the flag is set but the action is neither
     * "Keep" nor "Move"; false means no shift is pending.
     */
    public static boolean applyPendingTimeZoneShift(BaseActivity activity)
    {
        if (activity.getState().timeZoneShift_isNeeded())
        {
            // The check-time flag is set by this screen's TimeZoneLock buttons, so a choice made
            // there is applied here without showing the screen again.
            if (activity.getState().isShowCheckTime())
            {
                if(activity.getState().getTimeZoneShiftingAction().equals("Keep"))
                {
                    activity.getState().timeZoneShift_Keep();
                    activity.setResult(Activity.RESULT_OK, new Intent());
                }
                else if(activity.getState().getTimeZoneShiftingAction().equals("Move"))
                {
                    activity.getState().timeZoneShift_Shift();
                    activity.setResult(Activity.RESULT_OK, new Intent());
                }
            }
            else
            {
                // Started without the "action" extra, so the screen opens in the mode where its
                // buttons apply the shift immediately.
                activity.startActivity(new Intent(activity.getApplicationContext(),
                        NewTimeZoneConfirmationActivity.class));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.newTimeZoneConfirmation);
        this.prefs = new DoseCastPreferences(this.activity);

        TextView title = findViewById(R.id.headerTitle);
        title.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.timeZoneChangedTitle));

        ImageView logo = findViewById(R.id.headerLogo);
        logo.setVisibility(View.INVISIBLE);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.shiftAction = extras.getString("action");
        }

        super.setBackClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View view) { finishWithResult(); }
        });

        TimeZone tz = TimeZone.getDefault();

        TextView mainText = findViewById(R.id.timeZoneMessage);
        // In lock mode a fixed message replaces the layout text; otherwise that text is a format
        // string filled with the old zone name and hours, then the new zone's display name and
        // hours. Offsets come in seconds, so dividing by 3600 gives hours, e.g. 18000 becomes 5
        // and -28800 becomes -8.
        if(this.shiftAction.equals("TimeZoneLock")){
            mainText.setText(getString(R.string.timeZoneLockMessage));
        }else {
            mainText.setText(String.format(mainText.getText().toString(),
                    getState().timeZoneShift_oldZoneName(), getState().timeZoneShift_oldZoneOffset() / 3600, tz
                            .getDisplayName(), AppUtils.timezoneOffsetSeconds(tz) / 3600));
        }

        Button keepTimesButton = findViewById(R.id.keepTimesButton);
        keepTimesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In lock mode the choice is only stored, for applyPendingTimeZoneShift to apply
                // later; otherwise timeZoneShift_Keep runs now.
                if(shiftAction.equals("TimeZoneLock")){
                    getState().setShowCheckTime(true);
                    getState().setTimeZoneShiftingAction("Keep");
                }else
                getState().timeZoneShift_Keep();
                finishWithResult();
            }
        });

        Button moveTimesButton = findViewById(R.id.moveTimesButton);
        moveTimesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same split as the keep button, storing "Move" or calling timeZoneShift_Shift
                // right away.
                if (shiftAction.equals("TimeZoneLock")) {
                    getState().setShowCheckTime(true);
                    getState().setTimeZoneShiftingAction("Move");

                }
                else
                    activity.getState().timeZoneShift_Shift();
                finishWithResult();
            }
        });
    }
    /**
     * Also used by the back button, so leaving without choosing still returns RESULT_OK with an
     * empty intent and leaves the pending shift as it was.
     */
    private void finishWithResult()
    {
        Intent resultIntent = new Intent();
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }

}
