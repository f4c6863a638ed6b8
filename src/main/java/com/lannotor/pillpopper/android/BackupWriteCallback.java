/*
 * Finishes a confirmed restore once server registration answers. On success it swaps the backup
 * State into intentExtras but keeps the current account id. On failure it only resumes update
 * notifications on the State that was live before.
 */
package com.lannotor.pillpopper.android;

import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.ServerRequests;
import com.lannotor.pillpopper.model.State;

import com.lannotor.pillpopper.R;

class BackupWriteCallback implements ServerRequests.RegistrationCallback {
    final BackupDialogListener dialogListener;
    final State oldState;

    BackupWriteCallback(final BackupDialogListener dialogListener, final State oldState) {
        this.dialogListener = dialogListener;
        this.oldState = oldState;
    }

    @Override
    public void onSuccess(String message) {
        // Abandon the various states and read in from the backup to let the app run from the
        // restored data.
        String sOrigAcctId = dialogListener.clickListener.settingsActivity.intentExtras.getState().getAccountId();
        dialogListener.clickListener.settingsActivity.intentExtras.getState();
        // Updates on the backup State stay deferred while it is installed and its account id is
        // changed, then resume once both steps are done.
        dialogListener.backupState.getStateNotifier().deferUpdates();
        dialogListener.clickListener.settingsActivity.intentExtras.restoreState(dialogListener.backupState);
        dialogListener.clickListener.settingsActivity.intentExtras.getState().setAccountId(sOrigAcctId, dialogListener.clickListener.settingsActivity.intentExtras);
        dialogListener.backupState.getStateNotifier().resumeUpdates();
        DialogHelper.showMessageById(dialogListener.clickListener.settingsActivity.activity, R.string.restore_complete);
    }

    @Override
    public void onFailure() {
        // Only the failure path resumes the old State's notifier, undoing the defer made in
        // BackupDialogListener.
        oldState.getStateNotifier().resumeUpdates();
    }
}
