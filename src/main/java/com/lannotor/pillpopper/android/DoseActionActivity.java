/*
 * Shows one row per drug and lets the user tick which doses to take, skip or postpone, then
 * applies every ticked choice to the drug list when the done button is pressed. start packs the
 * drug list and mode into intent extras, and onCreate reads them back and builds one action object
 * per drug, all of the class that matches the mode. Tapping a row toggles its action: unchecking
 * is immediate, while checking runs the mode's flow, which for take and postpone can end in
 * onActivityResult, where selectedIndex finds the row again. Each row's state, keyed by drug guid,
 * and selectedIndex are saved to the bundle and restored when the activity is recreated.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.DurationFormatter;
import com.lannotor.pillpopper.android.util.IntentExtras;
import com.lannotor.pillpopper.android.view.PillActionMenu;
import com.lannotor.pillpopper.model.Drug;
import com.lannotor.pillpopper.model.PillpopperTime;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import com.lannotor.pillpopper.R;

public class DoseActionActivity extends BaseActivity {

    /**
     * These two codes tell onActivityResult whether the returning result is a taken time or a
     * postpone interval.
     */
    private static final int TAKE_REQUEST_CODE = 1;
    private static final int POSTPONE_REQUEST_CODE = 2;

    public static enum Mode {
        Take,
        Skip,
        Postpone
    }

    private static final String MODE_KEY = "KEY_DOSE_ACTION_MODE";
    private static final String DRUG_LIST_KEY = "KEY_DRUG_LIST";
    private static final String DOSE_ACTIONS_KEY = "KEY_DOSE_ACTIONS";
    private static final String SELECTED_INDEX_KEY = "KEY_INDEX_BEING_SELECTED";

    private ActionAdapter adapter;
    /**
     * Position of the row waiting for a result from another screen, or -1 when no row is waiting;
     * it is saved with the instance state so the result still finds its row after recreation.
     */
    private int selectedIndex = -1;

    private class ActionAdapter extends ArrayAdapter<DoseAction> {

        public ActionAdapter() {
            // Passes 0 as the layout resource because getView builds its own rows and never asks
            // ArrayAdapter to inflate one.
            super(DoseActionActivity.this.activity, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActionRowView view;
            // The cast on reuse holds because this adapter only ever returns ActionRowView
            // instances.
            if (convertView == null) {
                view = new ActionRowView();
            } else {
                view = (ActionRowView) convertView;
            }

            view.bind(getItem(position));
            return view;
        }
    }

    private class ActionRowView extends LinearLayout {
        private View checkMark;
        private TextView nameView;
        private TextView detailView;

        public ActionRowView() {
            super(DoseActionActivity.this.activity);
            DoseActionActivity.this.inflater.inflate(R.layout.dose_action_row, this);
            checkMark = findViewById(R.id.dose_action_checkmark);
            nameView = findViewById(R.id.dose_action_name);
            detailView = findViewById(R.id.dose_action_detail);
        }

        void bind(final DoseAction action) {
            nameView.setText(action.drug.getDoseNameAndDosage());

            // When a row has detail but is unchecked, the detail line stays VISIBLE with no text,
            // so the line is only hidden for actions that never have detail.
            if (action.hasDetail()) {
                detailView.setVisibility(View.VISIBLE);
                if (action.isChecked()) {
                    detailView.setText(action.getDetail());
                } else {
                    detailView.setText(null);
                }
            } else {
                detailView.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the check mark's space, so names don't shift when a
            // row is toggled.
            checkMark.setVisibility(action.isChecked() ? View.VISIBLE : View.INVISIBLE);

            // The listener is set again on every bind because a recycled row may now show a
            // different action.
            this.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    action.toggle();
                }
            });

            this.setBackgroundResource(R.drawable.list_item_background);
        }
    }

    /**
     * One of these backs each row; checked means the action will be applied when the done button
     * is pressed.
     */
    private abstract class DoseAction {
        protected Drug drug;
        protected PillActionMenu actionHelper;
        protected boolean checked;

        public DoseAction(Drug drug) {
            this.drug = drug;
            this.checked = false;
            this.actionHelper = new PillActionMenu(DoseActionActivity.this.activity, null, drug);
        }

        /**
         * Checking does not set the flag here; performAction sets it, either at once (skip) or
         * later from a callback or activity result (take, postpone).
         */
        public void toggle() {
            if (this.checked) {
                this.checked = false;
            } else {
                performAction();
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * Each subclass packs its state into one long so that all rows fit into a single
         * guid-to-Long map in the bundle.
         */
        public abstract long getSavedState();
        public abstract void restoreState(long state);

        public boolean isChecked() {
            return checked;
        }

        public abstract boolean hasDetail();
        public abstract String getDetail();

        public abstract void performAction();
    }

    public class TakeAction extends DoseAction {
        /**
         * Null means the dose was taken now; a non-null time comes back from the date-and-time
         * screen.
         */
        private PillpopperTime takenTime = null;

        public TakeAction(Drug drug) {
            super(drug);
        }

        /**
         * Called from the take callbacks and from onActivityResult, so it both marks the row and
         * redraws the list.
         */
        public void setTakenTime(PillpopperTime time) {
            this.checked = true;
            this.takenTime = time;
            adapter.notifyDataSetChanged();
        }

        public PillpopperTime getTakenTime() {
            return takenTime;
        }

        public String getDetail() {
            if (takenTime == null) {
                return activity.getString(R.string.taken_now);
            } else {
                return String.format(activity.getString(R.string.taken_at_format),
                        PillpopperTime.getLocalizedAdaptiveString(takenTime, R.string.time_format, activity));
            }
        }

        public boolean hasDetail() {
            return true;
        }

        public void performAction() {
            // Both the with-data and without-data callbacks mark the dose as taken now; the JSON
            // data is not used.
            actionHelper.createTakeListener(new PillActionMenu.TakeDoseCallback() {
                @Override public void onTakeWithData(JSONObject data) {
                    setTakenTime(null);
                }

                @Override public void onTakeWithoutData() {
                    setTakenTime(null);
                }

                @Override public int getRequestCode() {
                    // Records this row's position as a side effect when the request code is asked
                    // for, so onActivityResult can find the row.
                    selectedIndex = adapter.getPosition(TakeAction.this);
                    return TAKE_REQUEST_CODE;
                }
            }, null).onClick(null);
        }

        @Override
        public long getSavedState() {
            // Encoding: -1 for unchecked, 0 for taken now, otherwise the taken time in GMT
            // seconds; for example a time of 1000 GMT seconds saves as 1000 and restores as new
            // PillpopperTime(1000).
            if (!checked) {
                return -1;
            } else if (takenTime == null) {
                return 0;
            } else {
                return takenTime.getGmtSeconds();
            }
        }

        @Override
        public void restoreState(long state) {
            // An unchecked state only clears the flag; takenTime is left as it was.
            if (state == -1) {
                checked = false;
            } else if (state == 0) {
                setTakenTime(null);
            } else {
                setTakenTime(new PillpopperTime(state));
            }
        }
    }

    private class SkipAction extends DoseAction {

        public SkipAction(Drug drug) {
            super(drug);
        }

        @Override public boolean hasDetail() {
            return false;
        }

        @Override public String getDetail() {
            return null;
        }

        @Override
        public long getSavedState() {
            // Encoding: 1 for checked, 0 for unchecked.
            return checked ? 1 : 0;
        }

        @Override
        public void restoreState(long state) {
            this.checked = state == 1;
        }

        @Override
        public void performAction() {
            // Only marks the row; toggle redraws the list, and the skip itself runs from the done
            // button.
            this.checked = true;
            // Don't actually take the skip action until we're done.
        }
    }

    public class PostponeAction extends DoseAction {
        /**
         * Zero means no interval has been chosen yet.
         */
        private long postponeSeconds;

        public PostponeAction(Drug drug) {
            super(drug);
        }

        public void setPostponeSeconds(long seconds) {
            this.checked = true;
            this.postponeSeconds = seconds;
            adapter.notifyDataSetChanged();
        }

        public long getPostponeSeconds() {
            return postponeSeconds;
        }

        public boolean hasDetail() {
            return true;
        }

        public String getDetail() {
            // A checked row with a zero interval shows a blank detail line.
            if (postponeSeconds == 0) {
                return null;
            } else {
                return String.format(activity.getString(R.string.postponed_by_format),
                        new DurationFormatter(postponeSeconds).format(activity, R.string.time_format));
            }
        }

        public void performAction() {
            // Choosing an interval directly sets it on this row; the other path records the row's
            // position and opens the interval dialog with POSTPONE_REQUEST_CODE, so its answer
            // comes back through onActivityResult.
            actionHelper.createPostponeListener(new PillActionMenu.PostponeCallback() {
                @Override public void onPostponed(long seconds) {
                    setPostponeSeconds(seconds);
                }
            }, new PillActionMenu.PostponeAllCallback() {
                @Override public void onPostponeAll() {
                    selectedIndex = adapter.getPosition(PostponeAction.this);
                    actionHelper.showPostponeDialog(POSTPONE_REQUEST_CODE);
                }
            }, null).onClick(null);
        }

        @Override
        public long getSavedState() {
            // The saved value is the interval itself, with 0 for unchecked; because restoreState
            // treats only positive values as checked, a checked row with a zero interval comes
            // back unchecked.
            if (!checked) {
                return 0;
            } else {
                return postponeSeconds;
            }
        }

        @Override
        public void restoreState(long state) {
            postponeSeconds = state;
            checked = state > 0;
        }
    }

    /**
     * If the extras can't be written, the exception is swallowed and the activity is never
     * started.
     */
    public static void start(ActivityHost host, List<Drug> drugs, Mode mode, int requestCode) {
        try {
            Intent intent = new Intent(host.getActivity(), DoseActionActivity.class);

            host.getPreferences().fromIntent(host, intent)
                .put(DRUG_LIST_KEY, drugs)
                .put(MODE_KEY, mode);

            host.startActivityForResult(intent, requestCode);
        } catch (IntentExtras.ExtrasException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a cancelled or failed result the row is only redrawn and selectedIndex is left
        // unchanged.
        if (resultCode != RESULT_OK) {
            adapter.notifyDataSetChanged();
            return;
        }

        switch (requestCode) {
            case TAKE_REQUEST_CODE:
                // selectedIndex is reset to -1 after use, so a later result cannot be applied to
                // the same row by mistake.
                if (selectedIndex != -1) {
                    // The cast holds because only Take mode starts a request with this code, and
                    // in that mode every row is a TakeAction.
                    TakeAction action = (TakeAction) adapter.getItem(selectedIndex);
                    if (action == null) {
                        AppLog.error("DoseActionActivity::onActivityResult: null take action (index=%d)!",
                            selectedIndex);
                    } else {
                        action.setTakenTime(InputTimeDateActivity.dateTimeFromIntent(data));
                    }
                    selectedIndex = -1;
                }
                break;

            case POSTPONE_REQUEST_CODE:
                if (selectedIndex != -1) {
                    // Likewise only Postpone mode uses this code, so every row is a
                    // PostponeAction.
                    PostponeAction action = (PostponeAction) adapter.getItem(selectedIndex);
                    if (action == null) {
                        AppLog.error("DoseActionActivity::onActivityResult: null postopne action (index=%d)!",
                            selectedIndex);
                    } else {
                        action.setPostponeSeconds(InputIntervalActivity.getResultInterval(data));
                    }
                    selectedIndex = -1;
                }
                break;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dose_action_activity);

        Mode mode;
        try {
            IntentExtras extras = runtime.fromIntent(this, getIntent());
            mode = extras.get(MODE_KEY, Mode.class);

            List<Drug> drugs = extras.getList(DRUG_LIST_KEY);

            // Stays null on a fresh start, so no row is restored and all begin unchecked.
            HashMap<String, Long> savedStates = null;
            if (savedInstanceState != null) {
                IntentExtras savedExtras = runtime.fromBundle(this, savedInstanceState);
                savedStates = savedExtras.getMap(DOSE_ACTIONS_KEY);
                // Restores the row that was waiting for a result when the activity was destroyed.
                selectedIndex = savedExtras.get(SELECTED_INDEX_KEY, Integer.class);
            }

            adapter = new ActionAdapter();
            for (Drug drug : drugs) {
                DoseAction action = null;
                // The mode picks one action class for all rows, which the casts in
                // onActivityResult and the done handler depend on.
                switch (mode) {
                    case Take:
                        action = new TakeAction(drug);
                        break;
                    case Skip:
                        action = new SkipAction(drug);
                        break;
                    case Postpone:
                        action = new PostponeAction(drug);
                        break;
                }

                // Only drugs found in the saved map get their state back; a drug missing from it
                // starts unchecked.
                if (savedStates != null && savedStates.containsKey(drug.getGuid())) {
                    action.restoreState(savedStates.get(drug.getGuid()));
                }

                adapter.add(action);
            }

        } catch (IntentExtras.ExtrasException err) {
            // Without readable extras there is no mode or drug list, so the activity closes at
            // once.
            finish();
            return;
        }

        switch (mode) {
            case Take:
                ((TextView) findViewById(R.id.dose_action_title))
                    .setText(R.string.take_doses_title);
                ((TextView) findViewById(R.id.dose_action_description))
                    .setText(R.string.take_doses_instructions);
                break;
            case Skip:
                ((TextView) findViewById(R.id.dose_action_title))
                    .setText(R.string.skip_doses_title);
                ((TextView) findViewById(R.id.dose_action_description))
                    .setText(R.string.skip_doses_instructions);
                break;
            case Postpone:
                ((TextView) findViewById(R.id.dose_action_title))
                    .setText(R.string.postpone_doses_title);
                ((TextView) findViewById(R.id.dose_action_description))
                    .setText(R.string.postpone_doses_instructions);
                break;
        }

        ListView listView = findViewById(R.id.dose_action_list);
        listView.setAdapter(adapter);

        setupButton(R.id.action_bar_button, R.id.dose_action_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();

                // Perform all the required actions.
                for (int i = 0; i < adapter.getCount(); i++) {
                    DoseAction action = adapter.getItem(i);
                    // Unchecked rows are left alone; only ticked rows change the drug list.
                    if (!action.isChecked()) {
                        continue;
                    }

                    switch (mode) {
                        case Take:
                            TakeAction take = (TakeAction) action;
                            // A null taken time is passed through as is for rows marked taken now.
                            getState().getDrugList()
                                .takeDose(action.drug.getGuid(), take.getTakenTime(), runtime, activity, "", null);
                            break;
                        case Skip:
                            getState().getDrugList()
                                .skipDose(action.drug.getGuid(), null, "", null);
                            break;
                        case Postpone:
                            PostponeAction postpone = (PostponeAction) action;
                            getState().getDrugList()
                                .postponeDose(action.drug.getGuid(), postpone.getPostponeSeconds(),
                                                "", null);
                            break;
                    }
                }

                // Now that we've done all the work, set the result and return.
                activity.setResult(RESULT_OK, resultIntent);
                activity.finish();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keyed by drug guid, so two rows with the same guid would leave only the last row's
        // state.
        HashMap<String, Long> savedStates = new HashMap<String, Long>();
        for (int i = 0; i < adapter.getCount(); i++) {
            DoseAction action = adapter.getItem(i);
            savedStates.put(action.drug.getGuid(), action.getSavedState());
        }
        // If writing to the bundle fails, the error is ignored and the row states are not saved.
        try {
            runtime.fromBundle(this, outState)
                .put(DOSE_ACTIONS_KEY, savedStates)
                .put(SELECTED_INDEX_KEY, selectedIndex);
        } catch (IntentExtras.ExtrasException e) {}
    }
}
