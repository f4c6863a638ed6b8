/*
 * Shows the medication coach terms: the continue button opens CareCircleActivity with a scheduling
 * address ending in the account id and then closes this screen, and the underlined terms text
 * opens the terms of service from a raw resource in FileViewerActivity.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.DoseCastPreferences;

import com.lannotor.pillpopper.R;

public class MedicationCoachTermsActivity extends BaseActivity {
    private DoseCastPreferences prefs;
    private Button continueButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityMedicationCoachTerms);
        showToolbarButton(R.id.backButton);
        prefs = new DoseCastPreferences(hostActivity);
        continueButton=findViewById(R.id.continueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calling finish after startActivity removes this screen from the back stack, so
                // going back from the scheduling page skips the terms.
                Intent intent = new Intent(MedicationCoachTermsActivity.this, CareCircleActivity.class);
                // The account id is appended as the last query value.
                intent.putExtra("URL", "https://coach-scheduling.example/schedule.php?calendarID=YOUR_CALENDAR_ID&field:YOUR_FIELD_ID="+ MedicationCoachTermsActivity.this.getState().getAccountId());
                intent.putExtra("title",  getString(R.string.medicationCoachTitle));
                startActivity(intent);
                MedicationCoachTermsActivity.this.finish();
            }
        });

        TextView termsTextView= findViewById(R.id.termsText);
        // ORs in the underline flag so the existing paint flags are kept.
        termsTextView.setPaintFlags(termsTextView.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);
        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileViewerActivity.launch(hostActivity, "Terms of Service", R.raw.termsOfService, true, "");

            }
        });
    }
}
