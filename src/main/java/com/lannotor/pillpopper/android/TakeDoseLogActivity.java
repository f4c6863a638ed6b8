/*
 * Collects one dose log entry and hands it back to the screen that started it as an activity
 * result. The entry is made of a feeling picked from five icons, symptoms and notes text, and a
 * type chosen in TypeListActivity. onCreate reads the launch extras and bindViews wires every
 * tappable view to the single onClick switch. Tapping the type row launches TypeListActivity for
 * REQUEST_TYPE, and onActivityResult shows the returned type with a dot tinted its color. Done
 * packs the entry, plus the launch extras echoed back unchanged, into a RESULT_OK intent.
 */
package com.lannotor.pillpopper.android;

import com.lannotor.pillpopper.R;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.DoseCastPreferences;

import java.util.ArrayList;

public class TakeDoseLogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These start empty, but drugGuid and message are overwritten from the intent, so they become
     * null when the caller omits those extras. feeling and type stay "" and are returned as "" if
     * the user never picks one.
     */
    private String drugGuid = "";
    private String message = "";
    private String feeling = "";
    private String type = "";
    private static final String FEELING_CONFUSE = "Confuse";
    private static final String FEELING_FROWNING = "Frowning";
    private static final String FEELING_NEUTRAL = "Neutral";
    private static final String FEELING_HAPPY = "Happy";
    private static final String FEELING_TASTY = "Tasty";
    /**
     * Request code for the type picker; onActivityResult matches on it to recognise the
     * TypeListActivity reply.
     */
    private static final int REQUEST_TYPE = 109;
    private RelativeLayout typeRow;

    private ImageView happyIcon, confuseIcon, neutralIcon, frowningIcon, tastyIcon;
    private EditText symptomsInput, notesInput;
    private TextView typeText;
    private ImageButton saveButton, closeButton;
    private boolean remindersEnabled;
    private DoseCastPreferences helper;
    private ArrayList<String> drugGuidList = new ArrayList<>();

    private ImageView typeIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_dose_log);
        helper = new DoseCastPreferences(currentActivity);
        bindViews();
        // These four extras are only stored so that they can be copied unchanged into the result
        // intent, letting the caller match the log to its dose or doses.
        drugGuid = getIntent().getStringExtra("DrugGuid");
        message = getIntent().getStringExtra("Msg");
        remindersEnabled = getIntent().getBooleanExtra("isReminders", false);
        drugGuidList = getIntent().getStringArrayListExtra("DrugGuidList");
    }


    private void bindViews() {
        happyIcon = findViewById(R.id.img_happy);
        neutralIcon = findViewById(R.id.img_neutral);
        confuseIcon = findViewById(R.id.img_confuse);
        frowningIcon = findViewById(R.id.img_frowning);
        tastyIcon = findViewById(R.id.img_tasty);

        happyIcon.setOnClickListener(this);
        neutralIcon.setOnClickListener(this);
        confuseIcon.setOnClickListener(this);
        frowningIcon.setOnClickListener(this);
        tastyIcon.setOnClickListener(this);

        TextView txtTitle = findViewById(R.id.txt_toolbar_title);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(getString(R.string.take_dose_log_title));


        symptomsInput = findViewById(R.id.edit_symptoms);
        notesInput = findViewById(R.id.edit_notes);

        typeText = findViewById(R.id.txt_type);

        // The toolbar back icon leads to finish() without setResult, so the caller receives
        // RESULT_CANCELED and no log entry.
        typeIcon = findViewById(R.id.img_back);
        typeIcon.setOnClickListener(this);

        typeRow = findViewById(R.id.layout_type);
        typeRow.setOnClickListener(this);


        saveButton = findViewById(R.id.btn_done);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setColorFilter(getColor(R.color.done_button_tint));

        saveButton.setOnClickListener(this);
    }

    /**
     * Recolors every compound drawable present on the TextView. Null slots are the sides with no
     * drawable. iconColorRes is a color resource id, resolved here to an actual color. SRC_IN
     * keeps each icon's shape but fills it entirely with that color.
     */
    private void tintDrawables(TextView textView, int iconColorRes) {
        final Drawable[] drawables = textView.getCompoundDrawables();
        for (final Drawable drawable : drawables) {
            if (drawable != null) {
                int iconColor = androidx.core.content.ContextCompat.getColor(textView.getContext(), iconColorRes);
                drawable.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to REQUEST_TYPE changes anything; a cancelled picker leaves the
        // previously chosen type and its display as they were.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_TYPE:
                        type = data.getStringExtra("Type");
                        typeText.setText(type);
                        // The dot must be attached before tintDrawables runs, because tinting only
                        // touches drawables already set; reversing the order would leave the new
                        // dot untinted.
                        typeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_type_dot, 0, 0, 0);
                        // Falls back to R.color.type_default when the picker returns no ColorID.
                        int colorId = data.getIntExtra("ColorID", R.color.type_default);
                        tintDrawables(typeText, colorId);
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.btn_done) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("DrugGuid", drugGuid);
            // Trimming turns whitespace-only input into "", so the caller never gets blank padding
            // as symptoms or notes.
            returnIntent.putExtra("Symptoms", symptomsInput.getText().toString().trim());
            returnIntent.putExtra("Notes", notesInput.getText().toString().trim());
            returnIntent.putExtra("Type", type);
            returnIntent.putExtra("Feelings", feeling);
            returnIntent.putExtra("isReminders", remindersEnabled);
            returnIntent.putExtra("Msg", message);
            returnIntent.putStringArrayListExtra("DrugGuidList", drugGuidList);
            setResult(RESULT_OK, returnIntent);
            finish();
        } else if (id == R.id.layout_type) {
            Intent i = new Intent(TakeDoseLogActivity.this, TypeListActivity.class);
            // The current type is passed along so the picker can pre-select it.
            i.putExtra("Type", type);
            startActivityForResult(i, REQUEST_TYPE);
        } else if (id == R.id.img_happy) {
            feeling = FEELING_HAPPY;
            confuseIcon.setImageResource(R.drawable.ic_confuse);
            happyIcon.setImageResource(R.drawable.ic_happy_selected);
            neutralIcon.setImageResource(R.drawable.ic_neutral);
            frowningIcon.setImageResource(R.drawable.ic_frowning);
            tastyIcon.setImageResource(R.drawable.ic_tasty);
        } else if (id == R.id.img_neutral) {
            feeling = FEELING_NEUTRAL;
            confuseIcon.setImageResource(R.drawable.ic_confuse);
            happyIcon.setImageResource(R.drawable.ic_happy);
            neutralIcon.setImageResource(R.drawable.ic_neutral_selected);
            frowningIcon.setImageResource(R.drawable.ic_frowning);
            tastyIcon.setImageResource(R.drawable.ic_tasty);

        } else if (id == R.id.img_confuse) {
            feeling = FEELING_CONFUSE;
            confuseIcon.setImageResource(R.drawable.ic_confuse_selected);
            happyIcon.setImageResource(R.drawable.ic_happy);
            neutralIcon.setImageResource(R.drawable.ic_neutral);
            frowningIcon.setImageResource(R.drawable.ic_frowning);
            tastyIcon.setImageResource(R.drawable.ic_tasty);

        } else if (id == R.id.img_frowning) {
            feeling = FEELING_FROWNING;
            confuseIcon.setImageResource(R.drawable.ic_confuse);
            happyIcon.setImageResource(R.drawable.ic_happy);
            neutralIcon.setImageResource(R.drawable.ic_neutral);
            frowningIcon.setImageResource(R.drawable.ic_frowning_selected);
            tastyIcon.setImageResource(R.drawable.ic_tasty);

        } else if (id == R.id.img_tasty) {
            feeling = FEELING_TASTY;
            confuseIcon.setImageResource(R.drawable.ic_confuse);
            happyIcon.setImageResource(R.drawable.ic_happy);
            neutralIcon.setImageResource(R.drawable.ic_neutral);
            frowningIcon.setImageResource(R.drawable.ic_frowning);
            tastyIcon.setImageResource(R.drawable.ic_tasty_selected);

        }
    }
}
