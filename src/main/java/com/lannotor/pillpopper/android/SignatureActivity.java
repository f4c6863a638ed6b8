/*
 * Collects a finger-drawn signature for one dose action and records that action in the drug list
 * together with it. onCreate labels the screen from the Action extra and places a SignaturePad in
 * its container. Confirm is enabled once the pad reports its first stroke, and clearing the pad
 * disables it again. Confirm calls record, which builds the signer JSON from DoseCastPreferences,
 * renders the pad to a Base64 PNG and calls the matching DrugList method; the screen then finishes
 * with RESULT_OK. The with-log and at-time actions read AbstractDrugListActivity's static pending
 * fields, so those must be set before this screen starts.
 */
package com.lannotor.pillpopper.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannotor.pillpopper.R;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.model.DrugList;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * In technician mode each dose action is signed for: the technician draws a signature, and on
 * confirm the action is recorded with the technician's id and the signature. Extras: "Action"
 * (TakeDoseNow, TakeDoseWithLog, TakeDoseAt, Skip), "DrugGuid", "SkipReason"; TakeDoseWithLog and
 * TakeDoseAt take the dose log, the time and the drugs from AbstractDrugListActivity's pending
 * fields.
 */
public class SignatureActivity extends BaseActivity {
    private static final String ACTION_TAKE_NOW = "TakeDoseNow";
    private static final String ACTION_TAKE_WITH_LOG = "TakeDoseWithLog";
    private static final String ACTION_TAKE_AT = "TakeDoseAt";
    private static final String ACTION_SKIP = "Skip";

    /**
     * Kept as a field so record can render the drawing after onCreate has returned.
     */
    private SignaturePad pad;

    /**
     * The pad the signature is drawn on with a finger.
     */
    private static class SignaturePad extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Becomes true on the first segment drawn and false again on clear, so onSigned runs once
         * per signing rather than on every move.
         */
        private boolean signed = false;
        /**
         * Run without a null check, so it must be assigned before the pad receives touches;
         * onCreate sets it right after constructing the pad.
         */
        private Runnable onSigned;

        SignaturePad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The same paint draws both the screen and the saved PNG, so the stored signature
            // matches what the technician saw.
            paint.setStrokeWidth(6f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A down only starts a new subpath. The next move or up adds a segment, so
                    // even a tap (down then up at one point) marks the pad signed.
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    if (!signed) {
                        signed = true;
                        onSigned.run();
                    }
                    break;
                // Other actions, such as cancel, are declined and cause no redraw.
                default:
                    return false;
            }
            // Requests onDraw so the new segment appears.
            invalidate();
            return true;
        }

        void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        /**
         * The signature as a PNG, in Base64.
         */
        String toBase64Png() {
            // Bitmap.createBitmap rejects zero sizes, so a pad not yet laid out (width 0) yields a
            // 1x1 bitmap instead of an exception.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A new ARGB bitmap is transparent, so it is filled white to give the black stroke a
            // solid background in the PNG.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality value. NO_WRAP keeps the Base64 text on one
            // line.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature);
        setupBackButton(R.id.signature_cancel);

        final String action = getIntent().getStringExtra("Action");
        TextView actionView = findViewById(R.id.signature_action);
        // An unknown or missing action falls through to the take-now label, matching record, which
        // treats it as takeDose.
        if (ACTION_TAKE_WITH_LOG.equals(action))
            actionView.setText(R.string.signature_take_with_log);
        else if (ACTION_TAKE_AT.equals(action))
            actionView.setText(R.string.signature_take_at);
        else if (ACTION_SKIP.equals(action))
            actionView.setText(getString(R.string.signature_skip_format, getIntent().getCharSequenceExtra("SkipReason")));
        else
            actionView.setText(R.string.signature_take_now);

        final View confirm = findViewById(R.id.signature_confirm);
        pad = new SignaturePad(activity);
        // Called from the pad's first stroke; the clear button below undoes it.
        pad.onSigned = new Runnable() {
            @Override
            public void run() {
                confirm.setEnabled(true);
            }
        };
        ((FrameLayout) findViewById(R.id.signature_pad_container)).addView(pad,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        findViewById(R.id.signature_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.clear();
                confirm.setEnabled(false);
            }
        });
        setupButton(0, R.id.signature_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the result is set, so the caller sees RESULT_OK only after the
                // drug list has changed.
                record(action);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Records the signed action: the signature picture is the entry's signature, and its dose log
     * names the technician (the out-patient one in out-patient mode).
     */
    private void record(String action) {
        DoseCastPreferences prefs = new DoseCastPreferences(activity);
        // The patient type selects which stored technician id signs: the out-patient one, or the
        // regular one otherwise.
        String technicianId = "OUT_PATIENT".equals(prefs.getPatientType()) ? prefs.getTechnicianIdOutPatient() : prefs.getTechnicianId();
        String signature = pad.toBase64Png();
        JSONObject signedBy = new JSONObject();
        try {
            signedBy.put("medTechId", technicianId);
            if (ACTION_SKIP.equals(action))
                signedBy.put("skipReason", String.valueOf(getIntent().getCharSequenceExtra("SkipReason")));
        } catch (JSONException e) {
            // the keys are plain strings; put does not fail
        }

        String drugGuid = getIntent().getStringExtra("DrugGuid");
        DrugList drugList = getState().getDrugList();
        if (ACTION_TAKE_WITH_LOG.equals(action)) {
            // Consumes the pending dose log, then clears it so a later signing cannot reuse it.
            drugList.takeDoseWithDoseLogData(drugGuid, null, appContext, activity,
                    AbstractDrugListActivity.pendingDoseLog, signature, signedBy);
            AbstractDrugListActivity.pendingDoseLog = null;
        } else if (ACTION_TAKE_AT.equals(action)) {
            // Uses the pending drug guids and time; only the time is cleared afterwards.
            drugList.takeDoses(AbstractDrugListActivity.pendingDoseDrugGuids, AbstractDrugListActivity.pendingDoseTime,
                    appContext, activity, signature, signedBy);
            AbstractDrugListActivity.pendingDoseTime = null;
        } else if (ACTION_SKIP.equals(action)) {
            drugList.skipDose(drugGuid, null, signature, signedBy);
        } else {
            drugList.takeDose(drugGuid, null, appContext, activity, signature, signedBy);
        }
    }
}
