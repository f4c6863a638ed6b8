/*
 * Handles a tap on the settings screen's restore row. It reads the saved backup and either reports
 * that none exists or asks the user to confirm restoring it. The confirmation goes to
 * BackupDialogListener, which in turn starts BackupWriteCallback.
 */
package com.lannotor.pillpopper.android;

import android.view.View;

import com.lannotor.pillpopper.android.util.FileStorage;
import com.lannotor.pillpopper.android.util.FileStorage.StorageLocation;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.State;

import com.lannotor.pillpopper.R;

class BackupClickListener implements View.OnClickListener {
    /**
     * Owning screen. Its outPatientMode flag, intentExtras and activity are read on each click and
     * passed down the restore chain.
     */
    final SettingsActivity settingsActivity;

    BackupClickListener(final SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        // Out-patient mode disables restore, the same as most other settings rows.
        if (settingsActivity.outPatientMode) {
            return;
        }
        final State existingBackupState = State.readBackup(settingsActivity.intentExtras);
        if (existingBackupState == null) {
            // Tell user that there is no backup
            try {
                // The message names the external durable storage directory. If resolving that path
                // throws, the shorter message without a path is shown.
                DialogHelper.showMessageWithSuffix(settingsActivity.activity, R.string.no_backup_found_at,
                        FileStorage.getStorageDirectory(settingsActivity.activity,
                                StorageLocation.External_Durable).getAbsolutePath());
            } catch (Exception e) {
                DialogHelper.showMessageById(settingsActivity.activity, R.string.no_backup_found);
            }
        } else {
            // Confirm overwrite
            String message = String.format(settingsActivity.getString(R.string.restore_confirm),
                        PillpopperTime.getLocalizedAdaptiveString(
                            existingBackupState.getWriteTime(), R.string.backup_time_format, settingsActivity.activity));
            // The backup already read here goes to the listener, so a confirmed restore applies
            // this State instead of reading the file again.
            DialogHelper.showQuestion(settingsActivity.activity, message, new BackupDialogListener(this, existingBackupState));
        }
    }

}
