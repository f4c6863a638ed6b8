/*
 * Decides when to ask the user to rate the app and records the answer in private shared
 * preferences. maybeShowReview is the entry point: the first call only schedules a prompt a week
 * ahead. Later calls show the rating dialog once that time has passed, and each showing pushes the
 * next ask back another week. The dialog's buttons either stop all further prompts or set another
 * week's wait, and the rate button also opens the store listing for the app's display mode.
 */
package com.lannotor.pillpopper.android.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;

import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.model.PillpopperTime;

import com.lannotor.pillpopper.R;

public class ReviewPrompt {

    public final static String PREFS_NAME   = "com.lannotor.dosecast.ReviewState";
    public final static String KEY_DONT_ASK_AGAIN = "dontAskAgain";
    public final static String KEY_ASK_AFTER      = "askAfter";
    /**
     * Seconds in seven days: 7 × 24 × 3600 = 604800.
     */
    private final static long ASK_DELAY_SECONDS   = 604800L; // one week

    private static void markDontAskAgain( SharedPreferences prefs ) {
        AppLog.log( "review: won't ask again" );
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean( KEY_DONT_ASK_AGAIN, true );
        // commit writes synchronously, so the flag is stored by the time this returns.
        prefsEditor.commit();
    }

    private static void scheduleAskLater( SharedPreferences prefs ) {
        PillpopperTime laterTime = new PillpopperTime( PillpopperTime.now(), ASK_DELAY_SECONDS );
        AppLog.log( "review: will ask after %s", PillpopperTime.getDebugString( laterTime ) );
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Stored as GMT seconds, the same unit maybeShowReview uses when comparing against the
        // current time.
        prefsEditor.putLong( KEY_ASK_AFTER, laterTime.getGmtSeconds() );
        prefsEditor.commit();
    }
	/**
	 * Shows the four-button rating dialog only for a live activity. Any exception while building
	 * or showing it is printed and the prompt is dropped, but the ask already rescheduled by the
	 * caller still stands.
	 */
	private static void showReviewDialog(final BaseActivity activity, final SharedPreferences prefs) {
		// only show the dialog while the activity is still alive
        if ( activity != null && !activity.isFinishing() ) {
            try {
                final Dialog dialog = new Dialog( activity, android.R.style.Theme_Translucent_NoTitleBar );
                dialog.setContentView(R.layout.review_dialog);
                dialog.findViewById(R.id.review_rate_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rating ends all future prompts before leaving for the store.
                        markDontAskAgain(prefs);
                        dialog.cancel();
                        openStoreListing(activity);
                    }
                });
                dialog.findViewById(R.id.review_feedback_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Feedback only pushes the next prompt back a week, then calls
                        // AppUtils.emailAccountId.
                        scheduleAskLater(prefs);
                        dialog.cancel();
                        AppUtils.emailAccountId(activity);
                    }
                });
                dialog.findViewById(R.id.review_never_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        markDontAskAgain(prefs);
                        dialog.cancel();
                    }
                });
                dialog.findViewById(R.id.review_later_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scheduleAskLater(prefs);
                        dialog.cancel();
                    }
                });
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
	
	public static void openStoreListing( BaseActivity activity ) {
        // Only the Amazon and Google display modes open a listing; any other mode does nothing.
        switch (activity.getAppContext().getDisplayMode()) {
            case Amazon:
                AppUtils.openUrl(activity, "http://www.amazon.com/gp/mas/dl/android?p=" + activity.getPackageName() );
                break;
            case Google:
                // Tries the store app's market scheme first and falls back to the web page if
                // openUrl throws ActivityNotFoundException.
                try {
                    AppUtils.openUrl(activity, "market://details?id=" + activity.getPackageName() );
                } catch (ActivityNotFoundException ex) {
                    AppUtils.openUrl(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName() );
                }
                break;
            default:
                break;
        }
    }
	
	public static boolean maybeShowReview(BaseActivity activity) {

        if ( activity.getAppContext().isReviewPromptDisabled() )
            return false;

		SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// have user opted to not rate the application?
        if ( prefs.getBoolean(KEY_DONT_ASK_AGAIN, false)) {
            return false;
        }

		// first time through? schedule for a week later
        Long askAfter = prefs.getLong(KEY_ASK_AFTER, 0L);
        if (askAfter == 0L) {
            scheduleAskLater(prefs);
            return false;
        }
		
		// configured wait period not met yet?
        if (askAfter > PillpopperTime.now().getGmtSeconds()) {
            return false;
        }
		
		// it's time. schedule the next ask, then show dialog
		scheduleAskLater(prefs);
		showReviewDialog(activity, prefs);

        return true;
	}
}
