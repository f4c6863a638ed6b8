/*
 * Runs when the user confirms a restore. It pauses update notifications on the current State and
 * registers the user with the server. BackupWriteCallback finishes the restore and gets the old
 * State so it can resume those updates if registration fails.
 */
package com.lannotor.pillpopper.android;

import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.model.State;

class BackupDialogListener implements DialogHelper.ConfirmedListener {
    final State backupState;
    final BackupClickListener clickListener;
    BackupDialogListener(final BackupClickListener clickListener, final State existingBackupState) {
        this.clickListener = clickListener;
        this.backupState = existingBackupState;
    }

    @Override
    public void onConfirmed() {
        // Defer state updates until the restore has completed
        final State oldState = clickListener.settingsActivity.activity.getState();
        oldState.getStateNotifier().deferUpdates();

        final ServerRequests preRegister = new ServerRequests(clickListener.settingsActivity.activity);
        preRegister.registerUser(clickListener.settingsActivity.activity, true,
                new BackupWriteCallback(this, oldState));
    }
}
