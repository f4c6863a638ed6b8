/*
 * Shows a cloud backup code passed in through the launching intent, plus a share button that sends
 * it as plain text through the system chooser. launch() stores the code under an extra key and
 * starts this screen for a result. The back button returns RESULT_CANCELED. If the code cannot be
 * read back from the extras, the screen finishes at once without showing it.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.android.util.IntentExtras;
import com.lannotor.pillpopper.model.CloudBackupCode;

import com.lannotor.pillpopper.R;

public class CloudBackupGenerateKeyActivity extends BaseActivity {
	private static final String EXTRA_RENDEZVOUS_CODE = "KEY_RENDEZVOUS_CODE";
	private CloudBackupCode backupCode;

	/**
	 * If the extras cannot be written, the screen is not started and the caller gets no result.
	 */
	public static void launch(BaseActivity activity, int requestCode, CloudBackupCode code) {
		Intent intent = new Intent(activity.getApplicationContext(), CloudBackupGenerateKeyActivity.class);
		try {
			activity.intentExtras.fromIntent(activity, intent).put(EXTRA_RENDEZVOUS_CODE, code);
			activity.startActivityForResult(intent, requestCode);
		} catch (IntentExtras.ExtrasException ee) {
			// not able to set extras
		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudBackupGenerateKeyActivity);
		TextView TitleView = findViewById(R.id.titleText);
		TitleView.setVisibility(View.VISIBLE);
		TitleView.setText(getString(R.string.backupCodeTitle));
		setupButton(R.id.backButton, 0, new View.OnClickListener() {
			@Override public void onClick(View v) {
				// An empty result intent with RESULT_CANCELED makes the caller treat a back press
				// as a cancel.
				Intent data = new Intent();
				activity.setResult(RESULT_CANCELED, data);
				activity.finish();
			}
		});
		Button btnShare = findViewById(R.id.shareButton);
		btnShare.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT,
						"Save this " + backupCode.getCode() + "(Backup Code) to restore data from cloud.");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.backupCodeShareSubject));
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, getString(R.string.backupCodeShareChooserTitle)));
			}
		});
		try {
			// The code is read after the share listener is set but before any click can run. On
			// failure the screen finishes and returns before the code view is filled.
			backupCode = intentExtras.fromIntent(this, getIntent()).get(EXTRA_RENDEZVOUS_CODE, CloudBackupCode.class);
		} catch (IntentExtras.ExtrasException ee) {
			finish();
			return;
		}

		TextView codeView = findViewById(R.id.backupCodeText);
		// The code is displayed after formatting by AppUtils.spaceEveryFourChars, while the share
		// text uses the raw code.
		codeView.setText(AppUtils.spaceEveryFourChars(backupCode.getCode()));
	}
}
