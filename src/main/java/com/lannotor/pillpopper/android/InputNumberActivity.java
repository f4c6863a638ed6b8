/*
 * Collects one number for a caller. launch packs the title, label, starting value, digit layout,
 * display format and help text into the intent and starts the screen for a result. onCreate sets
 * up a NumberInputView from those extras, keeps the field number in step with every change and
 * mirrors it in a formatted label. Done returns number under RETURN_VALUE_KEY with RESULT_OK, and
 * getResultNumber reads it back. The same key holds number in the saved state, so a recreated
 * screen resumes the edited value rather than the initial one.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.view.NumberInputView;

/**
 * Generic screen for entering a number digit by digit. Callers launch it and read the number with
 * getResultNumber.
 */
public class InputNumberActivity extends BaseActivity {
    private static final String TITLE_KEY = "KEY_TITLE";
    private static final String LABEL_KEY = "KEY_LABEL";
    private static final String INITIAL_VALUE_KEY = "KEY_INITIAL_VALUE";
    private static final String WHOLE_DIGITS_KEY = "KEY_WHOLE_DIGITS";
    private static final String FRAC_DIGITS_KEY = "KEY_FRAC_DIGITS";
    private static final String FORMAT_KEY = "KEY_FORMAT";
    private static final String HELP_TEXT_KEY = "KEY_HELP_TEXT";
    private static final String RETURN_VALUE_KEY = "KEY_RETURN_VALUE";

    /**
     * The value being edited and the only state the screen keeps; the digit listener writes it,
     * and done and onSaveInstanceState read it.
     */
    private double number;

    /**
     * The input has wholeDigits digits before the point and fracDigits after it; the value is
     * shown beside the label through format (a String.format pattern taking one double).
     */
    public static void launch(ActivityHost host, String title, String label, double initialValue,
                              int wholeDigits, int fracDigits, String format, int helpTextId,
                              int requestCode) {
        Intent intent = new Intent(host.getContext(), InputNumberActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(LABEL_KEY, label);
        intent.putExtra(INITIAL_VALUE_KEY, initialValue);
        intent.putExtra(WHOLE_DIGITS_KEY, wholeDigits);
        intent.putExtra(FRAC_DIGITS_KEY, fracDigits);
        intent.putExtra(FORMAT_KEY, format);
        // The help text is resolved to a string here, so the screen itself only reads text extras.
        intent.putExtra(HELP_TEXT_KEY, host.getResources().getString(helpTextId));
        host.startActivityForResult(intent, requestCode);
    }

    /**
     * The entered number. Call it only with data from a RESULT_OK reply.
     */
    public static double getResultNumber(Intent data) {
        // Falls back to 0 when the extra is absent.
        return data.getDoubleExtra(RETURN_VALUE_KEY, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_number);

        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.input_number_title)).setText(intent.getStringExtra(TITLE_KEY));
        ((TextView) findViewById(R.id.input_number_label)).setText(intent.getStringExtra(LABEL_KEY));
        ((TextView) findViewById(R.id.input_number_help)).setText(intent.getStringExtra(HELP_TEXT_KEY));

        final TextView valueView = findViewById(R.id.input_number_value);
        final String format = intent.getStringExtra(FORMAT_KEY);
        // Saved state wins over the launch value; for example, if the screen is launched with 2.0
        // and edited to 3.5 before a rotation, it comes back at 3.5.
        number = savedInstanceState != null ? savedInstanceState.getDouble(RETURN_VALUE_KEY)
                : intent.getDoubleExtra(INITIAL_VALUE_KEY, 0);
        // With format "%.1f" and number 3.5, the label reads "3.5"; the listener below redoes this
        // on every change.
        valueView.setText(String.format(format, number));

        NumberInputView digits = findViewById(R.id.input_number_digits);
        // Missing extras default to three whole digits and no fraction digits.
        digits.setDigitCount(intent.getIntExtra(WHOLE_DIGITS_KEY, 3), intent.getIntExtra(FRAC_DIGITS_KEY, 0));
        digits.setNumber(number);
        digits.setNumberChangedListener(new NumberInputView.NumberChangedListener() {
            @Override
            public void onNumberChanged(double value) {
                number = value;
                valueView.setText(String.format(format, number));
            }
        });

        setupButton(0, R.id.input_number_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(RETURN_VALUE_KEY, number);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setupBackButton(R.id.input_number_cancel);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putDouble(RETURN_VALUE_KEY, number);
    }
}
