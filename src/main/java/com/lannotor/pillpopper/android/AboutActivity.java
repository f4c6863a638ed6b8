/*
 * Builds the about screen once, on creation: it wires the back button, then fills two lines from
 * the installed package and the app state. It hides each line whose value can't be had, so no
 * empty label is left on screen.
 */
package com.lannotor.pillpopper.android;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.util.AppUtils;

/**
 * Shows the app's name, its version and the account id, for support requests.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        setupBackButton(R.id.about_back);

        TextView versionView = findViewById(R.id.about_version);
        try {
            // The version comes from the installed package's versionName. If the package lookup
            // fails, the line is hidden instead of showing a blank version.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionView.setText(getString(R.string.about_version_format, version));
        } catch (PackageManager.NameNotFoundException e) {
            versionView.setVisibility(View.GONE);
        }

        // An account that has not registered yet has no id to show.
        TextView accountView = findViewById(R.id.about_account_id);
        String accountId = getState().getAccountId();
        // Both a null id and an empty id count as unregistered.
        if (accountId == null || accountId.isEmpty())
            accountView.setVisibility(View.GONE);
        else
            accountView.setText(getString(R.string.about_account_id_format, AppUtils.formatGuid(accountId)));
    }
}
