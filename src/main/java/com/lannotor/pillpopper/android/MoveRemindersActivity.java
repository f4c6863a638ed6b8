/*
 * Shifts every reminder schedule by an hours-and-minutes amount in a chosen direction. The two
 * number inputs write into a DurationFormatter, the pick list stores the direction, and the done
 * button checks both before asking for confirmation and calling adjustAllSchedules with a signed
 * number of seconds. Every exit path, including back, finishes with RESULT_OK and an empty intent;
 * callers open the screen through start to receive that result.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannotor.pillpopper.android.util.DurationFormatter;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.NumberInputView;
import com.lannotor.pillpopper.android.view.PickListView;

import java.util.Arrays;

import com.lannotor.pillpopper.R;

/**
 * An activity used to move all reminders forward or backward in time.
 */
public class MoveRemindersActivity extends BaseActivity
{
    // *********************************************************************************************
    //region Private constants

    private enum ShiftDirection
    {
        // @formatter:off
        Earlier(R.string.earlier),
        Later(R.string.later);
        // @formatter:on

        private final int _stringId;

        ShiftDirection(int stringId)
        {
            _stringId = stringId;
        }

        /**
         * Resource id of the word inserted into the confirmation text.
         */
        public int getStringId()
        {
            return _stringId;
        }
    }

    //endregion

    // *********************************************************************************************
    //region Private fields

    private final MoveRemindersActivity self = this;

    // Each row: input view id, duration field index
    private final int[][] fieldIds = new int[][] {
            { R.id.hoursInput, 3 },
            { R.id.minutesInput, 4 }
    };

    /**
     * The shift amount; it starts at zero and changes only through the number inputs.
     */
    private DurationFormatter shift;
    /**
     * Null until a pick-list row is chosen; the done button refuses a non-zero shift while it is
     * still null.
     */
    private ShiftDirection selectedDirection = null;

    //endregion

    // *********************************************************************************************
    //region Private methods

    private void finishWithResult()
    {
        // Return
        Intent returnIntent = new Intent();
        // RESULT_OK is returned even when nothing moved, so the result code alone does not show
        // whether schedules changed.
        self.setResult(RESULT_OK, returnIntent);
        self.finish();
    }

    //endregion

    // *********************************************************************************************
    //region Public methods

    public static void start(ActivityHost activityHost, int requestCode)
    {
        // Builds the intent from the host's context and lets the host start it, so the result
        // comes back with requestCode.
        Intent intent = new Intent(activityHost.getContext(), MoveRemindersActivity.class);
        activityHost.startActivityForResult(intent, requestCode);
    }

    //endregion

    // *********************************************************************************************
    //region Activity lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityMoveReminders);

        // Set up the screen
        TextView titleView = this.findViewById(R.id.titleText);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.moveRemindersTitle));

        ImageButton imageButton = this.findViewById(R.id.doneButton);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setColorFilter(getColor(R.color.toolbarIcon));

        ImageButton closeButton = this.findViewById(R.id.closeButton);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setColorFilter(getColor(R.color.toolbarIcon));

        // Define a generic behavior for the confirm button
         this.setupButton(0, R.id.doneButton, new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A zero shift closes the screen without asking for a direction or touching any
                // schedule.
                if (shift.getTotalSeconds() == 0)
                {
                    finishWithResult();
                } else if (selectedDirection == null) {
                    // Make sure direction is set
                    DialogHelper.showMessageById(self, R.string.selectDirection);
                } else {

                    // Determine the offset
                    final long offset = (selectedDirection == ShiftDirection.Later) ? shift.getTotalSeconds() : -shift.getTotalSeconds();

                    // Show confirmation message
                    DialogHelper.showQuestion(self,
                            String.format(getString(R.string.moveRemindersConfirm), getString(selectedDirection.getStringId()), shift.format(self, R.string.durationFormat)),
                            new DialogHelper.ConfirmedListener() {
                                // Applies the signed offset computed before the dialog: Later
                                // passes getTotalSeconds() as is, and Earlier passes its negation.
                                @Override
                                public void onConfirmed()
                                {
                                    // Make the changes
                                    getState().getDrugList().adjustAllSchedules(offset);

                                    finishWithResult();
                                }
                            });
                }
            }
        });
        // Back leaves without changes but still returns RESULT_OK.
        this.setupButton(R.id.backButton, 0, new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                finishWithResult();
            }
        });
        this.setBackAllowed(true);
        this.showToolbarButton(R.id.closeButton);

        // Set up the direction choices
        PickListView directionChoices = this.findViewById(R.id.directionList);
        directionChoices.setAlignment(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        directionChoices.setMode(PickListView.SelectionMode.RadioButton);
        // Each row carries its ShiftDirection as callback data, which the listener casts back.
        directionChoices.setData(Arrays.asList(new PickListView.ListItem[]{
                new PickListView.ListItem(getString(R.string.earlier), ShiftDirection.Earlier),
                new PickListView.ListItem(getString(R.string.later), ShiftDirection.Later) }));
        directionChoices.setListener(new PickListView.ItemSelectedListener() {
            @Override
            public void onItemSelected(PickListView.ListItem item)
            {
                selectedDirection = (ShiftDirection) item.getCallbackData();
            }
        });

        // Create the shift object
        shift = new DurationFormatter(0);

        // Prepare the input controls
        for (int i = 0; i < fieldIds.length; ++i)
        {
            // Copied into a final local so the listener keeps this row's index.
            final int rowIndex = i;

            NumberInputView numberInput = this.findViewById(fieldIds[rowIndex][0]);
            numberInput.setDigitCount(2, 0);
            numberInput.setResetVisibility(false);
            // Starts each input at the formatter's current field value, which is zero since the
            // formatter was just created with 0.
            numberInput.setNumber(shift.getField(fieldIds[rowIndex][1]));
            numberInput.setNumberChangedListener(new NumberInputView.NumberChangedListener()
              {
                  @Override
                  public void onNumberChanged(double number)
                  {
                      // The entered number is cast to long, dropping any fraction, and stored in
                      // the duration field this row maps to.
                      shift.setField(fieldIds[rowIndex][1], (long)number);
                  }
              });
        }
    }

    //endregion
}
