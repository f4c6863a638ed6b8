/*
 * A confirm-dialog listener holding an activity and a server requests handle. The logout happens
 * only when the dialog reports confirmation; if the dialog is dismissed without confirming,
 * nothing in this class runs.
 */
package com.lannotor.pillpopper.android.view;

import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.AppUtils;

/**
 * Dialog listener: confirming runs AppUtils.logoutToLanding for the stored activity.
 */
class SignOutConfirmListener implements DialogHelper.ConfirmedListener {

    final ServerRequests    serverRequests;
    final BaseActivity      activity;

    @Override
    public void onConfirmed() {
        AppUtils.logoutToLanding(activity);
    }
    /**
     * The activity stored here is the one later passed to AppUtils.logoutToLanding, so it must
     * still be valid when the user confirms.
     */
    SignOutConfirmListener(
            final ServerRequests serverRequests,
            final BaseActivity activity) {
        super();
        this.serverRequests = serverRequests;
        this.activity = activity;
    }
}
