/*
 * Lets the user choose a dose limit type (none, per day or per 24 hours) and a whole-number limit,
 * then returns both to the caller. startEditLimit packs the type through intentExtras and the
 * value as a long extra. onCreate restores them from saved state or the intent, then builds the
 * radio list and number input; both listeners update the shared limitType and limitValue fields
 * and refresh the display. Save validates the values and writes them under the return keys, which
 * getLimitType and getLimitValue read back, while onSaveInstanceState keeps the working values
 * across recreation.
 */
package com.lannotor.pillpopper.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lannotor.pillpopper.android.util.IntentExtras;
import com.lannotor.pillpopper.android.view.DialogHelper;
import com.lannotor.pillpopper.android.view.NumberInputView;
import com.lannotor.pillpopper.android.view.PickListView;
import com.lannotor.pillpopper.model.Schedule;
import com.lannotor.pillpopper.R;

import java.util.Arrays;

public class EditLimitActivity extends BaseActivity
{
	/**
	 * Launch, saved-state and return keys are kept separate, so each stage reads only what its own
	 * writer stored.
	 */
	private static final String keyLimitType        = "KEY_LIMIT_TYPE";
	private static final String keyLimitValue       = "KEY_LIMIT_VALUE";
	private static final String keySavedLimitType   = "KEY_SAVED_LIMIT_TYPE";
	private static final String keySavedLimitValue  = "KEY_SAVED_LIMIT_VALUE";
	private static final String keyLimitTypeReturn  = "KEY_LIMIT_TYPE_RETURN_VALUE";
	private static final String keyLimitValueReturn = "KEY_LIMIT_VALUE_RETURN_VALUE";

	private TextView            limitValueText;
	private Schedule.DailyLimitType limitType;
	/**
	 * Held as a double because the number input reports doubles; it is rounded whenever it is
	 * shown or returned.
	 */
	private double            limitValue;
	private View                limitDetails;
	private CardView            limitCard;

	/**
	 * Shows the rounded value, e.g. 2.6 displays as "3"; for the None type it hides the details
	 * and card with INVISIBLE, so they keep their layout space.
	 */
	private void updateLimitDisplay()
	{
		this.limitValueText.setText(String.format("%d", Math.round(this.limitValue)));
		if (this.limitType == Schedule.DailyLimitType.None)
		{
			this.limitDetails.setVisibility(View.INVISIBLE);
			this.limitCard.setVisibility(View.INVISIBLE);
		}
		else
		{
			this.limitDetails.setVisibility(View.VISIBLE);
			this.limitCard.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns null when decoding the type fails.
	 */
	public static Schedule.DailyLimitType getLimitType(BaseActivity act, Intent fromActivityResult)
	{
		try
		{
			return act.intentExtras.fromIntent(act, fromActivityResult)
			                                .get(EditLimitActivity.keyLimitTypeReturn, Schedule.DailyLimitType.class);
		}
		catch (IntentExtras.ExtrasException e)
		{
			return null;
		}
	}

	/**
	 * Defaults to 0 when the extra is absent.
	 */
	public static long getLimitValue(Intent fromActivityResult)
	{
		return fromActivityResult.getLongExtra(EditLimitActivity.keyLimitValueReturn, 0);
	}

	public static void startEditLimit(BaseActivity act, Schedule.DailyLimitType limitType,
	                                  long limitValue, int requestCode)
	{
		final Intent intent = new Intent(act.getApplicationContext(), EditLimitActivity.class);
		try
		{
			act.intentExtras.fromIntent(act, intent)
			                         .put(EditLimitActivity.keyLimitType, limitType);
			// Negative limits are clamped and stored as a long, e.g. -3 is sent as 0; onCreate
			// reads this value with getLongExtra.
			intent.putExtra(EditLimitActivity.keyLimitValue, Math.max(0, limitValue));
			// If storing the type throws, nothing is launched and the caller receives no result.
			act.startActivityForResult(intent, requestCode);
		}
		catch (IntentExtras.ExtrasException e)
		{
			// ignore failures to start the activity
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.editLimit);

		final TextView message = this.findViewById(R.id.toolbarTitle);
		message.setVisibility(View.VISIBLE);
		message.setText(this.getString(R.string.editLimitTitle));

		// After recreation the saved values take precedence over the launch extras; if decoding
		// fails there, the fields keep their defaults (null type, 0).
		if (savedInstanceState != null)
			try
			{
				this.limitType = this.intentExtras.fromBundle(this, savedInstanceState)
				                                          .get(EditLimitActivity.keySavedLimitType, Schedule.DailyLimitType.class);
				this.limitValue =
						savedInstanceState.getDouble(EditLimitActivity.keySavedLimitValue);
			}
			catch (IntentExtras.ExtrasException e)
			{
				// ignore failures
			}
		else
			try
			{
				// A launch without a readable type closes the screen before any view is bound.
				this.limitType = this.intentExtras.fromIntent(this, this.getIntent())
				                                          .get(EditLimitActivity.keyLimitType, Schedule.DailyLimitType.class);
				this.limitValue =
						this.getIntent().getLongExtra(EditLimitActivity.keyLimitValue, 0L);
			}
			catch (IntentExtras.ExtrasException e)
			{
				// the activity cannot be shown without its parameters
				this.finish();
				return;
			}

		this.limitValueText = this.findViewById(R.id.limitValueText);

		final ImageButton saveButton = this.findViewById(R.id.saveButton);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setColorFilter(this.getColor(R.color.toolbarIcon));

		this.setupButton(0, R.id.saveButton,
		                new View.OnClickListener()
		                {
			                @Override
			                public void onClick(View v)
			                {
				                // Save rule: None always passes and any other type needs at least
				                // 1, so PerDay with 0 shows the limit-required message and the
				                // screen stays open.
				                if (EditLimitActivity.this.limitType == Schedule.DailyLimitType.None ||
						                EditLimitActivity.this.limitValue >= 1.0)
				                {
					                final Intent intent = new Intent();
					                try
					                {
						                // The value is returned rounded to a long, which
						                // getLimitValue reads with getLongExtra; e.g. 2.4 returns
						                // 2.
						                intent.putExtra(EditLimitActivity.keyLimitValueReturn,
								                               Math.round(EditLimitActivity.this.limitValue));
						                EditLimitActivity.this.intentExtras.fromIntent(EditLimitActivity.this.activity, intent)
						                                         .put(EditLimitActivity.keyLimitTypeReturn,
								                                            EditLimitActivity.this.limitType);

						                EditLimitActivity.this.activity.setResult(Activity.RESULT_OK, intent);
					                }
					                catch (IntentExtras.ExtrasException e)
					                {
						                // If the type can't be stored the result is CANCELED, so
						                // the caller should not read the limit.
						                EditLimitActivity.this.activity.setResult(Activity.RESULT_CANCELED,
						                                                          intent);
					                }
					                EditLimitActivity.this.activity.finish();
				                }
				                else
				                {
					                DialogHelper.showMessageById(EditLimitActivity.this.activity,
					                                                         R.string.limitRequiredMessage);
				                }
			                }
		                });

		// Back finishes without setting a result, which the caller receives as a cancel.
		this.setupButton(R.id.backButton, 0, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EditLimitActivity.this.activity.finish();
			}
		});

		final PickListView limitTypeList = this.findViewById(R.id.limitTypeList);
		limitTypeList.setAlignment(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		limitTypeList.setMode(PickListView.SelectionMode.RadioButton);
		limitTypeList.setData(Arrays.asList(new PickListView.ListItem(this.getString(R.string.limitNone),
		                                                              Schedule.DailyLimitType.None),
		                                    new PickListView.ListItem(this.getString(R.string.limitPerDay),
		                                                              Schedule.DailyLimitType.PerDay),
		                                    new PickListView.ListItem(this.getString(R.string.limitPer24Hours),
		                                                              Schedule.DailyLimitType.Per24Hours)));
		// Preselects the row whose callback data equals the current type.
		limitTypeList.setSelectionByCallbackData(this.limitType);
		limitTypeList.setListener(new PickListView.ItemSelectedListener()
		{
			@Override
			public void onItemSelected(PickListView.ListItem item)
			{
				EditLimitActivity.this.limitType = (Schedule.DailyLimitType) item.getCallbackData();
				EditLimitActivity.this.updateLimitDisplay();
			}
		});

		this.limitDetails = this.findViewById(R.id.limitDetails);
		this.limitCard = this.findViewById(R.id.limitCard);

		final NumberInputView limitValueInput = this.findViewById(R.id.limitValueInput);
		// Two whole digits and no fraction, matching the whole-number limit that is returned.
		limitValueInput.setDigitCount(2, 0);
		limitValueInput.setNumber(this.limitValue);
		limitValueInput.setNumberChangedListener
				(new NumberInputView.NumberChangedListener()
				{
					@Override
					public void onNumberChanged(double value)
					{
						EditLimitActivity.this.limitValue = value;
						EditLimitActivity.this.updateLimitDisplay();
					}
				});

		// Must come after the limitDetails and limitCard lookups, because updateLimitDisplay uses
		// both.
		this.updateLimitDisplay();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Saved as a double to match the getDouble restore in onCreate, unlike the long values
		// used in the launch and return intents.
		outState.putDouble(EditLimitActivity.keySavedLimitValue, this.limitValue);

		try
		{
			this.intentExtras.fromBundle(this, outState)
			        .put(EditLimitActivity.keySavedLimitType, this.limitType);
		}
		catch (IntentExtras.ExtrasException e)
		{
			// ignore failures to save the limit type
		}
	}
}
