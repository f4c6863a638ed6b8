/*
 * A confirm-dialog listener built from an activity and a server requests handle. The logout runs
 * only when the dialog calls onConfirmed, so declining runs nothing from this class. Only the
 * stored activity is passed to the logout helper.
 */
package com.lannotor.pillpopper.android.view;

import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.AppUtils;

/**
 * Behaves like SignOutConfirmListener: confirming runs AppUtils.logoutToLanding for the stored
 * activity.
 */
class SecondSignOutConfirmListener implements DialogHelper.ConfirmedListener {

    final ServerRequests    serverRequests;
    final BaseActivity      activity;

    @Override
    public void onConfirmed() {
        AppUtils.logoutToLanding(activity);
    }
    /**
     * Both references are kept as given; onConfirmed reads the activity when the user confirms.
     */
    SecondSignOutConfirmListener(final ServerRequests serverRequests, final BaseActivity activity) {
        super();
        this.serverRequests = serverRequests;
        this.activity = activity;
    }
}
