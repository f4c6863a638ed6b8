/*
 * A reusable screen that edits a single on/off setting. start() packs a title, label, initial
 * state and help text into the launch intent, and onCreate shows them next to a toggle. Done
 * returns the toggle's state as a RESULT_OK extra, which callers read back with getReturnValue in
 * their onActivityResult. Back closes the screen without a result.
 */
package com.lannotor.pillpopper.android;

import com.lannotor.pillpopper.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

public class ToggleSelectorActivity extends BaseActivity {
    /**
     * The keys are private, so callers go through start() and getReturnValue() and never handle
     * the extra names directly.
     */
    private static final String TITLE_KEY = "KEY_TITLE";
    private static final String LABEL_KEY = "KEY_LABEL";
    private static final String INITIAL_SELECTION_KEY = "KEY_INITIAL_SELECTION";
    private static final String HELP_TEXT_KEY = "KEY_HELP_TEXT";
    private static final String RETURN_VALUE_KEY = "KEY_RETURN_VALUE";

    public static void start(ActivityHost host, String title, String label, boolean initialValue,
                             int helpTextId, int requestCode) {
        Intent intent = new Intent(host.getContext(), ToggleSelectorActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(LABEL_KEY, label);
        intent.putExtra(INITIAL_SELECTION_KEY, initialValue);
        // The help text is resolved from its resource id using the host's resources, so the extra
        // carries the final text rather than an id.
        intent.putExtra(HELP_TEXT_KEY, host.getResources().getString(helpTextId));
        host.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toggle_selector);

        TextView titleView = findViewById(R.id.txt_toolbar_title);
        titleView.setVisibility(View.VISIBLE);
        TextView dueDateView = findViewById(R.id.txt_due_date);
        titleView.setText(getIntent().getStringExtra(TITLE_KEY));
        ((TextView) findViewById(R.id.txt_label)).setText(getIntent().getStringExtra(LABEL_KEY));
        ((TextView) findViewById(R.id.txt_help)).setText(getIntent().getStringExtra(HELP_TEXT_KEY));

        final ToggleButton toggle = findViewById(R.id.toggle_selection);
        // When the extra is absent the toggle starts unchecked.
        toggle.setChecked(getIntent().getBooleanExtra(INITIAL_SELECTION_KEY, false));
        ImageButton btnDone = findViewById(R.id.btn_done);
        btnDone.setVisibility(View.VISIBLE);
        btnDone.setColorFilter(getColor(R.color.done_button_tint));
        setupButton(0, R.id.btn_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // The final toggle is read at click time, so the result is whatever state the user
                // left it in, not the initial value.
                returnIntent.putExtra(RETURN_VALUE_KEY, toggle.isChecked());
                currentActivity.setResult(RESULT_OK, returnIntent);
                currentActivity.finish();
            }
        });
        setupButton(R.id.img_back, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentActivity.finish();
            }
        });
    }

    /**
     * Returns false when the extra is missing; data must be non-null, or the call throws a
     * NullPointerException.
     */
    public static boolean getReturnValue(Intent data) {
        return data.getBooleanExtra(RETURN_VALUE_KEY, false);
    }
}
