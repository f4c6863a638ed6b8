/*
 * Lets the user switch the bedtime on or off and pick its start and end, holding the choices in
 * fields until the done button writes them into the state's BedTime object. Times are kept in GMT
 * and are converted to local time only for display and for the picker. Each picker result comes
 * back through onActivityResult under its own request code and is converted back to GMT. Every
 * path that changes a field ends in updateViews, so the screen follows the fields.
 */
package com.lannotor.pillpopper.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.LabelledTextView;
import com.lannotor.pillpopper.model.BedTime;
import com.lannotor.pillpopper.model.HourMinute;

import com.lannotor.pillpopper.R;

public class EditBedTimeActivity extends BaseActivity {
	private LinearLayout timesLayout;
	private LabelledTextView startTimeView;
	private LabelledTextView endTimeView;

	private boolean bedTimeEnabled;
	private HourMinute startTime; // in GMT
	private HourMinute endTime; // in GMT

	private final int REQUEST_START_TIME = 1;
	private final int REQUEST_END_TIME = 2;

	/**
	 * Hides the time rows when bedtime is off but still refreshes both values, so turning it back
	 * on shows the last picked times.
	 */
	private void updateViews() {
		if (bedTimeEnabled) {
			timesLayout.setVisibility(View.VISIBLE);
		} else {
			timesLayout.setVisibility(View.GONE);
		}

		startTimeView.setValue(HourMinute.getLocalTimeStringFromGmt(startTime,
				self));
		endTimeView.setValue(HourMinute.getLocalTimeStringFromGmt(endTime, self));
	}

	/**
	 * Starts this screen for a result; it sets RESULT_OK only after the choices have been written
	 * to the state.
	 */
	static void launch(ActivityHost activity, int requestCode) {
		Intent intent = new Intent(activity.getContext(),
				EditBedTimeActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker leaves the stored time unchanged; the views are refreshed in either
		// case.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_START_TIME) {
				startTime = HourMinute.convertLocalToGmt(InputTimeDateActivity
						.hourMinuteFromIntent(data));
			} else if (requestCode == REQUEST_END_TIME) {
				endTime = HourMinute.convertLocalToGmt(InputTimeDateActivity
						.hourMinuteFromIntent(data));
			}
		}
		updateViews();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// Kept final so the done listener can write to this same object; nothing is saved into it
		// until done is pressed.
		final BedTime bedTime = self.getState().getBedTime();

		bedTimeEnabled = bedTime.isEnabled();
		startTime = bedTime.getStartGmt();
		endTime = bedTime.getEndGmt();

		setContentView(R.layout.edit_bed_time);

		TextView titleView = findViewById(R.id.title_text);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.bed_time_title));

		ImageButton closeButton = findViewById(R.id.toolbar_done_button);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setColorFilter(getColor(R.color.toolbar_icon_tint));

		setupButton(R.id.toolbar_back_button,
				R.id.toolbar_done_button, new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (!bedTimeEnabled) {
							// if the bedtime option is disabled, we still
							// want to save that fact.
							bedTime.setStartGmt(null);
							bedTime.setEndGmt(null);
							self.setResult(RESULT_OK);
							self.finish();
						} else {
							// With bedtime on, both times must be set; otherwise a message shows
							// and the screen stays open.
							if (startTime == null || endTime == null) {
								DialogHelper.showMessageById(self, R.string.bed_time_missing_times);
								return;
							}

							bedTime.setStartGmt(startTime);
							bedTime.setEndGmt(endTime);
							self.setResult(RESULT_OK);
							self.finish();
						}
					}
				});

		timesLayout = findViewById(R.id.bed_time_times_layout);
		startTimeView = findViewById(R.id.bed_time_start);
		startTimeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppLog.log("picking bedtime start");
				InputTimeDateActivity
						.newBuilder(self, REQUEST_START_TIME)
						.setTitle(startTimeView.getLabel())
						.setLabel(startTimeView.getLabel())
						.setHelpTextResource(R.string.bed_time_start_prompt)
						.selectTime(HourMinute.convertGmtToLocal(startTime))
						.show();
			}
		});

		endTimeView = findViewById(R.id.bed_time_end);
		endTimeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppLog.log("picking bedtime end");
				InputTimeDateActivity
						.newBuilder(self, REQUEST_END_TIME)
						.setTitle(endTimeView.getLabel())
						.setLabel(endTimeView.getLabel())
						.setHelpTextResource(R.string.bed_time_end_prompt)
						.selectTime(HourMinute.convertGmtToLocal(endTime))
						.show();
			}
		});

		final ToggleButton toggle = findViewById(R.id.bed_time_toggle);
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The toggle is inverted: checked means bedtime is off.
				bedTimeEnabled = !isChecked;
				updateViews();
			}
		});
		// Set after the listener is attached and to the negation of the loaded flag, so any
		// callback it fires yields the same enabled value.
		toggle.setChecked(!bedTimeEnabled);

		updateViews();
	}

}
