/*
 * Displays a rendezvous code that launch passes in as extras: the code, an optional expiry in GMT
 * seconds, and a source string. onCreate reads them back to choose the backup or sync title and
 * instructions. It then shows the code in groups of four, formats the expiry or hides its row, and
 * wires a share button that sends the unspaced code through a chooser. Start the screen through
 * launch, because onCreate reads only the extras that launch writes.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.RendezvousCode;

import java.text.DateFormat;

/**
 * Shows a rendezvous code from the server: "Sync" codes link another device to this account,
 * "Backup" codes restore the account on a new device. The user reads or shares the code; the
 * screen only finishes.
 */
public class RendezvousAddActivity extends BaseActivity {
    private static final String CODE_KEY = "KEY_RENDEZVOUS_CODE";
    private static final String EXPIRES_KEY = "KEY_RENDEZVOUS_EXPIRES";
    private static final String SOURCE_KEY = "KEY_RENDEZVOUS_SOURCE";
    /**
     * Only this exact string selects the backup texts; any other source, including a missing one,
     * gets the sync texts.
     */
    private static final String BACKUP_SOURCE = "Backup";

    /**
     * source is what the code is for: "Sync" or "Backup".
     */
    public static void launch(BaseActivity activity, int requestCode, RendezvousCode code, String source) {
        Intent intent = new Intent(activity, RendezvousAddActivity.class);
        intent.putExtra(CODE_KEY, code.getCode());
        // The expiry extra is written only when an expiration exists, so onCreate can test
        // hasExtra instead of relying on a sentinel value.
        if (code.getExpiration() != null)
            intent.putExtra(EXPIRES_KEY, code.getExpiration().getGmtSeconds());
        intent.putExtra(SOURCE_KEY, source);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rendezvous_add);
        setupBackButton(R.id.rendezvous_add_back);

        // Final because the share listener captures it; this unspaced value is what gets shared.
        final String code = getIntent().getStringExtra(CODE_KEY);
        boolean backup = BACKUP_SOURCE.equals(getIntent().getStringExtra(SOURCE_KEY));
        ((TextView) findViewById(R.id.rendezvous_add_title)).setText(
                backup ? R.string.rendezvous_add_backup_title : R.string.rendezvous_add_sync_title);
        ((TextView) findViewById(R.id.rendezvous_add_instructions)).setText(
                backup ? R.string.rendezvous_add_backup_instructions : R.string.rendezvous_add_sync_instructions);
        // Spacing is for reading only; the shared text is the code as given.
        ((TextView) findViewById(R.id.rendezvous_add_code)).setText(AppUtils.spaceEveryFourChars(code));

        TextView expiresView = findViewById(R.id.rendezvous_add_expires);
        if (getIntent().hasExtra(EXPIRES_KEY)) {
            // The 0 default is never used, since the extra is read only after hasExtra has
            // confirmed it is present.
            PillpopperTime expires = new PillpopperTime(getIntent().getLongExtra(EXPIRES_KEY, 0));
            // Formatted in the device's locale with a medium date and a short time.
            expiresView.setText(getString(R.string.rendezvous_add_expires_format,
                    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(expires.getDate())));
        } else {
            expiresView.setVisibility(View.GONE);
        }

        findViewById(R.id.rendezvous_add_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plain-text send intent carries the code as its text and a localized subject;
                // the chooser lets the user pick the app.
                Intent send = new Intent(Intent.ACTION_SEND);
                send.putExtra(Intent.EXTRA_TEXT, code);
                send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.rendezvous_add_share_subject));
                send.setType("text/plain");
                startActivity(Intent.createChooser(send, getString(R.string.rendezvous_add_share)));
            }
        });
    }
}
