package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.pillpopper.R;

/**
 * Generic screen for entering one line of text. Callers launch it with start (or launch) and read
 * the text with getResultText; a cancelled screen returns no text.
 */
public class InputTextActivity extends BaseActivity {
    private static final String TITLE_KEY = "KEY_TITLE";
    private static final String INITIAL_TEXT_KEY = "KEY_INITIAL_TEXT";
    private static final String PROMPT_KEY = "KEY_PROMPT";
    private static final String RETURN_VALUE_KEY = "KEY_RETURN_VALUE";

    private EditText textField;

    /**
     * Starts the screen class given, this one or a subclass, with the title, the text to start
     * from (null for none) and the prompt shown above the field.
     */
    public static void startInputText(BaseActivity activity, String title, String initialText,
                                      String prompt, int requestCode,
                                      Class<? extends InputTextActivity> screen) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(INITIAL_TEXT_KEY, initialText);
        intent.putExtra(PROMPT_KEY, prompt);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(BaseActivity activity, String title, String initialText, String prompt,
                             int requestCode) {
        startInputText(activity, title, initialText, prompt, requestCode, InputTextActivity.class);
    }

    public static void launch(BaseActivity activity, String title, String initialText,
                              String prompt, int requestCode) {
        start(activity, title, initialText, prompt, requestCode);
    }

    /**
     * The entered text, trimmed; null for a cancelled screen.
     */
    public static String getResultText(Intent data) {
        return data == null ? null : data.getStringExtra(RETURN_VALUE_KEY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_text);

        ((TextView) findViewById(R.id.input_text_title)).setText(getIntent().getStringExtra(TITLE_KEY));
        String prompt = getIntent().getStringExtra(PROMPT_KEY);
        TextView promptView = findViewById(R.id.input_text_prompt);
        promptView.setText(prompt);
        promptView.setVisibility(prompt == null || prompt.isEmpty() ? View.GONE : View.VISIBLE);

        textField = findViewById(R.id.input_text_field);
        // A recreated screen keeps what the user typed; the field saves its own text.
        if (savedInstanceState == null) {
            String initialText = getIntent().getStringExtra(INITIAL_TEXT_KEY);
            textField.setText(initialText == null ? "" : initialText);
            textField.setSelection(textField.getText().length());
        }
        textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE)
                    return false;
                finishWithText();
                return true;
            }
        });

        setupButton(0, R.id.input_text_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithText();
            }
        });
        setupBackButton(R.id.input_text_cancel);
        setInputEnabled(true);
    }

    /**
     * Lets the user type and confirm, or not.
     */
    protected void setInputEnabled(boolean enabled) {
        textField.setEnabled(enabled);
        findViewById(R.id.input_text_done).setEnabled(enabled);
    }

    private void finishWithText() {
        Intent data = new Intent();
        data.putExtra(RETURN_VALUE_KEY, textField.getText().toString().trim());
        setResult(RESULT_OK, data);
        finish();
    }
}
